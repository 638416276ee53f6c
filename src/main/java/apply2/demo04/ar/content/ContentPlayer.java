/*
 * Target that FutureContent registers with once its scan image is loaded.
 */
package apply2.demo04.ar.content;

public interface ContentPlayer {
    void register(Content content);

    void show(Content content);
}
