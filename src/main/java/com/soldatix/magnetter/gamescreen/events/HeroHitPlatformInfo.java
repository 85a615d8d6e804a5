/*
 * Packs a hero entity, a platform entity and a hit point into one static event instance. fireEvent
 * dispatches that instance and then clears it through the static reset, so the three fields are
 * only set while dispatchEvent runs.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class HeroHitPlatformInfo implements EventInfo {

    private static final HeroHitPlatformInfo inst = new HeroHitPlatformInfo();

    public Entity hero;
    public Entity platform;
    /**
     * This holds the caller's own Vector2, not a copy, so changes the caller makes to it during
     * dispatch are visible to handlers.
     */
    public Vector2 hitPoint;

    public static void fireEvent(Entity hero, Entity platform, Vector2 hitPoint, GameContext context) {
        inst.hero = hero;
        inst.platform = platform;
        inst.hitPoint = hitPoint;

        // The second argument of dispatchEvent is explicitly null here; all the data is in the
        // event's fields.
        context.getEventManager().dispatchEvent(inst, null);
        reset();
    }

    /**
     * reset is static because it works on the single shared instance, not on a receiver.
     */
    private static void reset() {
        inst.hero = null;
        inst.platform = null;
        inst.hitPoint = null;
    }

    private HeroHitPlatformInfo() {}
}
