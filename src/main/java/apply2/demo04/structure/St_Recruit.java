/*
 * Carries recruit page content as public strings: three numbered groups of title, sub and desc
 * fields, fifteen numbered image fields, and contact values. getValidImagePath is the only logic.
 * It turns the image fields that hold text into full paths, and the rest of the object stays plain
 * data for whoever fills and reads it.
 */
package apply2.demo04.structure;

import java.util.ArrayList;
import java.util.List;

public class St_Recruit {
    public String title;
    public String remark1;
    public String title1;
    public String sub1_1;
    public String sub1_2;
    public String sub1_3;
    public String desc1_1;
    public String desc1_2;
    public String desc1_3;
    public String image01;
    public String image02;
    public String image03;
    public String image04;
    public String image05;
    public String remark2;
    public String title2;
    public String sub2_1;
    public String sub2_2;
    public String sub2_3;
    public String desc2_1;
    public String desc2_2;
    public String desc2_3;
    public String image06;
    public String image07;
    public String image08;
    public String image09;
    public String image10;
    public String title3;
    public String sub3_1;
    public String sub3_2;
    public String sub3_3;
    public String desc3_1;
    public String desc3_2;
    public String desc3_3;
    public String image11;
    public String image12;
    public String image13;
    public String image14;
    public String image15;
    public String primary;
    public String phone;
    public String line;
    public String mail;

    /**
     * Checks image01 to image15 in slot order and returns a new list holding only the non-empty
     * ones, so its size ranges from 0 to 15 and it never holds null. For example, image01 set,
     * image02 null and image03 set give two entries, for slots 1 and 3.
     */
    public List<String> getValidImagePath(String basePath) {
        ArrayList<String> imagePath = new ArrayList<>();

        // The number passed is the field's own slot, not its position in the result, so a skipped
        // field leaves a gap in the numbering.
        checkAndAdd(imagePath, basePath, 1, image01);
        checkAndAdd(imagePath, basePath, 2, image02);
        checkAndAdd(imagePath, basePath, 3, image03);
        checkAndAdd(imagePath, basePath, 4, image04);
        checkAndAdd(imagePath, basePath, 5, image05);
        checkAndAdd(imagePath, basePath, 6, image06);
        checkAndAdd(imagePath, basePath, 7, image07);
        checkAndAdd(imagePath, basePath, 8, image08);
        checkAndAdd(imagePath, basePath, 9, image09);
        checkAndAdd(imagePath, basePath, 10, image10);
        checkAndAdd(imagePath, basePath, 11, image11);
        checkAndAdd(imagePath, basePath, 12, image12);
        checkAndAdd(imagePath, basePath, 13, image13);
        checkAndAdd(imagePath, basePath, 14, image14);
        checkAndAdd(imagePath, basePath, 15, image15);

        return imagePath;
    }

    private static void checkAndAdd(ArrayList<String> dest, String basePath, int index, String path) {
        if (!(path == null || path.isEmpty())) {
            // basePath is used as the format pattern, with the slot number as its argument, and
            // path is appended. For example, "img/%d/" with "a.png" at slot 3 gives "img/3/a.png". A
            // percent sign in path is kept as it is.
            dest.add(String.format(basePath, index) + path);
        }
    }

}
