/*
 * Holds only a content URL string, so release() has nothing to free.
 */
package apply2.demo04.ar.content;

public class ResourceUrl extends Resource {
    private final String m_Url;

    public ResourceUrl(String url) {
        m_Url = url;
    }

    public String getUrl() {
        return m_Url;
    }

    @Override
    public void release() {

    }
}
