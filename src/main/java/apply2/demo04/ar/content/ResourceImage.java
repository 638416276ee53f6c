/*
 * Wraps a decoded Bitmap loaded from a file path or byte array; each load reports whether decoding
 * produced one.
 */
package apply2.demo04.ar.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResourceImage extends Resource {
    private Bitmap m_image;

    boolean load(String pathToFile) {
        m_image = BitmapFactory.decodeFile(pathToFile);
        return m_image != null;
    }


    boolean load(byte[] byteImage) {
        m_image = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length);
        return m_image != null;
    }
    
    public Bitmap getImage(){
        return m_image;
    }

    /**
     * Recycles the bitmap but keeps the reference, so getImage() results must not be drawn after
     * release.
     */
    @Override
    public void release() {
        if(m_image != null){
            m_image.recycle();
        }
    }

}
