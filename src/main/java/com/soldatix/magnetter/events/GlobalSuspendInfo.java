/*
 * Dispatches suspend and release through one shared event object, whose hold flag is set just
 * before each dispatch.
 */
package com.soldatix.magnetter.events;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class GlobalSuspendInfo implements EventInfo {

	/**
	 * The instance is reused, so a handler must read isHold while handling the event, not keep the
	 * object for later.
	 */
	private static final GlobalSuspendInfo inst = new GlobalSuspendInfo();

	private boolean hold;

	private GlobalSuspendInfo() {
	}

	/**
	 * True when the app is asked to suspend, false when the suspension is released.
	 */
	public boolean isHold() {
		return hold;
	}

	public static void dispatchHold() {
		inst.hold = true;
		App.inst().getEventManager().dispatchEvent(inst);
	}

	public static void dispatchRelease() {
		inst.hold = false;
		App.inst().getEventManager().dispatchEvent(inst);
	}
}
