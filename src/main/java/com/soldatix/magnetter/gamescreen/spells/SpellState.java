package com.soldatix.magnetter.gamescreen.spells;

public enum SpellState {
	/**
	 * The charge is full and a cast can succeed.
	 */
	READY,
	/**
	 * The charge is below the maximum, which is also the starting state and the state after a
	 * cast.
	 */
	RECHARGING,
}
