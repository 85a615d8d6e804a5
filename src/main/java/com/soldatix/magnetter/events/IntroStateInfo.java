/*
 * Dispatches one shared, payload-free instance through the application's event manager each time
 * dispatch is called.
 */
package com.soldatix.magnetter.events;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class IntroStateInfo implements EventInfo {

	private static final IntroStateInfo inst = new IntroStateInfo();

	public static void dispatch() {
		App.inst().getEventManager().dispatchEvent(inst);
	}
}
