package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;

/**
 * Handlers react to the event type alone. There are no fields.
 */
public class WoodenPlatformHitDestroyerInfo implements EventInfo {
	// Simple notification. No extra info.
}
