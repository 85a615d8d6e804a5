/*
 * Announces that a score star was collected by dispatching one shared instance with no fields,
 * passing the star entity as the event argument.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ScoreStarCollectedInfo implements EventInfo {
	private static final ScoreStarCollectedInfo instance = new ScoreStarCollectedInfo();

	public static void dispatch(GameContext ctx, Entity scoreStarEntity) {
		ctx.getEventManager().dispatchEvent(instance, scoreStarEntity);
	}
}
