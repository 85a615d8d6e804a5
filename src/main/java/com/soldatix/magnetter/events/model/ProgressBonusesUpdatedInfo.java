/*
 * Sends a payload-free event through the application's event manager, always reusing the single
 * instance the private constructor allows.
 */
package com.soldatix.magnetter.events.model;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class ProgressBonusesUpdatedInfo implements EventInfo {

	private static final ProgressBonusesUpdatedInfo inst = new ProgressBonusesUpdatedInfo();

	private ProgressBonusesUpdatedInfo() {
	}

	public static void dispatch() {
		App.inst().getEventManager().dispatchEvent(inst);
	}
}
