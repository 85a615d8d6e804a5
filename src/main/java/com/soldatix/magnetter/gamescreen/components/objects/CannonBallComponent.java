/*
 * Holds a cannon ball's active flag and a link to its smoke effect entity, with init setting it
 * active.
 */
package com.soldatix.magnetter.gamescreen.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool.Poolable;

public class CannonBallComponent implements Component, Poolable {

    public boolean active;
    public Entity smokeEffect;

    /**
     * Only active is set here; smokeEffect stays null until it is assigned directly.
     */
    public CannonBallComponent init() {
        this.active = true;
        return this;
    }

    @Override
    public void reset() {
        this.active = false;
        this.smokeEffect = null;
    }
}
