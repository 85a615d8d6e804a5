/*
 * Dispatches one shared, payload-free instance through the application's event manager each time
 * dispatch is called.
 */
package com.soldatix.magnetter.events;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class RateUsHandledInfo implements EventInfo {

	private static final RateUsHandledInfo inst = new RateUsHandledInfo();

	public static void dispatch() {
		App.inst().getEventManager().dispatchEvent(inst);
	}
}
