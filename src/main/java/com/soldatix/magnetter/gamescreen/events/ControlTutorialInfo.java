/*
 * Drives a control tutorial through three phases: start, each beacon collected, and finish. Each
 * static entry point overwrites the type, total and collected count on one shared instance and
 * dispatches it. Nothing is cleared afterwards, so the getters return the values from the last
 * message sent.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ControlTutorialInfo implements EventInfo {

    private static final ControlTutorialInfo instance = new ControlTutorialInfo();

    private Type type;

    private int total;
    private int collected;

    public Type getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public int getCollected() {
        return collected;
    }

    private ControlTutorialInfo() {
    }

    public static void beaconCollected(GameContext ctx, int totalBeacons, int collectedBeacons) {
        // Setting up message
        instance.type = Type.STAR_COLLECTED;
        instance.total = totalBeacons;
        instance.collected = collectedBeacons;
        // Dispatching message
        ctx.getEventManager().dispatchEvent(instance);
    }

    public static void start(GameContext ctx, int totalBeacons) {
        // Setting up message
        instance.type = Type.START;
        instance.total = totalBeacons;
        // A new run always begins with none collected; for example, start(ctx, 5) sends a total of
        // 5 and a collected count of 0.
        instance.collected = 0;
        // Dispatching message
        ctx.getEventManager().dispatchEvent(instance);
    }

    public static void finished(GameContext ctx, int collectedBeacons) {
        // Setting up message
        instance.type = Type.FINISHED;
        // On finish the total is set to the collected count, so finished(ctx, 3) sends 3 of 3
        // whatever total start reported.
        instance.total = collectedBeacons;
        instance.collected = collectedBeacons;
        // Dispatching message
        ctx.getEventManager().dispatchEvent(instance);
    }

    public enum Type {
        START,
        STAR_COLLECTED,
        FINISHED
    }
}
