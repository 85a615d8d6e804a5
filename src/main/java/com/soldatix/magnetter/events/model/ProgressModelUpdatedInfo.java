/*
 * Sends a payload-free event through the application's event manager, always reusing the single
 * instance the private constructor allows.
 */
package com.soldatix.magnetter.events.model;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class ProgressModelUpdatedInfo implements EventInfo {

	private static final ProgressModelUpdatedInfo inst = new ProgressModelUpdatedInfo();

	private ProgressModelUpdatedInfo() {
	}

	public static void dispatch() {
		App.inst().getEventManager().dispatchEvent(inst);
	}
}
