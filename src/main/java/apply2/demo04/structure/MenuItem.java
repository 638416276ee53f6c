package apply2.demo04.structure;

/**
 * Define of menu item
 */
public class MenuItem {
    /**
     * Plain holder for one menu entry; callers set the fields directly.
     */
    public String title;
    public int imgResouseId;
    public boolean isNew;
    public boolean invisible;
}
