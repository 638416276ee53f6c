/*
 * Runs a camera image-recognition screen that shows AR content when a registered picture is
 * detected. onCreate reads an ArContentsEntity from the intent, wraps each entry in an
 * ImmediateContent, and registers each scan image with a fine recognizer under the content's uid.
 * The engine then calls ImageRecognitionResult, which looks up the content by tag. An image opens
 * in a fragment, a movie opens in a fragment with the camera stopped, and a URL starts
 * WebActivity. The volatile m_bIsShowingContent flag drops results while content is open. It is
 * cleared by onResume or three seconds after the back stack returns to the recognizing scene.
 */
package apply2.demo04.ar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import apply2.demo04.R;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.business.logic.EmSceneId;
import apply2.demo04.ar.business.logic.SceneManager;
import apply2.demo04.ar.content.Content;
import apply2.demo04.ar.content.ImmediateContent;
import apply2.demo04.ar.content.ResourceImage;
import apply2.demo04.ar.content.ResourceMovie;
import apply2.demo04.ar.content.ResourceUrl;
import apply2.demo04.ar.data.ArContentsCache;
import apply2.demo04.ar.data.EmContentType;
import apply2.demo04.ar.presentation.fragment.Fragment_ContentImage;
import apply2.demo04.ar.presentation.fragment.Fragment_ContentMovie;
import apply2.demo04.ar.presentation.fragment.Fragment_Recognizing;
import apply2.demo04.ar.presentation.fragment.StFragmentImageArgs;
import apply2.demo04.ar.presentation.fragment.StFragmentMovieArgs;
import apply2.demo04.ar.presentation.fragment.StFragmentRecognizingArgs;
import apply2.demo04.lib.file.FileManager;
import apply2.demo04.web.WebActivity;

import com.MisaLio.callback.GPImageRecognitionEngineCallback;
import com.MisaLio.data.GPImageRecognitionEngineResult;
import com.MisaLio.exception.CameraEndFailedException;
import com.MisaLio.exception.CameraStartFailedException;
import com.MisaLio.manager.GPImageRecognitionEngine;
import com.MisaLio.manager.recognizer.GPFineRecognizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/// <summary>
/// 画像認識シーン（このActivity） → コンテンツシーン（Fragment） → 画像認識シーン（このActivity） → コンテンツシーン（Fragment）
/// と遷移する
/// </summary>
public class Activity_Ar extends FragmentActivity implements GPImageRecognitionEngineCallback, ArContext {
    /**
     * Volatile because it is cleared by c_restartTask on the scheduler thread and read in the
     * recognition callback; true means every further detection is ignored.
     */
    private volatile boolean m_bIsShowingContent = false;
    private GPImageRecognitionEngine _engine = null;
    SurfaceView m_surface;
    private ImageView mImage;
    private FrameLayout mFrame;
    private AlertDialog mAlert;
    private boolean isShowAlert = false;
    /**
     * Built once in onCreate; each entry is released in onDestroy.
     */
    private ArrayList<Content> m_listContents = new ArrayList<>();
    private SceneManager m_sceneManager;
    /**
     * Single worker thread used only to run c_restartTask after a delay.
     */
    private ScheduledExecutorService m_waitRestartService = Executors.newSingleThreadScheduledExecutor();
    private FileManager m_fileManager;
    private ArContentsCache m_contentsCache;

    /**
     * Keyed by the same uid strings that are registered as recognizer tags, so
     * result.visualWordTag resolves directly to its content.
     */
    private final Map<String, Content> m_tagContentSet = new HashMap<>();

    private ArContentsEntity m_useInArEntity; // 今回使うAR情報

    /**
     * Only clears the gate; the camera itself is restarted by the back stack listener before this
     * is scheduled.
     */
    private final Runnable c_restartTask = new Runnable() {
        @Override public void run() {
            m_bIsShowingContent = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which is why the window feature is requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ar_scan);
        mFrame = (FrameLayout) findViewById(R.id.content);
        m_surface = (SurfaceView) findViewById(R.id.sv_camera_scan);
        m_fileManager = FileManager.create(this);
        m_contentsCache = ArContentsCache.create(this);

        initSceneManager();

        // The engine is configured (preview view, callback, orientation, result size) before the
        // recognizer is attached and before any images are registered.
        _engine = GPImageRecognitionEngine.getInstance();
        _engine.setPreviewView(m_surface);
        _engine.setProcessMethod(this); // コールバックサーバの設定
        // 端末の向きに合わせたカメラプレビューを表示するための値を設定
        _engine.setPreviewOrientation(GPImageRecognitionEngine.PreviewOrientation.LANDSCAPE);
        // 端末の向きに合わせた認識結果画像サイズを設定
        Point point = getDisplaySize(this);
        // The result image takes the full display size, e.g. a 1920x1080 display gives
        // setResultImageSize(1920, 1080).
        _engine.setResultImageSize(point.x, point.y);

        // 局所部分を判別する方式のインスタンスを作成
        GPFineRecognizer _recognizer = new GPFineRecognizer();
        // 線図形認識エンジンにインスタンスを設定
        _engine.setGPImageRecognizer(_recognizer);

        // Puts the recognizing fragment into the content frame without a back stack entry, so
        // popping a content fragment later returns to it.
        startRecognizingScene();


        // ＡＲ対象情報をセットする
        Intent args = this.getIntent();
        // An extra of the wrong type yields an empty entity, so the loops below register nothing
        // and no detection can map to content.
        if (args != null) {
            try {
                m_useInArEntity = (ArContentsEntity) args.getSerializableExtra("contents");
            }
            catch (ClassCastException e) {
                m_useInArEntity = new ArContentsEntity();
            }
        }
        for (ArContentsEntity.StArContent content : m_useInArEntity.listArContent ) {
            Content newContent = new ImmediateContent(this, content);
            m_listContents.add(newContent);
        }

        // Keyed by uid, so a duplicate uid keeps only the last content's image; keySet and values
        // of one HashMap iterate in the same order, keeping bitmap i paired with tag i.
        HashMap<String, Bitmap> imageList = new HashMap<String, Bitmap>();

        for (Content con : m_listContents) {
            imageList.put(con.getUid(), con.getScanImage());
            m_tagContentSet.put(con.getUid(), con);
        }

        // 局所部分を判別する方式に画像とＩＤを設定
        _recognizer.registerBitmapsWithTags(imageList.values().toArray(new Bitmap[0]), imageList.keySet().toArray(new String[0]));

    }

    @Override
    public void onResume() {
        // Coming back from WebActivity or any other pause passes through here, so the camera
        // restarts and the gate is cleared at once, with no delay.
        super.onResume();

        // onPause hides the content frame; show it again for the next recognition.
        mFrame.setVisibility(View.VISIBLE);
        startRecognition();
        m_bIsShowingContent = false;
    }

    /**
     * A start failure is only printed; the screen stays without recognition until the next call.
     */
    private void startRecognition() {
        if (_engine != null) {
            try {
                _engine.Start();
            } catch (CameraStartFailedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // Stops the camera and hides the frame so no results arrive while paused; the alert is
        // dismissed only if isShowAlert says it is open.
        super.onPause();
        stopRecognition();
        mFrame.setVisibility(View.GONE);
        if (isShowAlert) {
            isShowAlert = false;
            mAlert.dismiss();
        }
    }

    private void stopRecognition() {
        if (_engine != null) {
            try {
                _engine.Stop();
            } catch (CameraEndFailedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        for (Content content : m_listContents) {
            content.release();
        }
        // shutdown accepts no new tasks, but by default a restart task that is already scheduled
        // still runs.
        m_waitRestartService.shutdown();
        super.onDestroy();
    }


    // ＧＰＩＭａｇｅＲｅｃｏｇｎｉｔｉｏｎＥｎｇｉｎｅＣａｌｌｂａｃｋインタフェースメソッド
    @Override
    public void ImageRecognitionResult(final GPImageRecognitionEngineResult result) {

        // 認識対象物が見つかったか？
        if (false == result.isDetected) return;
        // Set once content is shown; this drops the stream of repeated detections of the same
        // target.
        if (m_bIsShowingContent) return; // 連続起動を避ける

        // AR表示するコンテンツ情報を取得
        Content content = m_tagContentSet.get(result.visualWordTag);

        // Content whose resource is not yet available is skipped without setting the gate, so a
        // later detection can try again.
        if (isFinishing() || (content.getResource() == null)) return; // 起動準備が出来ていない（アプリ終了中だったら致し方ない）


        // Stays true for URL and any other type; only the image and movie branches can turn it
        // false.
        boolean succeededStartingScene = true;

        // 画像は認識シーンにfragmentとして重ねて表示
        if(content.getContentType() == EmContentType.emImage) {
            // The image fragment replaces the recognizing one while the camera keeps running; the
            // gate alone suppresses results.
            succeededStartingScene = startImageScene(content);
            if(succeededStartingScene) m_bIsShowingContent = true;
        }
        // 動画は認識停止して完全に動画を見てもらう
        else if(content.getContentType() == EmContentType.emMovie) {
            // The surface is hidden and the camera stopped only when the movie fragment was
            // actually started.
            succeededStartingScene = startMovieScene(content); // 動画が再生出来た場合のみ認識シーンから移動
            if(succeededStartingScene){
                m_surface.setVisibility(View.GONE);
                stopRecognition(); // 認識を停止
                m_bIsShowingContent = true; // 連続起動を避ける
            }

        }
        // URLの場合はWebショーケースへ遷移
        else if(content.getContentType() == EmContentType.emUrl) {
            // Always counts as success; the gate is cleared in onResume when the user returns.
            startWebScene(content);
            m_bIsShowingContent = true;
        }
        // On failure the gate was left false, so the next detection retries the scene.
        if(!succeededStartingScene) Timber.d("シーン失敗 : 認識再開");
        Timber.d("show");
    }

    private void startRecognizingScene() {
        FragmentManager fm = this.getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        StFragmentRecognizingArgs args = new StFragmentRecognizingArgs();
        args.context = this;

        ft.add(R.id.content, Fragment_Recognizing.newInstance(args), null);
        ft.commit();
    }

    /**
     * Casts the resource to ResourceImage, relying on the content type having been checked by the
     * caller.
     */
    private boolean startImageScene(final Content content) {

        Bitmap bitmap = ((ResourceImage)content.getResource()).getImage();
        if(bitmap == null) return false;

        return startImageScene(bitmap);

    }

    /**
     * Added to the back stack so that Back pops it and fires the listener set up in
     * initSceneManager; returns true once committed.
     */
    private boolean startImageScene(Bitmap bmp) {

        FragmentManager fm = this.getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        StFragmentImageArgs args = new StFragmentImageArgs();
        args.context = this;
        args.image = bmp;

        ft.replace(R.id.content, Fragment_ContentImage.newInstance(args), null);
        ft.addToBackStack(null);
        ft.commit();
        return true;
    }

    /**
     * A null or empty path returns false, so the caller keeps recognition running.
     */
    private boolean startMovieScene(final Content content){
        String pathToFile = ((ResourceMovie)content.getResource()).getPathToFile();
        if((pathToFile == null) || (pathToFile.isEmpty())) return false;

        return startMovieScene(pathToFile);

    }

    private boolean startMovieScene(String pathToFile) {

        FragmentManager fm = this.getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        StFragmentMovieArgs args = new StFragmentMovieArgs();
        args.context = this;
        args.pathToContent = pathToFile;

        ft.replace(R.id.content, Fragment_ContentMovie.newInstance(args), null);
        ft.addToBackStack(null);
        ft.commit();
        return true;
    }

    /**
     * The URL is passed to WebActivity under the "WEB_URL" extra.
     */
    private void startWebScene(final Content content){

        Intent webIntent = new Intent(this, WebActivity.class);
        webIntent.putExtra("WEB_URL", ((ResourceUrl) content.getResource()).getUrl());
        this.startActivity(webIntent);

    }

    /**
     * Fills a Point with the default display's width in x and height in y.
     */
    public static Point getDisplaySize(Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point result = new Point();
        display.getSize(result);
        return result;
    }

    /**
     * The listener fires on every back stack change, pushes included; it acts only when
     * SceneManager reports emRecognizing as the target scene at that moment.
     */
    private void initSceneManager(){
        m_sceneManager = SceneManager.create();
        this.getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener(){
                    @Override
                    public void onBackStackChanged(){
                        if(m_sceneManager.getToSceneId() == EmSceneId.emRecognizing){
                            startRecognition();
                            m_surface.setVisibility(View.VISIBLE);
                            // 3秒後に認識結果の受付を再開
                            m_waitRestartService.schedule(c_restartTask, 3, TimeUnit.SECONDS);
                            Timber.d("画像認識再開");
                        }
                    }
                }
        );
    }

    /**
     * Accessors required by ArContext; each returns the instance created in onCreate.
     */
    @Override
    public SceneManager getSceneManager(){
        return m_sceneManager;
    }

    @Override
    public FileManager getFileManager(){
        return m_fileManager;
    }

    @Override
    public ArContentsCache getContentCache(){
        return m_contentsCache;
    }

}
