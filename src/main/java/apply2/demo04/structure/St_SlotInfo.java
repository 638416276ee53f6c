/*
 * Plain holder of slot display fields; every value is kept as an unparsed string, with no
 * behaviour.
 */
package apply2.demo04.structure;

public class St_SlotInfo {

    public String title;
    public String description;
    public String rate;
    public String coin;
    public String reset;
    public String from;
    public String till;
}
