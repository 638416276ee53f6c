/*
 * Fetches an AR content's scan image and content file from the server, saving each through
 * FileManager and keeping a decoded resource in memory. The constructor starts both requests; each
 * success callback stores its result, detaches itself from its model and counts down a two-count
 * latch. The scan-image callback also registers this content with the ContentPlayer. A
 * single-thread executor waits on that latch and then records the entity in ArContentsCache, while
 * release() stops that wait and detaches the callbacks. URL content needs no download, so its
 * count is dropped at once.
 */
package apply2.demo04.ar.content;

import android.graphics.Bitmap;

import apply2.demo04.ar.ArContext;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.business.entity.ArContentsFileEntity;
import apply2.demo04.ar.data.ArContentsCache;
import apply2.demo04.ar.data.EmContentType;
import apply2.demo04.ar.data.api.ArByteDataApiInfoHolder;
import apply2.demo04.ar.data.api.GetArContentsFileApi;
import apply2.demo04.lib.file.FileManager;
import apply2.demo04.lib.model.BaseEntity;
import apply2.demo04.lib.model.BaseModel;
import apply2.demo04.lib.model.GeneralModel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class FutureContent extends Content {


    /**
     * Stream sizes passed to GetArContentsFileApi: 1024*1024 = 1,048,576 bytes for images and ten
     * times that for movies.
     */
    private static final int IMAGE_STREAM_SIZE = 1024 * 1024;
    private static final int MOVIE_STREAM_SIZE = 1024 * 1024 * 10;
    private static final String TAG = FutureContent.class.getSimpleName();
    private final ArContentsCache m_cache;
    private final FileManager m_fileManager;
    private final ContentPlayer m_player;
    /**
     * Content keeps its copy of the entity private, so this class holds it again for the save
     * task.
     */
    private final ArContentsEntity.StArContent m_param;
    private final String m_scanImageFilename;
    private final BaseModel m_getScanImageModel;
    private final String m_contentFilename;
    private final BaseModel m_getContentFileModel;
    /**
     * One count for the scan image and one for the content; the save task proceeds only after both
     * reach zero.
     */
    private final CountDownLatch m_syncCounter = new CountDownLatch(2);
    private final ExecutorService m_saveService = Executors.newSingleThreadExecutor();

    /**
     * The content callback attached to m_getContentFileModel, kept so release() can detach it;
     * stays null for URL content.
     */
    private BaseModel.ResponseCallback m_removeCallback = null;
    private ResourceImage m_scanImage;
    private Resource m_contentResource;


    /**
     * Saves the bytes as m_scanImageFilename, decodes them, detaches itself, then registers with
     * the player, so m_scanImage is already set when the player first sees this content.
     */
    private BaseModel.ResponseCallback m_getScanImageCallback = new BaseModel.ResponseCallback() {
        @Override
        public void onSuccess(BaseEntity entity) {
            ArContentsFileEntity fileEntity = (ArContentsFileEntity) entity;

            // save and load image
            m_fileManager.saveFile(m_scanImageFilename, fileEntity.byContentData);
            m_scanImage = new ResourceImage();
            m_scanImage.load(fileEntity.byContentData);
            m_getScanImageModel.removeResponseCallback(m_getScanImageCallback);
            m_player.register(FutureContent.this);

            m_syncCounter.countDown();
        }

        @Override
        public void onFailed(BaseEntity entity, int sStatusCode, String strDomain) {
            // Only logs: the latch is not counted down, so the cache save keeps waiting until
            // release() interrupts it.
            ArContentsFileEntity fileEntity = (ArContentsFileEntity) entity;
            Timber.e(fileEntity.strErrorMessage);
        }
    };

    /**
     * Image content is saved under m_contentFilename and also decoded into a ResourceImage.
     */
    private BaseModel.ResponseCallback m_getContentImageCallback = new BaseModel.ResponseCallback() {
        @Override
        public void onSuccess(BaseEntity entity) {
            ArContentsFileEntity fileEntity = (ArContentsFileEntity) entity;
            m_fileManager.saveFile(m_contentFilename, fileEntity.byContentData);
            ResourceImage resImage = new ResourceImage();
            resImage.load(fileEntity.byContentData);
            m_contentResource = resImage;

            m_getContentFileModel.removeResponseCallback(m_getContentImageCallback);
            m_syncCounter.countDown();
        }

        @Override
        public void onFailed(BaseEntity entity, int sStatusCode, String strDomain) {
            ArContentsFileEntity fileEntity = (ArContentsFileEntity) entity;
            Timber.e(fileEntity.strErrorMessage);
        }
    };

    /**
     * Movie content is only written to disk; ResourceMovie keeps the path.
     */
    private BaseModel.ResponseCallback m_getContentMovieCallback = new BaseModel.ResponseCallback() {
        @Override
        public void onSuccess(BaseEntity entity) {
            ArContentsFileEntity fileEntity = (ArContentsFileEntity) entity;
            m_fileManager.saveFile(m_contentFilename, fileEntity.byContentData);
            // The path is a plain concatenation, so it is well formed only if getFilePath() ends
            // with a separator.
            ResourceMovie resMovie = new ResourceMovie(m_fileManager.getFilePath() + m_contentFilename);
            m_contentResource = resMovie;

            m_getContentFileModel.removeResponseCallback(m_getContentMovieCallback);
            m_syncCounter.countDown();
        }

        @Override
        public void onFailed(BaseEntity entity, int sStatusCode, String strDomain) {
            ArContentsFileEntity fileEntity = (ArContentsFileEntity) entity;
            Timber.e(fileEntity.strErrorMessage);
        }
    };

    public FutureContent(ArContext arContext, ArContentsEntity.StArContent param, ContentPlayer player) {
        super(arContext, param);
        ArContext context = arContext;
        m_cache = context.getContentCache();
        m_fileManager = context.getFileManager();
        m_player = player;
        m_param = param;

        // load scan image(async server load)
        m_scanImageFilename = param.strUid + "_s";
        m_getScanImageModel = GeneralModel.create(
                new GeneralModel.CreationInfo(
                        new ArByteDataApiInfoHolder(param.strScanImageUrl),
                        new GetArContentsFileApi(IMAGE_STREAM_SIZE),
                        new ArContentsFileEntity(),
                        30
                )
        );
        m_getScanImageModel.addResponseCallback(m_getScanImageCallback);
        m_getScanImageModel.request();

        // load content
        m_contentFilename = param.strUid + "_" + param.strContentType;

        // Same type match as Content: image and movie download a file with their own size and
        // callback, anything else is treated as a URL.
        if (EmContentType.emImage.toString().equals(param.strContentType)) {
            m_getContentFileModel = createGetContentFileModel(context, IMAGE_STREAM_SIZE, m_getContentImageCallback, param.strContentUrl);
            m_removeCallback = m_getContentImageCallback;
            m_getContentFileModel.request();

        } else if (EmContentType.emMovie.toString().equals(param.strContentType)) {
            m_getContentFileModel = createGetContentFileModel(context, MOVIE_STREAM_SIZE, m_getContentMovieCallback, param.strContentUrl);
            m_removeCallback = m_getContentMovieCallback;
            m_getContentFileModel.request();

        } else {
            m_getContentFileModel = null;
            m_contentResource = new ResourceUrl(param.strContentUrl);
            // No download happens here, so this count is released right away; otherwise the save
            // task would never get past await().
            m_syncCounter.countDown();
        }

        // once both downloads are done, store the content in the cache (1: new, 2: updated)
        m_saveService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    m_syncCounter.await();
                    // Any other sUpdateState value stores nothing in the cache.
                    if (m_param.sUpdateState == 1) {
                        m_cache.saveContent(m_param);
                    } else if (m_param.sUpdateState == 2) {
                        m_cache.updateContent(m_param);
                    }
                } catch (InterruptedException e) {
                }
            }
        });
    }

    @Override
    public void release() {
        // shutdownNow() refuses new tasks and interrupts a save task that is still waiting, so it
        // ends without saving.
        m_saveService.shutdownNow();
        // Null only for URL content, which has no download model.
        if (m_getContentFileModel != null) {
            m_getContentFileModel.removeResponseCallback(m_removeCallback);
        }

        if (m_getScanImageModel != null) {
            m_getScanImageModel.removeResponseCallback(m_getScanImageCallback);
        }

        if (m_scanImage != null) {
            m_scanImage.release();
        }

        if(m_contentResource != null){
            m_contentResource.release();
        }
    }

    @Override
    public Bitmap getScanImage() {
        return m_scanImage.getImage();
    }

    @Override
    public Resource getResource() {
        return m_contentResource;
    }

    /**
     * Builds a download model for contentUrl and attaches the callback before returning, so the
     * caller only has to call request().
     */
    private static BaseModel createGetContentFileModel(
            ArContext context, int streamSize, BaseModel.ResponseCallback callback, String contentUrl) {
        BaseModel getContentFileModel = GeneralModel.create(
                new GeneralModel.CreationInfo(
                        new ArByteDataApiInfoHolder(contentUrl),
                        new GetArContentsFileApi(streamSize),
                        new ArContentsFileEntity(),
                        30
                )
        );
        getContentFileModel.addResponseCallback(callback);
        return getContentFileModel;
    }

}
