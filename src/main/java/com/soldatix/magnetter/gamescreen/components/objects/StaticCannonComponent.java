/*
 * Configures a fixed cannon with a firing direction, a cooldown and whether it stands on the
 * ground.
 */
package com.soldatix.magnetter.gamescreen.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class StaticCannonComponent implements Component, Poolable {
    public float direction;
    public float cooldown;
    public boolean standOnGround = false;

    /**
     * standOnGround is not touched here, so chain standOnGround(...) after init when it must be
     * true.
     */
    public StaticCannonComponent init(float direction, float cooldown) {
        this.direction = direction;
        this.cooldown = cooldown;
        return this;
    }

    public StaticCannonComponent standOnGround(boolean standOnGround) {
        this.standOnGround = standOnGround;
        return this;
    }

    @Override
    public void reset() {
        this.direction = 0;
        this.cooldown = 0;
        this.standOnGround = false;
    }
}
