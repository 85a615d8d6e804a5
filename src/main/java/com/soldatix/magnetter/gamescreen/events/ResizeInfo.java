/*
 * Reports new screen dimensions through one reused event object. Handlers read them through
 * getters only, and the values stay in place after dispatch.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ResizeInfo implements EventInfo {
    private static final ResizeInfo tmpInfo = new ResizeInfo();

    private int screenWidth;
    private int screenHeight;

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public static void fireEvent(GameContext gameContext, int screenWidth, int screenHeight) {
        // The local alias only shortens the lines below; it still points to the shared instance,
        // not a copy.
        ResizeInfo info = tmpInfo;
        info.screenWidth = screenWidth;
        info.screenHeight = screenHeight;
        // The second argument is explicitly null; the size is carried in the event's fields.
        gameContext.getEventManager().dispatchEvent(info, null);
    }
}
