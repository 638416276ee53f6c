/*
 * Holds one visit row's date, an empty string until assigned.
 */
package apply2.demo04.ibeacon.database;

public class VisitInfoEntity {

    /** 日付 */
    public String strDate = "";

    /** コンストラクタ */
    public VisitInfoEntity() {
    }
}
