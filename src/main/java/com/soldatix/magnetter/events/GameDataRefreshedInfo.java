/*
 * Sends a payload-free event through the application's event manager; the private constructor
 * keeps the single shared instance the only one.
 */
package com.soldatix.magnetter.events;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class GameDataRefreshedInfo implements EventInfo {

	private static final GameDataRefreshedInfo inst = new GameDataRefreshedInfo();

	private GameDataRefreshedInfo() {
	}

	public static void dispatch() {
		App.inst().getEventManager().dispatchEvent(inst);
	}
}
