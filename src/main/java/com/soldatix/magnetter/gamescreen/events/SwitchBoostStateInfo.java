/*
 * Announces a boost state switch for the given BoostType through one shared instance; the type
 * stays set after dispatch until the next call overwrites it.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.boosts.BoostType;

public class SwitchBoostStateInfo implements EventInfo {
	private static final SwitchBoostStateInfo inst = new SwitchBoostStateInfo();

	private BoostType type;

	public static void dispatch(GameContext ctx, BoostType type) {
		inst.type = type;
		ctx.getEventManager().dispatchEvent(inst);
	}

	public BoostType getType() {
		return type;
	}

}
