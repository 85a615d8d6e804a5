/*
 * Runs a subclass's per-frame work only while a hero entity is held. On joining an engine it
 * listens to every entity added or removed, keeps the first entity that EntityUtils.isHero
 * accepts, and drops it when that entity leaves. Subclasses implement updateInternal and may
 * override the heroAdded and heroRemoved hooks.
 */
package com.soldatix.magnetter.gamescreen.common.system;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;

public abstract class HeroDependantSystem extends EntitySystem implements EntityListener {

    protected Entity hero;

    public HeroDependantSystem() {
        super();
    }

    public HeroDependantSystem(int priority) {
        super(priority);
    }

    protected abstract void updateInternal(float deltaTime);

    protected void heroAdded() {
    }

    protected void heroRemoved() {
    }

    @Override
    public void update(float deltaTime) {
        if (hasHero()) {
            updateInternal(deltaTime);
        }
    }

    @Override
    public void addedToEngine(Engine engine) {
        engine.addEntityListener(this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        // Only the first hero is captured; any later hero is ignored while one is still held.
        if (!hasHero() && EntityUtils.isHero(entity)) {
            this.hero = entity;
            heroAdded();
        }
    }

    @Override
    public void entityRemoved(Entity entity) {
        if (entity == hero) {
            // The hook runs before the field is cleared, so heroRemoved can still read hero.
            heroRemoved();
            this.hero = null;
        }
    }

    protected boolean hasHero() {
        return hero != null;
    }

}
