/*
 * Names the SQLite columns used by the three table classes. toString returns the bare column name,
 * so each constant works in SQL concatenation and as a ContentValues key.
 */
package apply2.demo04.ar.data.database;

public enum EmArContentColumn {
    emUid("uid"),
    emUTime("utime"),
    emContentType("content_type"),
    emImageUrl("image_url"),
    emMovieUrl("movie_url"),
    emWebUrl("web_url"),
    emScanImageUrl("scanimage"),
    emFilename("filename");
    ;
    @Override
    public String toString() {
        return c_name;
    }
    private EmArContentColumn(String s) {
        this.c_name = s;
    }
    private final String c_name;
}
