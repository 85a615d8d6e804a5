/*
 * Reports that a static cannon entity was destroyed, with flags for a broken-platform cause and
 * for destruction by the hero, using one shared instance.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class StaticCannonDestroyedInfo implements EventInfo {
	private static final StaticCannonDestroyedInfo info = new StaticCannonDestroyedInfo();

	public boolean isReasonBrokenPlatform;
	public boolean isDestroyedByHero;
	public Entity item;

	/**
	 * Shorthand for a destruction with both flags false.
	 */
	public static void dispatch(Entity item, GameContext context) {
		dispatch(item, false, false, context);
	}

	public static void dispatch(Entity item, boolean isReasonBrokenPlatform, boolean isDestroyedByHero,
								GameContext context) {
		info.item = item;
		info.isReasonBrokenPlatform = isReasonBrokenPlatform;
		info.isDestroyedByHero = isDestroyedByHero;
		context.getEventManager().dispatchEvent(info);

		// Only the entity reference is cleared; both flags keep their values until the next
		// dispatch.
		info.item = null;
	}
}
