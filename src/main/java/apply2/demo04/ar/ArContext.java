/*
 * Accessors that Activity_Ar implements to expose its scene manager, file manager and contents
 * cache.
 */
package apply2.demo04.ar;

import apply2.demo04.ar.business.logic.SceneManager;
import apply2.demo04.ar.data.ArContentsCache;
import apply2.demo04.lib.file.FileManager;

public interface ArContext {

    public SceneManager getSceneManager();
    public FileManager getFileManager();
    public ArContentsCache getContentCache();

}
