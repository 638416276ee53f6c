/*
 * Stores a photo's file path and whether it was taken with the main camera (0) or the sub camera
 * (1).
 */
package apply2.demo04;

public class Structure_MyPhoto {
    String strFilePath = "";
    int sIsSubCamera = 0;            // 0：メインカメラ、１：サブカメラ
}
