/*
 * Builds the event sequence for a round with no hit. A ReachEvent is always added first, then a
 * set of reel-stop, wait and push-button instruction events picked by noHitSequenceType. Each
 * event gets the same PachiSlotContext, and every event that stops the last reel uses the same
 * numberOfStopLastReel value.
 */
package apply2.demo04.pachi_slot;

import apply2.demo04.pachi_slot.event.CompositeEvent;
import apply2.demo04.pachi_slot.event.InstructPushButtonEvent;
import apply2.demo04.pachi_slot.event.InstructPushButtonRepeatedlyEvent;
import apply2.demo04.pachi_slot.event.ReachEvent;
import apply2.demo04.pachi_slot.event.StopLastReelEvent;
import apply2.demo04.pachi_slot.event.WaitEvent;

final class NoHitEvent extends CompositeEvent {

    // /////////////////////////////////////////////////////////////////////////
    //
    // Public Interface
    //
    // /////////////////////////////////////////////////////////////////////////

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    NoHitEvent(PachiSlotContext context, int numberOfStopLastReel, int noHitSequenceType) {

        // Consider reaching.
        addEvent(new ReachEvent(context));

        // -------------------------------------------------------------------------------------------------
        // Add events according to event type.
        // -------------------------------------------------------------------------------------------------

        switch (noHitSequenceType) {

            // Default shares case 0, so any unknown type value, such as 4 or -1, gets the plain
            // sequence of a single last-reel stop.
            default:
            case 0:
                addEvent(new StopLastReelEvent(context, numberOfStopLastReel, true));
            break;

            // Stops the last reel, waits 3.0, shows the repeated-push prompt, then stops the last
            // reel a second time.
            case 1:
                addEvent(new StopLastReelEvent(context, numberOfStopLastReel , true));
                addEvent(new WaitEvent(context, 3.0f));
                addEvent(new InstructPushButtonRepeatedlyEvent(context));
                addEvent(new StopLastReelEvent(context, numberOfStopLastReel , true));
            break;

            // The push-button prompt is added before the stop, so it comes ahead of the reel
            // stopping in the list.
            case 2:
                addEvent(new InstructPushButtonEvent(context));
                addEvent(new StopLastReelEvent(context, numberOfStopLastReel, true));
            break;

            // Adds case 2's prompt in front of case 1's stop, wait, repeated prompt and second
            // stop.
            case 3:
                addEvent(new InstructPushButtonEvent(context));
                addEvent(new StopLastReelEvent(context, numberOfStopLastReel, true));
                addEvent(new WaitEvent(context, 3.0f));
                addEvent(new InstructPushButtonRepeatedlyEvent(context));
                addEvent(new StopLastReelEvent(context, numberOfStopLastReel , true));
            break;

        }
    }

}
