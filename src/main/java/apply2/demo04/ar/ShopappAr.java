/*
 * Shows an AR intro screen, fetches basic settings and the content list through two models, and
 * reconciles that list with the locally cached contents. Once both the content sync and a
 * scan-button press have happened, a worker thread downloads new or changed files and launches
 * Activity_Ar with the result. A CountDownLatch of two ties these paths together: the content
 * callback, on success or failure, counts down once, and the button click counts down once. The
 * settings callback only updates the explanation text and never touches the latch. Stored files
 * are named from the uid plus the content type, or plus "s" for scan images, and the cache records
 * the same names.
 */
package apply2.demo04.ar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import apply2.demo04.R;
import apply2.demo04.ar.business.entity.ArBasicSettingsEntity;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.business.logic.EmModelId;
import apply2.demo04.ar.business.logic.ModelManager;
import apply2.demo04.ar.data.ArContentsCache;
import apply2.demo04.ar.data.EmContentType;
import apply2.demo04.ar.data.api.ArApiInfoHolder;
import apply2.demo04.ar.data.database.StContentFileEntity;
import apply2.demo04.ar.data.database.StScanImageFileEntity;
import apply2.demo04.dialog.SimpleProgressDialog;
import apply2.demo04.lib.connection.network.binary.ByteDataImmediateClient;
import apply2.demo04.lib.connection.network.http.HttpRequest;
import apply2.demo04.lib.file.FileManager;
import apply2.demo04.lib.model.BaseEntity;
import apply2.demo04.lib.model.BaseModel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class ShopappAr extends FragmentActivity {
    private static final String TAG = ShopappAr.class.getSimpleName();
    /** コンテンツ同期タスク数 */
    private static final int CONTENT_TASKS = 2;
    /** 画像ファイルデータバッファサイズ */
    private static final int IMAGE_FILE_STREAM_SIZE = 1024 * 1024;
    /** 動画ファイルデータバッファサイズ */
    private static final int MOVIE_FILE_STREAM_SIZE = 10 * 1024 * 1024;

    // 画面項目
    /** 説明文 */
    private TextView m_tvExplanation;
    /** プログレスバー */
    private ProgressBar m_progressBar;

    /** ファイル管理 */
    private FileManager m_fileManager;
    /** AR用コンテンツキャッシュ */
    private ArContentsCache m_contentsCache;

    /** モデルマネージャ */
    private ModelManager m_modelManager;
    /** コンテンツ同期カウンタ（同期カウンタが満了するまでスキャン画面へ遷移させない） */
    private CountDownLatch m_syncCounter;
    /** AR用コンテンツ群 */
    ArContentsEntity m_useInArEntity = new ArContentsEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar);

        // 待機対象の数を設定する（AR用コンテンツ取得 + スキャンボタン押下）
        m_syncCounter = new CountDownLatch(CONTENT_TASKS);

        // Both helpers are created before the listeners and model requests below, because the
        // content callback and the worker thread both use them.
        m_fileManager = FileManager.create(this);
        m_contentsCache = ArContentsCache.create(this);

        View root = null;
        while (root == null) {
            root = findViewById(R.id.root);
        }

        // 画面項目を取得する
        m_tvExplanation = (TextView)root.findViewById(R.id.tv_explanation);
        m_progressBar = (ProgressBar)root.findViewById(R.id.progress_bar);

        // スキャンボタンの設定
        root.findViewById(R.id.btn_start_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // スキャンボタン押下分の同期カウンタを減らす
                v.setEnabled(false);
                // The button disables itself first, so further taps don't reach this listener and
                // the click side can count the latch down only once.
                m_syncCounter.countDown();

                // This runs on every press, even before the content response arrives; the worker
                // thread it starts blocks on the latch until the content callback also counts
                // down.
                startScanActivity();
            }
        });

        // モデルを作成する
        ArApiInfoHolder apiInfoHolder = ArApiInfoHolder.create(this);
        // Both models come from this manager, and onDestroy looks them up again by the same ids to
        // remove the callbacks, so the ids used here and there must match.
        m_modelManager = ModelManager.create(this, apiInfoHolder);

        // AR基本設定APIリクエストを行う
        BaseModel arSettingModel = m_modelManager.getModel(EmModelId.emArBasicSettings);
        arSettingModel.addResponseCallback(m_arSettingCallback);
        // The settings and contents requests are issued independently, and their callbacks may
        // arrive in either order; only the contents callback gates the move to the scan screen.
        arSettingModel.request();

        // AR用コンテンツAPIリクエストを行う
        BaseModel arContentModel = m_modelManager.getModel(EmModelId.emArContents);
        arContentModel.addResponseCallback(m_arContentsCallback);
        arContentModel.request();

        Timber.d("onCreate");
    }

    @Override
    protected void onDestroy() {
        // AR用コンテンツモデルのレスポンスコールバックを削除する
        BaseModel arContentModel = m_modelManager.getModel(EmModelId.emArContents);
        // Detaching both callbacks stops late responses from writing to this activity's views or
        // fields after it is destroyed.
        arContentModel.removeResponseCallback(m_arContentsCallback);
        // AR基本設定モデルのレスポンスコールバックを削除する
        BaseModel arSettingModel = m_modelManager.getModel(EmModelId.emArBasicSettings);
        arSettingModel.removeResponseCallback(m_arSettingCallback);

        super.onDestroy();

        Timber.d("onDestroy");
    }

    /** AR基本設定API結果格納用コールバック */
    private final BaseModel.ResponseCallback m_arSettingCallback = new BaseModel.ResponseCallback() {
        @Override
        public void onSuccess(BaseEntity data) {
            // AR基本設定を取得する
            ArBasicSettingsEntity entity = (ArBasicSettingsEntity)data;

            m_tvExplanation.setText(entity.strExplanation);
            // Only success hides the progress bar; on failure the explanation stays unset and the
            // bar stays visible.
            m_progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFailed(BaseEntity data, int sStatusCode, String strDomain) {
            // AR基本設定を取得する
            ArBasicSettingsEntity entity = (ArBasicSettingsEntity)data;

            // Failure only logs the API message carried by the entity and does not count down the
            // latch, because the latch waits on contents, not on settings.
            Timber.e(entity.strErrorMessage);
        }
    };

    /** 同期処理完了済フラグ */
    private volatile boolean m_bSuccessfullySyncFinished = false;
    /** AR用コンテンツAPI結果格納用コールバック */
    private final BaseModel.ResponseCallback m_arContentsCallback = new BaseModel.ResponseCallback() {
        @Override
        public void onSuccess(BaseEntity data) {
            // Reconciles the server list with the cached list in two passes keyed by uid: the
            // first pass classifies each cached entry as UPDATE, REMAIN or removed, and the second
            // adds server entries unknown locally as NEW. Example: cached {A@t1, B@t1} and server
            // {A@t2, C@t1} give A as UPDATE, B removed with its files, and C as NEW.
            ArContentsEntity incomming = (ArContentsEntity)data;

            ArContentsEntity deleteEntities = new ArContentsEntity();
            ArContentsEntity useInArEntity = new ArContentsEntity();
            // ローカル内に保存しているコンテンツデータを取得する
            ArContentsEntity loaded = m_contentsCache.loadAllContents();

            // ローカル内に保存しているコンテンツデータを確認する
            for(ArContentsEntity.StArContent con : loaded.listArContent) {
                // in-comming contentsから同じIDのコンテンツを取得する
                ArContentsEntity.StArContent incommingContent = incomming.containsUid(con);
                if(incommingContent != null) {
                    // 同じcontentがあった場合
                    // in-comming contentをArActivityへ渡す配列に追加する
                    incommingContent = incommingContent.newInstance();
                    // A change is detected only by differing strUtime strings; equal timestamps
                    // mean the stored files are reused as they are.
                    if(!(incommingContent.strUtime.equals(con.strUtime))) {
                        // The mapping row moves from the old uid_type name to the new one, which
                        // also covers a changed content type; the old file is then deleted unless
                        // it was a URL entry, which never gets a stored file.
                        m_contentsCache.updateContentFile(new StContentFileEntity(con.strUid, con.strContentType,
                                incommingContent.strContentType, incommingContent.strUid + "_" + incommingContent.strContentType));
                        // URLでない場合は保存済みファイルを削除する
                        if(!(EmContentType.emUrl.toString().equals(con.strContentType))) {
                            m_fileManager.deleteFile(con.strUid + "_" + con.strContentType);
                        }
                        // 更新状態にする
                        incommingContent.sUpdateState = ArContentsEntity.StArContent.UPDATE;
                    } else {
                        // 更新されたことがない状態にして終了
                        incommingContent.sUpdateState = ArContentsEntity.StArContent.REMAIN;
                    }
                    useInArEntity.listArContent.add(incommingContent);
                } else {
                    // 存在しない場合
                    // ローカル内に残っているcontent情報はAPIで取得されなかったもの（需要が無いもの）であるため削除させる
                    deleteEntities.listArContent.add(con);
                    // 保存済みコンテンツファイルのキャッシュを削除する
                    m_contentsCache.deleteContentFile(new StContentFileEntity(con.strUid, con.strContentType, "", ""));
                    // Entries the server no longer returns lose both stored files, the content
                    // file uid_type and the scan image uid_s, together with their cache rows.
                    m_fileManager.deleteFile(con.strUid + "_" + con.strContentType);

                    // 保存済みスキャン画像ファイルのキャッシュを削除する
                    m_contentsCache.deleteScanImageFile(new StScanImageFileEntity(con.strUid, ""));
                    m_fileManager.deleteFile(con.strUid + "_" + "s");
                }
            }

            // in-comming contentsのうち、まだ配列に追加されていないcontentをArActivityへ渡す配列に追加する
            for(ArContentsEntity.StArContent con: incomming.listArContent) {
                // Uids found locally were already handled by the first pass, so only uids missing
                // from the cache are added here, and unlike the first pass they are added without
                // copying.
                ArContentsEntity.StArContent loadedContent = loaded.containsUid(con);
                if(loadedContent == null) {
                    // 新規状態に設定し、データベースにコンテンツファイルのマッピング情報を保存する
                    con.sUpdateState = ArContentsEntity.StArContent.NEW;
                    useInArEntity.listArContent.add(con);
                    // URL entries get no content file mapping because loadContents never downloads
                    // a content file for them; every new entry still gets a scan image mapping,
                    // e.g. uid 42 maps to 42_s.
                    if(!(EmContentType.emUrl.toString().equals(con.strContentType))) {
                        m_contentsCache.saveContentFile(new StContentFileEntity(con.strUid, con.strContentType,
                                "", con.strUid + "_" + con.strContentType));
                    }
                    // 同じくスキャン画像ファイルに関する情報を保存する
                    m_contentsCache.saveScanImageFile(new StScanImageFileEntity(con.strUid, con.strUid + "_" + "s"));
                }
            }

            // 不要となったコンテンツ情報を削除する
            if(!deleteEntities.listArContent.isEmpty()) {
                // Stale content records are removed from the cache only after both loops, and only
                // when there is at least one.
                m_contentsCache.deleteContents(deleteEntities);
                Timber.d("Deleted Contents %s", deleteEntities.toString());
            }

            // The assignment comes before the countDown, so the worker thread, which reads this
            // field after await returns, sees the new list through the latch's happens-before
            // ordering.
            m_useInArEntity = useInArEntity;

            // This is the contents half of the two latch counts. onFailed counts down too, using
            // the stored contents.
            m_syncCounter.countDown();

            Timber.d("コンテンツ更新処理終了");
        }

        @Override
        public void onFailed(BaseEntity data, int sStatusCode, String strDomain) {
            ArContentsEntity entity = (ArContentsEntity)data;

            Timber.e(entity.strErrorMessage);

            // 取得失敗時は保存済みコンテンツを使用する
            ArContentsEntity loaded = m_contentsCache.loadAllContents();
            for(ArContentsEntity.StArContent con : loaded.listArContent) {
                con.sUpdateState = ArContentsEntity.StArContent.REMAIN;
            }
            m_useInArEntity = loaded;
            m_syncCounter.countDown();
        }
    };

    /**
     * ARアクティビティ起動関数
     */
    private void startScanActivity() {
        // Singleスレッド型スレッドプールを作成する
        final ExecutorService service = Executors.newSingleThreadExecutor();

        // ロード中ダイアログの表示準備
        final SimpleProgressDialog dialog = SimpleProgressDialog.Builder.newInstance()
                .title("コンテンツの準備をしています")
                .message("しばらくお待ちください")
                .style(0)
                .setCancelable(false)
                .show(this);

        // スレッドプールへタスクを申請する
        service.submit(new Runnable() {
            @Override
            public void run() {
                // 同期カウンタが満了するまで待機を継続
                while(!(m_bSuccessfullySyncFinished)) {
                    // await is retried after an interrupt; the flag is set only once await returns
                    // normally, meaning both the click and the content callback have counted down.
                    try {
                        m_syncCounter.await();
                        m_bSuccessfullySyncFinished = true;
                    } catch (InterruptedException e) {
                        // 割り込みによる例外。無視する
                    }
                }
                // Downloads run on this worker thread while the non-cancelable dialog stays on
                // screen, because each request blocks until its bytes arrive.
                loadContents();

                // shutdown only stops the executor from taking new tasks; this running task
                // continues to the end.
                service.shutdown();

                dialog.dismissAllowingStateLoss();
                // The entity travels as a Serializable extra, and by now each entry that
                // loadContents processed has been reset to REMAIN.
                Intent intent = new Intent(ShopappAr.this, Activity_Ar.class);
                intent.putExtra("contents", m_useInArEntity);
                startActivity(intent);

                // Finishing removes this screen from the back stack, so going back from the AR
                // screen does not return here.
                ShopappAr.this.finish();
            }
        });
    }

    /**
     * AR Activity表示用のコンテンツ群のダウンロードと保存を行う
     */
    private void loadContents() {
        // Only NEW and UPDATE entries are processed, each in this order: scan image, then content
        // file for image or movie types, then its cache row saved or updated. Other types,
        // including URL, get only the scan image.
        for(ArContentsEntity.StArContent content : m_useInArEntity.listArContent) {
            if(content.sUpdateState != ArContentsEntity.StArContent.NEW &&
                    content.sUpdateState != ArContentsEntity.StArContent.UPDATE) {
                continue;
            }
            loadScanImage(content);
            if(EmContentType.emImage.toString().equals(content.strContentType)) {
                loadImageContent(content);
            } else if(EmContentType.emMovie.toString().equals(content.strContentType)) {
                loadMovieContent(content);
            }
            if(content.sUpdateState == ArContentsEntity.StArContent.NEW) {
                m_contentsCache.saveContent(content);
            } else if(content.sUpdateState == ArContentsEntity.StArContent.UPDATE) {
                m_contentsCache.updateContent(content);
            }
            // Resetting to REMAIN after saving means a second pass over the same list would skip
            // this entry.
            content.sUpdateState = ArContentsEntity.StArContent.REMAIN;
        }
    }

    private void loadScanImage(ArContentsEntity.StArContent content) {
        // スキャン画像ファイルの取得リクエストを行う（完了まで待機する）
        ByteDataImmediateClient client = ByteDataImmediateClient.create(IMAGE_FILE_STREAM_SIZE);
        HttpRequest req = new HttpRequest();
        req.setMethod(HttpRequest.EmMethod.emGet);
        // ファイルの取得ウェブAPIにアクセスする
        req.setUrl(content.strScanImageUrl);
        // The whole body comes back as one array and is written as-is to uid_s, e.g. uid 42 goes
        // to file 42_s, matching the name saved in the cache during onSuccess.
        byte[] byData = client.request(req);
        m_fileManager.saveFile(content.strUid + "_" + "s", byData);
    }

    private void loadImageContent(ArContentsEntity.StArContent content) {
        // 画像コンテンツファイルの取得リクエストを行う（完了まで待機する）
        ByteDataImmediateClient client = ByteDataImmediateClient.create(IMAGE_FILE_STREAM_SIZE);
        HttpRequest req = new HttpRequest();
        req.setMethod(HttpRequest.EmMethod.emGet);
        // ファイルの取得ウェブAPIにアクセスする
        req.setUrl(content.strContentUrl);
        byte[] byData = client.request(req);
        // The file name uid_type matches the mapping written in onSuccess, e.g. uid 42 with type T
        // becomes 42_T.
        m_fileManager.saveFile(content.strUid + "_" + content.strContentType, byData);
    }

    private void loadMovieContent(ArContentsEntity.StArContent content) {
        // 動画コンテンツファイルの取得リクエストを行う（完了まで待機する）
        ByteDataImmediateClient client = ByteDataImmediateClient.create(MOVIE_FILE_STREAM_SIZE);
        HttpRequest req = new HttpRequest();
        req.setMethod(HttpRequest.EmMethod.emGet);
        // ファイルの取得ウェブAPIにアクセスする
        req.setUrl(content.strContentUrl);
        byte[] byData = client.request(req);
        m_fileManager.saveFile(content.strUid + "_" + content.strContentType, byData);
    }
}
