package apply2.demo04.lib.connection.network.http;

/**
 * Plain key/value pair with public mutable fields that the clients pass to setRequestProperty.
 */
public class StHttpHeader {

    /** Class name */
    private static final String     TAG       = StHttpHeader.class.getSimpleName();


    /** HTTPヘッダ用キー */
    public String       strKey;
    /** HTTPヘッダ用値 */
    public String       strValue;

    /**
     * コンストラクタ
     */
    public StHttpHeader() {
        strKey = "";
        strValue = "";
    }

    /**
     * コンストラクタ
     *
     * @param   key     キー
     * @param   value   値
     */
    public StHttpHeader(String key, String value) {
        strKey = key;
        strValue = value;
    }
}
