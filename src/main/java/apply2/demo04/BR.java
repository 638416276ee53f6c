/*
 * Gives data-binding property names fixed integer IDs, with _all as 0.
 */
package apply2.demo04;

public class BR {
    public static final int _all = 0;
    public static final int activity = 1;
    public static final int bgColor = 2;
    public static final int fragment = 3;
    public static final int info = 4;
    public static final int item = 5;
    public static final int textColor = 6;
}
