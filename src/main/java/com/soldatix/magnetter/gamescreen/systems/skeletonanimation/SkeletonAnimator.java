/*
 * Shared base for per-entity animators: initialize stores the context and entity and fetches the
 * entity's skeleton and skeleton-animation components for subclasses, and dispose nulls them all.
 * Subclasses therefore call super.initialize before using these fields and super.dispose last.
 */
package com.soldatix.magnetter.gamescreen.systems.skeletonanimation;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonAnimationComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonComponent;

public abstract class SkeletonAnimator {
    protected GameContext ctx;
    protected Entity entity;

    protected SkeletonComponent cSkel;
    protected SkeletonAnimationComponent cAnim;

    public void initialize(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;
        // Ashley mappers return null when the component is absent, so both fields rely on the
        // entity having both components.
        this.cSkel = Mappers.SKELETON.get(entity);
        this.cAnim = Mappers.SKELETON_ANIMATION.get(entity);
    }

    public void dispose() {
        ctx = null;
        entity = null;
        cSkel = null;
        cAnim = null;
    }

    public void update(float delta) {
        // Should be overridden when needed
    }
}
