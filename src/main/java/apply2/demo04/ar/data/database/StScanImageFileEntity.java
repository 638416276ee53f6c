/*
 * Carries the uid and filename of one ar_scan_image_files record; both default to empty strings.
 */
package apply2.demo04.ar.data.database;

public class StScanImageFileEntity {
    public String strUid = "";
    public String strFilename = "";

    public StScanImageFileEntity() {
    }

    public StScanImageFileEntity(String uid, String filename) {
        this.strUid = uid;
        this.strFilename = filename;
    }
}
