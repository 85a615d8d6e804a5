/*
 * Immutable token naming the hero a blueprint opens; Blueprints tracks pending tokens by identity.
 */
package com.soldatix.magnetter.data.blueprints;

import com.soldatix.magnetter.data.HeroType;

public class HeroBlueprint {
    public final HeroType heroType;

    public HeroBlueprint(HeroType heroType) {
        this.heroType = heroType;
    }
}
