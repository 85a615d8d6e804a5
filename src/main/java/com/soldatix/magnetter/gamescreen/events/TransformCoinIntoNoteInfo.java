/*
 * Requests that a coin entity be turned into a note, dispatching one shared instance with the coin
 * both stored and passed as event argument.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class TransformCoinIntoNoteInfo implements EventInfo {
	private static final TransformCoinIntoNoteInfo info = new TransformCoinIntoNoteInfo();

	private Entity coin;

	private TransformCoinIntoNoteInfo() {
	}

	public Entity getCoin() {
		return coin;
	}

	public static void dispatch(GameContext ctx, Entity coin) {
		info.coin = coin;
		ctx.getEventManager().dispatchEvent(info, coin);
		// Cleared after dispatch, so getCoin() returns the coin only inside a handler.
		info.coin = null;
	}
}
