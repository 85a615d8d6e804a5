/*
 * Fires cannon balls on a cooldown and turns the cannon into falling debris when broken. When the
 * timer of info.cooldown expires, a shoot animation event is sent. The animation calls shoot back
 * with a spawn point, and shoot creates the ball and restarts the timer, so each cooldown counts
 * from the shot. brake runs once: it stops the animation and timer, reports a reward, and makes
 * the body a dynamic debris body with random velocity and a dust cloud.
 */
package com.soldatix.magnetter.gamescreen.common.traps;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.soldatix.magnetter.common.behavior.BaseBehavior;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.StaticCannonComponent;
import com.soldatix.magnetter.gamescreen.entities.CannonBall;
import com.soldatix.magnetter.gamescreen.entities.hero.CommonEffects;
import com.soldatix.magnetter.gamescreen.events.StaticCannonAnimationInfo;
import com.soldatix.magnetter.gamescreen.events.TrapBrakeRewardInfo;

public class StaticCannonBehavior extends BaseBehavior implements TimeUpListener, StaticCannonAnimationInfo.Listener {

    private final Timer timer = new Timer();
    private final Entity entity;
    private final StaticCannonComponent info;
    private final GameContext ctx;

    /**
     * True until brake; it gates shoot and brake, so a late animation callback after breaking
     * spawns nothing and brake runs only once.
     */
    private boolean active;

    public StaticCannonBehavior(Entity entity, GameContext ctx) {
        this.entity = entity;
        this.info = Mappers.STATIC_CANNON.get(entity);
        this.ctx = ctx;

        active = true;
        startTimer();
    }

    private void startTimer() {
        timer.start(info.cooldown, this);
    }

    @Override
    public void update(float delta) {
        timer.update(delta);
    }

    @Override
    public void onTimeUp() {
        // The timer is not restarted here; it restarts only when the animation calls shoot, so no
        // callback means no further shots.
        StaticCannonAnimationInfo.shoot(this, entity, ctx);
    }

    @Override
    public void shoot(float x, float y) {
        if (active) {
            Entity cannonBall = CannonBall.create(x, y, ctx);
            ctx.getEngine().addEntity(cannonBall);

            Body body = Mappers.PHYSICS.get(cannonBall).body;
            // setAngle keeps the length of 15 and takes degrees, so a direction of 90 gives a
            // velocity of (0, 15).
            Vector2 vel = new Vector2(15, 0);
            vel.setAngle(info.direction);
            body.setLinearVelocity(vel.x, vel.y);

            startTimer();
        }
    }

    public void brake(boolean isReasonBrokenPlatform) {
        if (active) {
            EntityUtils.tryDisconnectFromTrack(entity);
            // Reward for breaking
            SpatialComponent sp = Mappers.SPATIAL.get(entity);
            TrapBrakeRewardInfo.dispatch(sp.x, sp.y, TrapBrakeRewardInfo.TrapType.CANNON, ctx);

            // Stop cannon's animation
            StaticCannonAnimationInfo.stop(entity, ctx);
            active = false;
            // Resetting the timer prevents any further onTimeUp.
            timer.reset();

            // Stop being a lighting target
            entity.remove(LightingTargetComponent.class);

            Body body = Mappers.PHYSICS.get(entity).body;
            Box2dUtil.setMask(body, Masks.DESTROYABLE);
            // Make a body dynamic again
            body.setType(BodyDef.BodyType.DynamicBody);

            DrawableFactory.setOrder(entity, RenderOrder.PLATFORM_DEBRIS);

            // Add random velocity to any side
            body.setAngularVelocity(1f + MathUtils.random(1.5f));
            body.setLinearVelocity(-2f + MathUtils.random(4f), 2.5f + MathUtils.random(2));

            // Nothing a dust cloud can't fix!
            Entity dust = CommonEffects.destroyDust(ctx, entity);
            ctx.getEngine().addEntity(dust);

            // No sound plays when isReasonBrokenPlatform is true.
            if (!isReasonBrokenPlatform) {
                ctx.getSounds().playSound("circular_blade_destroy0", 0.75f, entity);
            }
        }
    }

}
