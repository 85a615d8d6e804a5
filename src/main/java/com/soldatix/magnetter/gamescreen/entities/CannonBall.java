/*
 * Creates a dynamic cannon-ball entity with a small circular body, drawing and animation
 * components. It registers two onAdded actions: one starts the looping "glowing" animation, the
 * other spawns a smoke particle entity linked to the ball. The smoke entity is stored in
 * CannonBallComponent.smokeEffect. deactivateCannonBall later reads that field to detach the smoke
 * and let it finish, and also switches the ball's collision mask and animation, acting only on the
 * first call for a given ball.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.CannonBallComponent;
import com.soldatix.magnetter.gamescreen.components.render.ParticleEffectComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonAnimationComponent;
import com.soldatix.magnetter.gamescreen.events.EntityLifecycleActionInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;

public class CannonBall {

    /**
     * The smoke entity does not exist when this returns: it is created by the second onAdded
     * action, so smokeEffect stays null until that action has run.
     */
    public static Entity create (float x, float y, GameContext ctx){
        final Entity cannonBall = ctx.createEntity();

        SpatialComponent sp = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
        cannonBall.add(sp);

        PhysicsComponent physicsComponent = ctx.createComponent(PhysicsComponent.class)
                .init(createBody(x, y, ctx.getWorld(), cannonBall));
        cannonBall.add(physicsComponent);

        CannonBallComponent cannonBallComponent = ctx.createComponent(CannonBallComponent.class).init();
        cannonBall.add(cannonBallComponent);

        CollisionTypeComponent collisionTypeComponent = ctx.createComponent(CollisionTypeComponent.class)
                .init(CollisionType.CANNON_BALL);
        cannonBall.add(collisionTypeComponent);

        DrawableFactory.initSkeleton(ctx, cannonBall, "cannon_ball");
        DrawableFactory.setOrder(cannonBall, RenderOrder.CANNON_BALL);

        SkeletonAnimationComponent skeletonAnimationComponent = ctx.createComponent(SkeletonAnimationComponent.class).init();
        cannonBall.add(skeletonAnimationComponent);

        createSmokeEffect(ctx, cannonBall);

        // The looping animation is requested through the lifecycle hook rather than set directly
        // inside create.
        EntityLifecycleActionInfo.onAdded(ctx, cannonBall, new Runnable() {
            @Override
            public void run() {
                SimpleSkelAnimInfo.inst().setAnimationLoop(ctx, cannonBall, "glowing");
            }
        });
        // Builds the smoke from the engine, drawn one order step behind the ball and destroyed
        // when its particles complete. Both BoundDeletionComponent and SimpleJointComponent are
        // initialised with the ball; SimpleJointComponent is the link that deactivateCannonBall
        // later removes.
        EntityLifecycleActionInfo.onAdded(ctx, cannonBall, new Runnable() {
            @Override
            public void run() {
                PooledEngine engine = ctx.getEngine();
                Entity smokeEffect = engine.createEntity();

                DrawableFactory.initParticles(ctx, smokeEffect, "cannon_ball_smoke");
                DrawableFactory.setOrderRelative(smokeEffect, cannonBall, -1);
                DrawableFactory.destroyParticlesOnCompletion(smokeEffect);

                smokeEffect.add(engine.createComponent(BoundDeletionComponent.class).init(cannonBall));
                smokeEffect.add(engine.createComponent(SimpleJointComponent.class).init(cannonBall));

                // Back-reference on the ball so deactivateCannonBall can reach the smoke. If the
                // ball is deactivated before this runs, the field is still null and the smoke
                // branch there is skipped.
                Mappers.CANNON_BALL.get(cannonBall).smokeEffect = smokeEffect;

                // Added only after all its components and the back-reference are in place.
                engine.addEntity(smokeEffect);
            }
        });

        return cannonBall;
    }

    private static Body createBody(float x, float y, World world, Entity entity) {

        float radius = 0.25f;

        // Single circular fixture of radius 0.25. The entity is set as user data so contacts
        // resolve back to the ball.
        return BodyBuilder.dynamicBody(world, x, y, 0f)
                .fixture()
                .categoryBits(Categories.CANNON_BALL)
                .maskBits(Masks.CANNON_BALL)
                .circleShape(radius)
                .build()
                .userData(entity)
                .build();
    }

    private static void createSmokeEffect(GameContext ctx, Entity cannonBall){
    }

    /** Deactivates the cannon ball.<br> Returns false if it was already inactive. */
    public static boolean deactivateCannonBall(Entity ball, GameContext ctx) {
        // Requires the entity to have a CannonBallComponent. The active flag makes any second call
        // a no-op that returns false, so the mask swap and the "dim" animation happen once.
        CannonBallComponent cbc = Mappers.CANNON_BALL.get(ball);

        if (!cbc.active) return false;

        cbc.active = false;

        // The body stays in the world; only its collision mask changes to DESTROYABLE.
        Box2dUtil.setMask(Mappers.PHYSICS.get(ball).body, Masks.DESTROYABLE);

        SimpleSkelAnimInfo.inst().setAnimation(ctx, ball, "dim");

        // Skips a smoke entity that was never created or is no longer valid. Removing
        // SimpleJointComponent detaches the smoke from the ball, and allowCompletion lets the
        // emitters finish their current cycle instead of looping. The smoke can then be destroyed
        // on completion as arranged at creation.
        if (cbc.smokeEffect != null && EntityUtils.isValid(cbc.smokeEffect)) {
            ParticleEffectComponent cSmokeParticles = Mappers.PARTICLE_EFFECT.get(cbc.smokeEffect);
            cbc.smokeEffect.remove(SimpleJointComponent.class);
            cSmokeParticles.effect.allowCompletion();
        }

        return true;
    }
}
