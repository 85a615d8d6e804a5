/*
 * Dispatches one shared, payload-free instance through the application's event manager each time
 * dispatch is called.
 */
package com.soldatix.magnetter.events;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class ShowRateUsMsgInfo implements EventInfo {

	private static final ShowRateUsMsgInfo inst = new ShowRateUsMsgInfo();

	public static void dispatch() {
		App.inst().getEventManager().dispatchEvent(inst);
	}
}
