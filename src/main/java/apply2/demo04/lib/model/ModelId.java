/*
 * Contract for objects that expose a string identifier through getId.
 */
package apply2.demo04.lib.model;

public interface ModelId {
    String getId();

}
