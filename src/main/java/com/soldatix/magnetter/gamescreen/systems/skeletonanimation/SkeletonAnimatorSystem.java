/*
 * Keeps one SkeletonAnimator for each entity that has both skeleton components. It listens to the
 * engine, creates and initializes an animator when such an entity appears, and disposes it when
 * the entity leaves. On each engine update it calls update on every animator. The animator type
 * comes from the entity's animation component, and an entity whose type has no animator is logged
 * and left without one.
 */
package com.soldatix.magnetter.gamescreen.systems.skeletonanimation;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonAnimationComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonComponent;

public class SkeletonAnimatorSystem extends EntitySystem implements EntityListener {

    private final GameContext ctx;
    private final ArrayMap<Entity, SkeletonAnimator> animators;
    private final Family family;

    public SkeletonAnimatorSystem(GameContext ctx) {
        super(SystemPriorities.SKELETON_ANIMATORS);

        this.ctx = ctx;
        this.animators =  new ArrayMap<>();

        // Requiring both components lets resolveAnimator and SkeletonAnimator.initialize read them
        // without null checks.
        family = Family.all(
                SkeletonComponent.class,
                SkeletonAnimationComponent.class
        ).get();
    }

    @Override
    public void addedToEngine(Engine engine) {
        engine.addEntityListener(family, this);
        // The listener only reports entities added from now on, so entities already in the engine
        // are passed to entityAdded here.
        for (Entity entity : engine.getEntitiesFor(family)) {
            entityAdded(entity);
        }
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        SkeletonAnimator animator = resolveAnimator(entity);
        if (animator != null) {
            animators.put(entity, animator);
            animator.initialize(ctx, entity);
        }
    }

    @Override
    public void entityRemoved(Entity entity) {
        // removeKey returns null for an entity that never got an animator, such as one with an
        // unknown type, so nothing is disposed for it.
        SkeletonAnimator animator = animators.removeKey(entity);
        if (animator != null) {
            animator.dispose();
        }
    }

    private SkeletonAnimator resolveAnimator(Entity entity) {
        SkeletonAnimationComponent skelAnimComp = Mappers.SKELETON_ANIMATION.get(entity);
        SkeletonAnimator animator;
        // Only SIMPLE has an animator; any other type returns null after logging, and the entity
        // is then not tracked.
        switch (skelAnimComp.type) {
            case SIMPLE:
                animator = new SimpleSkelAnimator();
                break;
            default:
                animator = null;
                Gdx.app.error("SkeletonAnimatorSystem", "Unknown skeleton animation type: " + skelAnimComp.type);
        }
        return animator;
    }

    @Override
    public void update(float deltaTime) {
        // Walks the map values by index in insertion order.
        for (int i = 0; i < animators.size; i++) {
            animators.getValueAt(i).update(deltaTime);
        }
    }
}
