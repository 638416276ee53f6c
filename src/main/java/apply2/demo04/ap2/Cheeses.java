/*
 * Supplies twelve fixed cheese names in one public static array that callers read directly.
 */
package apply2.demo04.ap2;

/**
 * Sample grid items for GridActivity.
 */
public class Cheeses {

    public static final String[] sCheeseStrings = {
            "Abbaye de Belloc", "Brie", "Camembert", "Cheddar", "Emmental", "Gouda",
            "Gruyere", "Mozzarella", "Parmesan", "Roquefort", "Stilton", "Tilsit"
    };
}
