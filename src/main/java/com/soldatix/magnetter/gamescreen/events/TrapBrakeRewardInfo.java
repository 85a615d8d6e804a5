/*
 * Announces a reward at position x, y for a trap of the given TrapType, through one shared
 * instance whose public fields are overwritten on each dispatch.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class TrapBrakeRewardInfo implements EventInfo {

	private static final TrapBrakeRewardInfo inst = new TrapBrakeRewardInfo();

	public float x;
	public float y;
	public TrapType trapType;

	public static void dispatch(float x, float y, TrapType type, GameContext ctx) {
		inst.x = x;
		inst.y = y;
		inst.trapType = type;
		ctx.getEventManager().dispatchEvent(inst);
	}

	public enum TrapType {
		CANNON, BLADE_TRAP, CIRCULAR_BLADE, SPIKED_BLOCK
	}
}
