/*
 * Publishes the dash spell's stages through one reused event object. begin sets the duration,
 * direction and speed multiplier. slowDown and dashFinished update only the remaining time, and
 * end changes only the phase. Handlers read the direction through getDashAngle, which turns the
 * toLeft flag into an angle.
 */
package com.soldatix.magnetter.gamescreen.events.spells;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class DashSpellInfo implements EventInfo {

    private static final float DASH_ANGLE = 30f;

    private static final DashSpellInfo info = new DashSpellInfo();

    public float timeRemained;
    public float velocityMul;
    public boolean toLeft;
    public Phase phase;

    private DashSpellInfo() { }

    public static void begin(float time, boolean toLeft, float velocityMul, GameContext context) {
        info.timeRemained = time;
        info.toLeft = toLeft;
        info.velocityMul = velocityMul;
        info.phase = Phase.BEGIN;
        context.getEventManager().dispatchEvent(info);
    }

    public static void slowDown(float time, GameContext context) {
        info.timeRemained = time;
        info.phase = Phase.SLOW_DOWN;
        context.getEventManager().dispatchEvent(info);
    }

    /**
     * NORMAL_SPEED sets timeRemained to zero but leaves toLeft and velocityMul as begin set them.
     */
    public static void dashFinished(GameContext context) {
        info.timeRemained = 0;
        info.phase = Phase.NORMAL_SPEED;
        context.getEventManager().dispatchEvent(info);
    }

    /**
     * timeRemained keeps whatever value an earlier call last set.
     */
    public static void end(GameContext context) {
        info.phase = Phase.END;
        context.getEventManager().dispatchEvent(info);
    }

    /**
     * Returns DASH_ANGLE for a rightward dash and mirrors it about the vertical axis for a
     * leftward one, so 30 becomes 180 - 30 = 150.
     */
    public float getDashAngle() {
        return toLeft ? 180 - DASH_ANGLE : DASH_ANGLE;
    }

    public enum Phase {
        BEGIN,
        SLOW_DOWN,
        NORMAL_SPEED,
        END
    }
}
