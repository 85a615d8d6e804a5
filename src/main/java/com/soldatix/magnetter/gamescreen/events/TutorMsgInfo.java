/*
 * Dispatches a tutorial message of a given Type through one shared instance; the private
 * constructor keeps that instance the only one, and its type stays set until the next dispatch.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class TutorMsgInfo implements EventInfo {
	private static final TutorMsgInfo instance = new TutorMsgInfo();

	public enum Type {
		HOW_TO_FLY,
		BREAK_WOODEN,
		HIT_CHEST,
		DEADLY_ROCKS,
		USE_ABILITY,
		GRAB_BATTERIES,
		BOUNCE_COGS,
		TUTORIAL_COMPLETE,
		DEBUG
	}

	private Type type;

	private TutorMsgInfo() {
	}

	public Type getType() {
		return type;
	}

	public static void dispatch(GameContext ctx, Type type) {
		TutorMsgInfo i = instance;
		i.type = type;
		ctx.getEventManager().dispatchEvent(i);
	}
}
