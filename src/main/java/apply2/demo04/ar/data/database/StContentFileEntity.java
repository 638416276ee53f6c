/*
 * Carries one ar_content_files record to ArContentFilesTable. Fields start as empty strings, and
 * strNewContentType is read only by the filename update.
 */
package apply2.demo04.ar.data.database;

public class StContentFileEntity {
    public String strUid = "";
    public String strContentType = "";
    public String strNewContentType = "";
    public String strFilename = "";

    public StContentFileEntity() {
    }

    public StContentFileEntity(String uid, String contentType, String newContentType, String filename) {
        this.strUid = uid;
        this.strContentType = contentType;
        this.strNewContentType = newContentType;
        this.strFilename = filename;
    }
}
