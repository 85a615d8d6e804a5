package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;

/**
 * Handlers react to the event type alone. There is nothing to read.
 */
public class SpellInitializedInfo implements EventInfo {
	// Just a simple notification. No extra info in it.
}
