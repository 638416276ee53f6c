/*
 * Runs queued events one after another: each proc call passes delta only to the head event and
 * removes that event once it reports done. The composite reports done when the queue is empty, so
 * a composite with no events finishes on its first call.
 */
package apply2.demo04.pachi_slot.event;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class CompositeEvent implements Event {
    private Queue<Event> _eventQueue;

    public CompositeEvent(){
        _eventQueue = new LinkedBlockingQueue<>();
    }

    public CompositeEvent addEvent(Event evt){
        _eventQueue.add(evt);
        return this;
    }

    @Override
    public boolean proc(float delta) {
        Event evt = _eventQueue.peek();
        if (evt != null) {
            // A finished event is removed on this call, and the next one first runs on the
            // following call.
            if (evt.proc(delta)) {
                _eventQueue.remove(evt);
            }
        }
        return _eventQueue.size() <= 0;
    }
}
