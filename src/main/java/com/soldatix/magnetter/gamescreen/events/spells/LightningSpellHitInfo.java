/*
 * Splits a lightning strike into a visual event and a later logic event for the same target
 * entity. shoot records the target, marks it by writing LIGHTING_TARGET into the entity's flags
 * and dispatches VISUAL. dispatchLogic then dispatches LOGIC only if that mark is still present,
 * and afterwards clears the mark and the stored target.
 */
package com.soldatix.magnetter.gamescreen.events.spells;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class LightningSpellHitInfo implements EventInfo {

    private static final int LIGHTING_TARGET = 1024;
    private static final LightningSpellHitInfo info = new LightningSpellHitInfo();

    public Phase phase;
    public Entity target;

    private LightningSpellHitInfo() { }

    /**
     * Throws IllegalStateException when no target is stored, for example on a second dispatchLogic
     * call after the first has cleared it.
     */
    public static void dispatchLogic(GameContext context) {
        if (info.target == null) {
            throw new IllegalStateException();
        }
        // If the flags changed after shoot, the LOGIC event is skipped, but the target is still
        // released.
        if (info.target.flags == LIGHTING_TARGET) {
            info.target.flags = 0;
            info.phase = Phase.LOGIC;
            context.getEventManager().dispatchEvent(info);
        }
        info.reset();
    }

    public static void shoot(Entity target, GameContext context) {
        info.target = target;
        info.phase = Phase.VISUAL;
        info.target.flags = LIGHTING_TARGET;
        context.getEventManager().dispatchEvent(info);
    }

    public static void resetInfo() {
        info.reset();
    }

    private void reset() {
        target = null;
    }

    public enum Phase {
        VISUAL,
        LOGIC
    }
}
