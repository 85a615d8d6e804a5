/*
 * Publishes a gold amount through the application's event manager by writing it into one shared
 * instance, so listeners should read gold during dispatch.
 */
package com.soldatix.magnetter.events.model;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class GoldChangedEventInfo implements EventInfo {

	private static final GoldChangedEventInfo info = new GoldChangedEventInfo();

	public int gold;

	private GoldChangedEventInfo() {
	}

	public static void dispatch(int gold) {
		info.gold = gold;
		App.inst().getEventManager().dispatchEvent(info);
	}
}
