/*
 * Base for one AR content entry. It keeps the server entity, turns its type string into an
 * EmContentType and leaves resource loading, the scan image and cleanup to subclasses.
 */
package apply2.demo04.ar.content;

import android.graphics.Bitmap;

import apply2.demo04.ar.ArContext;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.data.EmContentType;

public abstract class Content {
    private final ArContentsEntity.StArContent m_param;
    private final EmContentType m_emContentType;

    public Content(ArContext arContext, ArContentsEntity.StArContent param) {
        m_param = param;

        // Compares against each enum's string form; any other value, including null, falls back to
        // emUrl.
        if (EmContentType.emImage.toString().equals(param.strContentType)) {
            m_emContentType = EmContentType.emImage;
        } else if (EmContentType.emMovie.toString().equals(param.strContentType)) {
            m_emContentType = EmContentType.emMovie;
        } else {
            m_emContentType = EmContentType.emUrl;
        }
    }

    public String getUid() {
        return m_param.strUid;
    }

    public EmContentType getContentType() {
        return m_emContentType;
    }

    public abstract Resource getResource();

    public abstract Bitmap getScanImage();

    public abstract void release();

}
