/*
 * Base for loaded content; release() frees whatever a subclass holds.
 */
package apply2.demo04.ar.content;

public abstract class Resource {
    public abstract void release();
}
