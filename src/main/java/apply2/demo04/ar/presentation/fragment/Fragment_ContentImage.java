/*
 * Shows a still image as the image scene, turned 270 degrees, centred and scaled so its fitting
 * side fills 85 percent of the view. newInstance sets the scene id, context and bitmap before the
 * fragment is attached, so onCreateView can set the bitmap at once. The ImageView has no size
 * right after inflation, so a timer polls every 16 ms until layout gives it one. It then posts the
 * matrix calculation to the main thread and cancels itself. onDestroyView stops polling that is
 * still running, and onDestroy drops the bitmap.
 */
package apply2.demo04.ar.presentation.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import apply2.demo04.R;
import apply2.demo04.ar.business.logic.EmSceneId;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class Fragment_ContentImage extends Fragment_Content
{
    private static final String TAG = Fragment_ContentImage.class.getSimpleName();

    private Bitmap m_image;
    private View m_rootContent;
    private ImageView m_ivContent;
    /**
     * Kept so onDestroyView can cancel a timer that has not yet seen a laid-out view; set to null
     * once cancelled there.
     */
    private Timer m_timer;

    public static Fragment_ContentImage newInstance(StFragmentImageArgs fragArgs)
    {
        Fragment_ContentImage fragment = new Fragment_ContentImage();

        fragment.setSceneId(EmSceneId.emImage);
        fragment.setArContext(fragArgs.context);
        fragment.m_image = fragArgs.image;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        m_rootContent = inflater.inflate(R.layout.ar_content_image, container, false);
        m_ivContent = (ImageView) m_rootContent.findViewById(R.id.iv_content);
        m_ivContent.setImageBitmap(m_image);

        // The task cancels through this local rather than m_timer, which onDestroyView may already
        // have set to null.
        Timer timer = new Timer();
        m_timer = timer;
        // Delay 0 and period 16 ms: the first check runs at once and repeats about once per frame
        // until the view has a size.
        timer.scheduleAtFixedRate(
                new TimerTask()
                {
                    // TimerTask.run executes on the Timer's own thread, so view changes are handed
                    // to the main looper through this handler.
                    final Handler m_Handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void run()
                    {
                        // サイズ取得
                        if (m_ivContent.getWidth() != 0 && m_ivContent.getHeight() != 0)
                        {
                            // Reached only when both view dimensions are non-zero, which also
                            // keeps the view ratio from dividing by zero.
                            m_Handler.post(
                                    new Runnable()
                                    {
                                        public void run()
                                        {
                                            // The view ratio is height over width but the image
                                            // ratio is width over height, because after the 270
                                            // degree turn the bitmap's width lies along the view's
                                            // height.
                                            float fViewRatio = (float) m_ivContent.getHeight() / (float) m_ivContent.getWidth();
                                            float fImageRatio = (float) m_image.getWidth() / (float) m_image.getHeight();

                                            float fImageScale;
                                            // The comparison picks the side that limits the fit.
                                            // Example: a 1000x1000 view (ratio 1) and an 800x400
                                            // image (ratio 2) take the second branch, scale
                                            // 1000/800*0.85 = 1.0625, so the turned image is 425
                                            // wide and 850 tall.
                                            if ((fViewRatio > fImageRatio))
                                            {
                                                // The turned image's width is the bitmap height, so
                                                // this makes it 85 percent of the view width.
                                                fImageScale = (float) m_ivContent.getWidth() / (float) m_image.getHeight() * 0.85f;
                                                Timber.d("横優先");
                                            }
                                            else if ((fViewRatio < fImageRatio))
                                            {
                                                fImageScale = (float) m_ivContent.getHeight() / (float) m_image.getWidth() * 0.85f;
                                                Timber.d("縦優先");
                                            }
                                            else
                                            {
                                                // With equal ratios either side fits, e.g. a
                                                // 1080x1920 view and a 1920x1080 image give
                                                // 1080/1080*0.85 = 0.85.
                                                fImageScale = (float) m_ivContent.getWidth() / (float) m_image.getHeight() * 0.85f;
                                                Timber.d("同率");
                                            }

                                            // The post calls apply in order: bitmap centre to the
                                            // origin, scale, rotate about that origin, then move
                                            // to the view centre; without the first translate it
                                            // would turn about its top-left corner.
                                            Matrix rot = new Matrix();
                                            int halfWidth = m_image.getWidth() / 2;
                                            int halfHeight = m_image.getHeight() / 2;
                                            rot.postTranslate(-halfWidth, -halfHeight);
                                            rot.postScale(fImageScale, fImageScale);
                                            rot.postRotate(270f); //回転
                                            rot.postTranslate(m_ivContent.getWidth() * 0.5f, m_ivContent.getHeight() * 0.5f);
                                            m_ivContent.setImageMatrix(rot);

                                            Timber.d("View : width - " + m_ivContent.getWidth() + " height - " + m_ivContent.getHeight());
                                            Timber.d("Image : width - " + m_image.getWidth() + " height - " + m_image.getHeight());
                                        }
                                    }
                            );

                            // Cancelling inside run lets this pass finish but stops further runs,
                            // so the matrix is set only once and later size changes are not
                            // followed.
                            timer.cancel();
                        }
                    }
                }, 0, 16);

        return m_rootContent;
    }

    @Override
    public void onDestroyView()
    {
        // The timer may still be polling if the view is torn down before layout gave it a size.
        if (m_timer != null)
        {
            m_timer.cancel();
            m_timer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        m_image = null;
        super.onDestroy();
    }
}
