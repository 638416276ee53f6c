/*
 * Maps each column constant to its SQL name, which toString returns.
 */
package apply2.demo04.ibeacon.database;

enum EmColumn {
    emDate("date");

    EmColumn(final String name) {
        c_name = name;
    }

    public String toString() {
        return c_name;
    }

    private final String c_name;

}
