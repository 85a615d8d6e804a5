/*
 * Sends one shared event instance whose only payload is the isPlatformDestroyed flag. Both
 * dispatch overloads write the flag before dispatching, so a handler reads the value given by the
 * current call.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class HeroDestroyedItemInfo implements EventInfo {
    private static final HeroDestroyedItemInfo inst = new HeroDestroyedItemInfo();

    public boolean isPlatformDestroyed;

    public static void dispatch(GameContext context) {
        // With no flag given, this call dispatches with isPlatformDestroyed set to false.
        dispatch(context, false);
    }

    public static void dispatch(GameContext context, boolean isPlatformDestroyed) {
        // The flag is not cleared after dispatch; it keeps this value until the next call
        // overwrites it.
        inst.isPlatformDestroyed = isPlatformDestroyed;
        context.getEventManager().dispatchEvent(inst);
    }

    private HeroDestroyedItemInfo() {}
}
