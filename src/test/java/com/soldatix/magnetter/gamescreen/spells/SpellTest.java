/*
 * Tests the shared charge and cast rules through an anonymous Spell that counts castInternal calls
 * and does nothing on update, built with Spell(null, 1) and a maximum charge of 3. One listener
 * appends each state, each charge as current/max, and "cast" to a single string. The assertions
 * therefore check both the values and the order of notifications.
 */
package com.soldatix.magnetter.gamescreen.spells;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** The charge rules every spell shares: batteries fill it, a cast needs it full and empties it. */
public class SpellTest {

    private Spell spell;
    private int casts;
    private final StringBuilder events = new StringBuilder();

    @Before
    public void setUp() {
        spell = new Spell(null, 1) {
            @Override
            public SpellType getType() {
                return SpellType.BURST;
            }

            @Override
            public void update(float delta) {
            }

            @Override
            protected void castInternal() {
                casts++;
            }
        };
        // Set before the listener is added, so it records nothing.
        spell.setMaxCharge(3);
        spell.addListener(new SpellListener() {
            @Override
            public void stateChanged(SpellState state) {
                events.append(state).append(' ');
            }

            @Override
            public void chargeChanged(int current, int max) {
                events.append(current).append('/').append(max).append(' ');
            }

            @Override
            public void spellActivated() {
                events.append("cast ");
            }
        });
    }

    @Test
    public void chargeFillsUpToTheMaximumThenTheSpellIsReady() {
        // A fresh spell has no charge, so the cast is refused.
        assertFalse(spell.cast(CastType.COMMON));
        spell.charge();
        spell.charge();
        assertEquals(SpellState.RECHARGING, spell.getState());
        // 2 + 5 is clamped to the maximum of 3.
        spell.charge(5);
        assertEquals(3, spell.getCurrentCharge());
        assertEquals(SpellState.READY, spell.getState());
        spell.charge();
        // Charging a full spell adds nothing: the string ends at the one READY.
        assertEquals("1/3 2/3 3/3 READY ", events.toString());
    }

    @Test
    public void castEmptiesTheChargeOnlyWhenReady() {
        // reload's notifications are in the string too, which is why the check below uses
        // endsWith.
        spell.reload();
        assertTrue(spell.cast(CastType.COMMON));
        assertEquals(1, casts);
        assertEquals(0, spell.getCurrentCharge());
        assertEquals(SpellState.RECHARGING, spell.getState());
        assertFalse(spell.cast(CastType.COMMON));
        assertEquals(1, casts);
        // The charge drop and the state change are reported before "cast".
        assertTrue(events.toString().endsWith("0/3 RECHARGING cast "));
    }

    @Test
    public void unloadDiscardsTheCharge() {
        spell.reload();
        spell.unload();
        assertEquals(0, spell.getCurrentCharge());
        assertEquals(SpellState.RECHARGING, spell.getState());
        assertFalse(spell.cast(CastType.COMMON));
    }
}
