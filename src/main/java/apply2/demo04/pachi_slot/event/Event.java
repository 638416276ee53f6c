/*
 * A step advanced by the elapsed time delta on each call; proc returns true once the step has
 * finished.
 */
package apply2.demo04.pachi_slot.event;

public interface Event{
    boolean proc(float delta);
}
