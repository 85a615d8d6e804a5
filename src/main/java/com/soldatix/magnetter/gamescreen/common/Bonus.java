/*
 * Holds one reward in public mutable fields: a type, an amount and optional hero or spell
 * blueprint references.
 */
package com.soldatix.magnetter.gamescreen.common;

import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.data.blueprints.SpellBlueprint;

public class Bonus {
    public enum Type {
        NOTHING,
        SCORE_MULTIPLIER,
        SCORE_ADDITION,
        GOLD,
        BATTERY,
        FULL_RECHARGE,
        ANKH,
        HERO_BLUEPRINT,
        SPELL_BLUEPRINT,
        FREE_BOOST,
        TUTOR_STAR,
    }

    public Type type;
    public int amount;
    public HeroBlueprint heroBlueprint;
    public SpellBlueprint spellBlueprint;

    /**
     * Clears all four fields back to null or zero so the same instance can be filled again.
     */
    public void reset(){
        type = null;
        amount = 0;
        heroBlueprint = null;
        spellBlueprint = null;
    }
}
