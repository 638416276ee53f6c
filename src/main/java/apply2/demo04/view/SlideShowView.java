/*
 * Shows a list of image URLs. A single URL goes straight into img1 through Picasso. Several are
 * downloaded in parallel by ImageDownloadTask into a Bitmap array, while a latch counts finished
 * downloads. A single-thread scheduled executor waits on the latch, then posts to the main thread
 * to show the first image and schedule cross-fades between img1 and img2. The host calls onPause
 * to stop the timer and recycle bitmaps, and onResume to restart from the last list.
 */
package apply2.demo04.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import apply2.demo04.ImageDownloadTask;
import apply2.demo04.databinding.ViewSlideShowBinding;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SlideShowView extends FrameLayout {
    private ViewSlideShowBinding _binding;
    private CountDownLatch _count;
    private ScheduledExecutorService _thread;
    private Bitmap[] _images;
    /**
     * Last list given to start, kept so onResume can rebuild the show after onPause freed the
     * bitmaps.
     */
    private List<String> _imageUrl;
    private int _currentIndex;
    private Handler _handler;


    public SlideShowView(Context context) {
        super(context);
        init();
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void onResume() {
        if (_imageUrl != null) {
            start(_imageUrl);
        }
    }

    public void onPause() {
        clearState();
    }

    public void start(@NonNull List<String> imageUrl) {
        // A visible progress view means a multi-image load is still waiting, so a second call is
        // ignored. clearState hides it, which lets a later start through.
        if (_binding.progress.getVisibility() == VISIBLE) {
            return;
        }

        _imageUrl = imageUrl;
        clearState();

        int arrayNum = imageUrl.size();

        if (arrayNum <= 0) {
            return;
        }

        if (arrayNum == 1) {
            _binding.img1.setAlpha(1.0f);
            _binding.img2.setAlpha(0.0f);
            Picasso.with(getContext()).load(imageUrl.get(0)).into(_binding.img1);
            _binding.progress.setVisibility(GONE);
        } else {
            _count = new CountDownLatch(arrayNum);
            _images = new Bitmap[arrayNum];
            int index = 0;
            for (String url : imageUrl) {
                // Each task gets its list position, so its bitmap lands in the matching slot
                // whatever order the downloads finish in.
                new ImageDownloadTask<>(
                        index,
                        (Object targetIndex, Bitmap bmp) -> {
                            setImage(arrayNum, (Integer) targetIndex, bmp);
                            Timber.d("load image : %d", (Integer) targetIndex);
                            // Counted down after storing, so when await returns every delivered
                            // bitmap is already in the array.
                            _count.countDown();
                        })
                        .execute(url);
                index++;
            }

            // wait for all downloads, then start cycling the images
            _thread = Executors.newSingleThreadScheduledExecutor();
            _thread.submit(() -> {
                try {
                    _count.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    _handler.post(() -> _binding.progress.setVisibility(GONE));
                    return;
                }
                if (_images != null) {
                    _handler.post(() -> {
                        // Checked again inside the posted runnable because clearState may null the
                        // array on the main thread in between.
                        if (_images != null) {
                            _binding.progress.setVisibility(GONE);
                            _binding.img1.setAlpha(1.0f);
                            _binding.img1.setImageBitmap(_images[0]);
                            _binding.img2.setAlpha(0.0f);

                            Timber.d("start animation");
                            // The first fade comes 3 seconds after the first image shows, then one
                            // every 4 seconds. Each tick is posted, so startAnimation and
                            // _currentIndex are only touched on the main thread.
                            _thread.scheduleAtFixedRate(() -> _handler.post(() -> _currentIndex = startAnimation(_currentIndex)), 3, 4, TimeUnit.SECONDS);
                        }
                    });
                }
            });
            _binding.progress.setVisibility(VISIBLE);
        }

    }

    private void init() {
        _binding = ViewSlideShowBinding.inflate(LayoutInflater.from(getContext()), this, true);
        _handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Stops the executor first so no new ticks run, then detaches the bitmaps from both views
     * before recycling them. A task already blocked on the latch keeps waiting and relies on the
     * null checks of _images.
     */
    private void clearState() {
        if (_thread != null) {
            _thread.shutdown();
            _thread = null;
        }

        if (_images != null) {
            _binding.img1.setImageBitmap(null);
            _binding.img2.setImageBitmap(null);
            clearAllImages();
        }

        _currentIndex = 0;
        _binding.progress.setVisibility(GONE);
    }

    private void clearAllImages() {
        if (_images != null) {
            for (Bitmap bmp : _images) {
                if (bmp != null) {
                    bmp.recycle();
                }
            }
            _images = null;
        }
    }

    private synchronized void setImage(int max, int index, Bitmap bmp) {
        // The bound is the URL count of the start call that launched the task. A callback arriving
        // after clearState, with no new start, finds _images null and is dropped.
        if (_images != null && index < max) {
            _images[index] = bmp;
        }
    }

    // cross-fades between the two image views and returns the next index
    private int startAnimation(int current) {
        int next;
        if (_images == null) {
            next = 0;
        } else {
            // Wraps to the start: with 3 images, current 2 gives 0 and current 0 gives 1.
            next = current >= _images.length - 1 ? 0 : current + 1;
            // The opaque view takes current and the other fades in next. First tick: img1 shows 0
            // and img2 fades in 1. Next tick img1 is transparent, so it takes 2 and fades back in.
            if (_binding.img1.getAlpha() == 1.0f) {
                _binding.img1.setImageBitmap(_images[current]);
                _binding.img2.setImageBitmap(_images[next]);
                _binding.img1.animate().alpha(0.0f).setDuration(500);
                _binding.img2.animate().alpha(1.0f).setDuration(500);
                _binding.img2.bringToFront();
            } else {
                _binding.img1.setImageBitmap(_images[next]);
                _binding.img2.setImageBitmap(_images[current]);
                _binding.img1.animate().alpha(1.0f).setDuration(500);
                _binding.img2.animate().alpha(0.0f).setDuration(500);
                _binding.img1.bringToFront();
            }
            Timber.d("from %d to %d", current, next);
        }
        return next;
    }

}
