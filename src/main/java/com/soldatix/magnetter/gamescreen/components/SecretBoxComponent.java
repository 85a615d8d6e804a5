/*
 * Pooled component holding three entity references: the hero, set by init, and left and right
 * particle entities assigned directly as fields.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

public class SecretBoxComponent implements Component, Pool.Poolable {
    public Entity hero;

    public Entity leftJetParticles;
    public Entity rightJetParticles;

    public SecretBoxComponent() {
    }

    public SecretBoxComponent init(Entity hero) {
        this.hero = hero;
        return this;
    }

    @Override
    public void reset() {
        // All three references are cleared so a pooled instance keeps no old entities reachable.
        this.hero = null;
        leftJetParticles = null;
        rightJetParticles = null;
    }
}
