/*
 * Wraps the recognition engine with a whole-image fast recognizer that draws its preview into the
 * given surface and sends detections to a ContentPlayer. Contents are added one at a time through
 * registerTagAndImageSet, which records the tag-to-content mapping and registers that content's
 * scan image under the tag. On a detection the callback stops the camera, resolves the tag, and
 * hands the content to the player. Recognition resumes only when startRecognition is called again.
 */
package apply2.demo04.ar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceView;

import apply2.demo04.R;
import apply2.demo04.ar.content.Content;
import apply2.demo04.ar.content.ContentPlayer;

import com.MisaLio.callback.GPImageRecognitionEngineCallback;
import com.MisaLio.data.GPImageRecognitionEngineResult;
import com.MisaLio.exception.CameraEndFailedException;
import com.MisaLio.exception.CameraStartFailedException;
import com.MisaLio.manager.GPImageRecognitionEngine;
import com.MisaLio.manager.recognizer.GPFastRecognizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageRecognizer implements GPImageRecognitionEngineCallback {

    private final Map<String, Content> m_tagContentSet = new HashMap<String, Content>();
    private final GPImageRecognitionEngine m_engine;
    private final GPFastRecognizer m_recognizer;
    private final ContentPlayer m_player;
    private Resources m_resources;

    /**
     * The result image size is passed as (sDisplayHeight, sDisplayWidth) in that order.
     */
    public ImageRecognizer(final int sDisplayWidth, final int sDisplayHeight, final SurfaceView target, final ContentPlayer player) {

        m_engine = GPImageRecognitionEngine.getInstance();
        // カメラプレビューを表示するViewを設定
        m_engine.setPreviewView(target);
        // コールバックサーバの設定
        m_engine.setProcessMethod(this);
        // 端末の向きに合わせたカメラプレビューを表示するための値を設定
        m_engine.setPreviewOrientation(GPImageRecognitionEngine.PreviewOrientation.LANDSCAPE);
        // 端末の向きに合わせた認識結果画像サイズを設定
        m_engine.setResultImageSize(sDisplayHeight, sDisplayWidth);

        // 画像全体を判別する方式のインスタンスを作成
        m_recognizer = new GPFastRecognizer();
        // 線図形認識エンジンにインスタンスを設定
        m_engine.setGPImageRecognizer(m_recognizer);

        m_player = player;

        // Kept so a drawable can be decoded when contents are registered.
        m_resources = target.getResources();
    }

    public void registerContents(final ArrayList<Content> contents) {
        HashMap<String, Bitmap> imageList = new HashMap<String, Bitmap>();

        if(imageList.size() > 0) {
            imageList.put(contents.get(0).getUid(), BitmapFactory.decodeResource(m_resources, R.drawable.splash));
            // 画像全体を判別する方式に画像とＩＤを設定
            m_recognizer.registerBitmapsWithTags(imageList.values().toArray(new Bitmap[0]), imageList.keySet().toArray(new String[0]));
        }
    }

    /**
     * Returns false for a tag already present, leaving the first content and its image registered;
     * otherwise it records the content and registers one bitmap with its tag.
     */
    public boolean registerTagAndImageSet(String tag, Content content) {
        if (m_tagContentSet.containsKey(tag)) return false;

        m_tagContentSet.put(tag, content);
        Bitmap[] arrBmp = { content.getScanImage() };
        String[] arrTag = { tag };

        m_recognizer.registerBitmapsWithTags(arrBmp, arrTag);
        return true;
    }

    /**
     * Camera start and stop failures are only printed; callers get no signal.
     */
    public void startRecognition() {
        if (m_engine != null) {
            try {
                m_engine.Start();
            } catch (CameraStartFailedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopRecognition() {
        if (m_engine != null) {
            try {
                m_engine.Stop();
            } catch (CameraEndFailedException e) {
                e.printStackTrace();
            }
        }
    }

    // ＧＰＩＭａｇｅＲｅｃｏｇｎｉｔｉｏｎＥｎｇｉｎｅＣａｌｌｂａｃｋインタフェースメソッド
    @Override
    public void ImageRecognitionResult(GPImageRecognitionEngineResult result) {
        // 認識対象物が見つかったか？
        if (result.isDetected) {
            // Stopped before the lookup so no further results arrive while the player shows
            // content; the camera stays off until startRecognition is called.
            stopRecognition();

            // AR表示するコンテンツ情報を取得
            Content content = m_tagContentSet.get(result.visualWordTag);
            if (content == null) return;

            m_player.show(content);
        }
    }

}
