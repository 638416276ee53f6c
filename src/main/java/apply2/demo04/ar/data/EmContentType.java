/*
 * Ties the image, movie and URL content kinds to the codes "0", "1" and "2", which toString
 * returns in place of the constant name.
 */
package apply2.demo04.ar.data;

/**
 * コンテンツ形式の列挙型.
 */
public enum EmContentType {
    emImage("0"),   /*! 画像 */
    emMovie("1"),   /*! 動画 */
    emUrl("2");     /*! URL */

    private final String c_type;

    private EmContentType(String content_type) {
        c_type = content_type;
    }

    @Override
    public String toString() {
        return c_type;
    }
}
