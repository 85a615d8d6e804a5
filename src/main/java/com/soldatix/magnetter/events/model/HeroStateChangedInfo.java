/*
 * Passes a HeroInfo to listeners through one shared instance; dispatch sets the field, sends the
 * event, then resets it to null so no reference stays behind.
 */
package com.soldatix.magnetter.events.model;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.HeroInfo;

public class HeroStateChangedInfo implements EventInfo {

	private static final HeroStateChangedInfo inst = new HeroStateChangedInfo();

	public HeroInfo heroInfo;

	private HeroStateChangedInfo() {
	}

	public static void dispatch(HeroInfo heroInfo) {
		inst.heroInfo = heroInfo;
		App.inst().getEventManager().dispatchEvent(inst);
		inst.heroInfo = null;
	}
}
