/*
 * Holds billboard display values as strings, with two term strings that getTarmF and getTarmS turn
 * into Date objects through one shared parser.
 */
package apply2.demo04.structure;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Define of billboard structure
 *
 */
public class St_Billboard {
    public String strTopBackGroundColor;
    public String strUrlImg1;
    public String strUrlImg2;
    public String strUrlImg3;
    public String strUrlImg4;
    public String strUrlImg5;
    public String strBody;
    public String strTextSpeed;
    public String strTermF;
    public String strTermS;

    public Date getTarmF() {
        String dateStr = this.strTermF;
        return this.convertDate(dateStr);
    }

    public Date getTarmS() {
        String dateStr = this.strTermS;
        return this.convertDate(dateStr);
    }

    /**
     * Parses with the pattern yyyy-MM-dd HH:mm:ss in the default time zone. On a ParseException
     * the stack trace is printed and the current time is returned, so a value with only the date
     * part yields now.
     */
    private Date convertDate(String _val) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date formatDate = new Date();
        try {
            formatDate = sdf.parse(_val);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatDate;
    }

}
