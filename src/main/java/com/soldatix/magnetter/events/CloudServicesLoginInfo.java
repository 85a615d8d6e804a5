/*
 * Sends a payload-free event through the application's event manager, reusing the one shared
 * instance for every dispatch.
 */
package com.soldatix.magnetter.events;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class CloudServicesLoginInfo implements EventInfo {

	private static final CloudServicesLoginInfo inst = new CloudServicesLoginInfo();

	public static void dispatch() {
		App.inst().getEventManager().dispatchEvent(inst);
	}
}
