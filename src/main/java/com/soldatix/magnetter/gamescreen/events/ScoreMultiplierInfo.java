/*
 * Announces score multiplier events (begin, change, fading, end) with the current value, reusing a
 * single private instance whose two public fields are overwritten on every dispatch.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ScoreMultiplierInfo implements EventInfo {

	private static final ScoreMultiplierInfo info = new ScoreMultiplierInfo();

	public enum Type {
		BEGIN,
		CHANGED,
		FADING,
		END
	}

	public Type type;
	public float multiplier;

	private ScoreMultiplierInfo() {
	}

	public static void dispatch(GameContext ctx, Type type, float multiplier) {
		info.type = type;
		info.multiplier = multiplier;
		ctx.getEventManager().dispatchEvent(info);
	}
}
