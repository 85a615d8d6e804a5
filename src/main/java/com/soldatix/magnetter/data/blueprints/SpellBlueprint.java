/*
 * Immutable token for one spell upgrade, holding the hero, its spell type and the level reached;
 * Blueprints tracks pending tokens by identity.
 */
package com.soldatix.magnetter.data.blueprints;

import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.gamescreen.spells.SpellType;

public class SpellBlueprint {
    public final HeroType heroType;
    public final SpellType spellType;
    public final int newLevel;

    public SpellBlueprint(HeroType heroType, SpellType spellType, int newLevel) {
        this.heroType = heroType;
        this.spellType = spellType;
        this.newLevel = newLevel;
    }
}
