/*
 * Hands a HeroInfo to listeners through one shared instance; getHeroInfo returns it only during
 * dispatch, because the field is reset to null right after the event manager returns.
 */
package com.soldatix.magnetter.events.model;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.HeroInfo;

public class SpellUpgradedInfo implements EventInfo {

	private static final SpellUpgradedInfo inst = new SpellUpgradedInfo();

	private HeroInfo heroInfo;

	private SpellUpgradedInfo() {
	}

	public HeroInfo getHeroInfo() {
		return heroInfo;
	}

	public static void dispatch(HeroInfo heroInfo) {
		inst.heroInfo = heroInfo;
		App.inst().getEventManager().dispatchEvent(inst);
		inst.heroInfo = null;
	}
}
