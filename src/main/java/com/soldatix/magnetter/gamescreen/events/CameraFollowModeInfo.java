/*
 * Tells listeners which camera follow mode to use, with the mode taken from the camera follow
 * system. The mode is stored in one shared instance before dispatch and kept afterwards, so
 * getMode returns the last mode sent.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.systems.CameraFollowHeroSystem;

public class CameraFollowModeInfo implements EventInfo {

    private static final CameraFollowModeInfo instance = new CameraFollowModeInfo();

    private CameraFollowHeroSystem.Mode mode;

    public CameraFollowHeroSystem.Mode getMode() {
        return mode;
    }

    public static void dispatch(GameContext ctx, CameraFollowHeroSystem.Mode mode) {
        //Info setup
        instance.mode = mode;
        //Sending message
        ctx.getEventManager().dispatchEvent(instance);
    }
}
