/*
 * Holds only a movie file path, so release() has nothing to free.
 */
package apply2.demo04.ar.content;

public class ResourceMovie extends Resource {
    private final String m_pathToFile;

    public ResourceMovie(String pathToFile) {
        m_pathToFile = pathToFile;
    }

    public String getPathToFile() {
        return m_pathToFile;
    }

    @Override
    public void release() {
    }

}
