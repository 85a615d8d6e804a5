/*
 * Sends a visibility flag through the game context's event manager, passing the context's hero as
 * the second argument to dispatchEvent on one reused instance.
 */
package com.soldatix.magnetter.events.model;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class HeroVisibilityInfo implements EventInfo {

	private static final HeroVisibilityInfo inst = new HeroVisibilityInfo();

	public boolean visible;

	private HeroVisibilityInfo() {
	}

	public static void dispatch(GameContext ctx, boolean visible) {
		inst.visible = visible;
		ctx.getEventManager().dispatchEvent(inst, ctx.getHero());
	}
}
