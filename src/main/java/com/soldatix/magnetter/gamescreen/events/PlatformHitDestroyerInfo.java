package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;

// Platform hit the platform destroyer.
public class PlatformHitDestroyerInfo implements EventInfo {
}
