/*
 * Announces a move between tutorial parts, carrying the previous and next part indexes in one
 * shared instance that every dispatch reuses.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class TutorPartChangedInfo implements EventInfo {
	private static final TutorPartChangedInfo inst = new TutorPartChangedInfo();

	public int prevIndex;
	public int nextIndex;

	public static void dispatch(GameContext ctx, int prevIndex, int nextIndex) {
		inst.prevIndex = prevIndex;
		inst.nextIndex = nextIndex;
		ctx.getEventManager().dispatchEvent(inst);
	}
}
