/*
 * Callbacks a Spell invokes synchronously on state, charge and activation changes.
 */
package com.soldatix.magnetter.gamescreen.spells;

public interface SpellListener {
	void stateChanged(SpellState state);

	void chargeChanged(int current, int max);

	void spellActivated();
}
