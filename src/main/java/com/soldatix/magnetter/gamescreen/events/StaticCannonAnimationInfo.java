/*
 * Asks the animation of a static cannon entity to shoot or stop, through one shared instance
 * dispatched with the cannon as event argument. A SHOOT request also carries a Listener callback
 * that takes a target point. The fields set for each request are cleared once the dispatch
 * returns.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class StaticCannonAnimationInfo implements EventInfo {

	public enum Action {SHOOT, STOP}

	private static final StaticCannonAnimationInfo inst = new StaticCannonAnimationInfo();

	public Action action;
	public Listener listener;
	public Entity cannon;

	public static void shoot(Listener listener, Entity cannon, GameContext ctx) {
		inst.action = Action.SHOOT;
		inst.listener = listener;
		inst.cannon = cannon;
		// Handlers must read action, cannon and listener during this call, because all three are
		// nulled right after it.
		ctx.getEventManager().dispatchEvent(inst, cannon);

		inst.cannon = null;
		inst.listener = null;
		inst.action = null;
	}

	public static void stop(Entity cannon, GameContext ctx) {
		inst.action = Action.STOP;
		inst.cannon = cannon;
		ctx.getEventManager().dispatchEvent(inst, cannon);

		inst.cannon = null;
		inst.action = null;
	}

	/**
	 * Callback carried by a SHOOT request, receiving the target coordinates.
	 */
	public interface Listener {
		void shoot(float targetX, float targetY);
	}

	@Override
	public String toString() {
		return "StaticCannonAnimationInfo{" +
				"listener=" + listener.getClass().getSimpleName() +
				'}';
	}
}
