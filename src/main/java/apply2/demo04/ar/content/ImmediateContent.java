/*
 * Builds a content entirely from files already in the local cache, with no network access. The
 * constructor asks ArContentsCache for the stored scan-image and content filenames, prefixes them
 * with FileManager's directory and decodes images on the spot. Movies keep only the file path, and
 * any other type becomes a ResourceUrl. Everything is ready when the constructor returns.
 */
package apply2.demo04.ar.content;

import android.graphics.Bitmap;

import apply2.demo04.ar.ArContext;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.data.ArContentsCache;
import apply2.demo04.ar.data.EmContentType;
import apply2.demo04.ar.data.database.StContentFileEntity;
import apply2.demo04.ar.data.database.StScanImageFileEntity;

public class ImmediateContent extends Content {
    private ResourceImage m_scanImage;
    private Resource m_contentResource;

    public ImmediateContent(ArContext context, ArContentsEntity.StArContent param) {
        super(context, param);
        ArContentsCache cache = context.getContentCache();

        {
            StScanImageFileEntity entity = new StScanImageFileEntity();
            entity.strUid = param.strUid;
            // The scan-image filename is looked up by uid alone; if decoding fails, getScanImage()
            // returns null.
            String filePath = cache.getScanImageFilename(entity);
            m_scanImage = new ResourceImage();
            m_scanImage.load(context.getFileManager().getFilePath() + filePath);
        }

        // Same type match as Content; images are decoded now, movies are only referenced by path.
        if (EmContentType.emImage.toString().equals(param.strContentType)) {
            String filename = getContentFilename(context.getContentCache(), param);
            ResourceImage resImage = new ResourceImage();
            resImage.load(context.getFileManager().getFilePath() + filename);
            m_contentResource = resImage;

        } else if (EmContentType.emMovie.toString().equals(param.strContentType)) {
            String filename = getContentFilename(context.getContentCache(), param);
            ResourceMovie resMovie = new ResourceMovie(context.getFileManager().getFilePath() + filename);
            m_contentResource = resMovie;
        } else {
            m_contentResource = new ResourceUrl(param.strContentUrl);

        }

    }

    @Override
    public void release() {
        // The constructor always sets m_scanImage, so no null check is needed here.
        m_scanImage.release();
        if(m_contentResource != null){
            m_contentResource.release();
        }
    }

    @Override
    public Resource getResource() {
        return m_contentResource;
    }

    @Override
    public Bitmap getScanImage() {
        return m_scanImage.getImage();
    }

    /**
     * Content filenames are looked up by uid and type together, unlike the scan image, which needs
     * only the uid.
     */
    private String getContentFilename(ArContentsCache cache, ArContentsEntity.StArContent param) {
        StContentFileEntity entity = new StContentFileEntity();
        entity.strUid = param.strUid;
        entity.strContentType = param.strContentType;
        return cache.getContentFilename(entity);
    }
}
