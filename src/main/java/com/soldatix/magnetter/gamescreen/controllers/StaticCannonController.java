/*
 * Runs static cannons: each cannon added to the engine gets a StaticCannonBehavior, ticked every
 * frame, and an AnimationController that sets up the Spine skeleton for the cannon's direction and
 * reacts to its animation events. Animation requests are routed to the source cannon's controller.
 * Destroy events, and lightning hits in their LOGIC phase, end up in the behavior's brake call. A
 * shot works in two steps: handleAnimation stores a listener and starts "shooting", and the
 * animation's "projectile_out" event reads the muzzle bone position, calls that listener once, and
 * spawns the shot particles and sound. Both per-cannon maps are filled in entityAdded and emptied
 * in entityRemoved.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.magnetter.common.behavior.BehaviorCollection;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.traps.StaticCannonBehavior;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.StaticCannonComponent;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.StaticCannonAnimationInfo;
import com.soldatix.magnetter.gamescreen.events.StaticCannonDestroyedInfo;
import com.soldatix.magnetter.gamescreen.events.spells.LightningSpellHitInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

public class StaticCannonController extends BaseController implements EntityListener, EventHandler {

    /**
     * One family serves as the entity listener filter, so only entities with a cannon component
     * reach entityAdded and entityRemoved.
     */
    private static final Family family = Family.all(StaticCannonComponent.class).get();

    /**
     * Behaviors keyed by cannon entity; update ticks all of them each frame.
     */
    private final BehaviorCollection<StaticCannonBehavior> behaviors = new BehaviorCollection<>();

    /**
     * One animation controller per cannon, keyed by entity; 16 is only the starting capacity.
     */
    private final ArrayMap<Entity, AnimationController> animCtrlMap = new ArrayMap<>(16);

    public StaticCannonController(GameContext ctx) {
        super(ctx);
        // Processing must be on for update to run and tick the behaviors.
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        engine.addEntityListener(family, this);

        ctx.getEventManager().addHandler(this,
                StaticCannonAnimationInfo.class,
                StaticCannonDestroyedInfo.class,
                LightningSpellHitInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeEntityListener(this);
    }

    ////////////////////////////////////////////
    //region Event listeners
    ////////////////////////////////////////////

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof StaticCannonAnimationInfo){
            // The source must be a cannon that entityAdded registered, since the map lookup
            // returns null for any other entity.
            animCtrlMap.get(source).handleAnimation((StaticCannonAnimationInfo) info);
        } else if (info instanceof StaticCannonDestroyedInfo) {
            StaticCannonDestroyedInfo i = (StaticCannonDestroyedInfo) info;

            handleCannonDestruction(i.item, i.isReasonBrokenPlatform);
        } else if (info instanceof LightningSpellHitInfo) {
            handleLightingSpell((LightningSpellHitInfo) info);
        }
    }

    private void handleLightingSpell(LightningSpellHitInfo info) {
        // Only the LOGIC phase counts, and only for targets with a cannon component; other phases
        // and targets are ignored.
        if (info.phase == LightningSpellHitInfo.Phase.LOGIC && Mappers.STATIC_CANNON.has(info.target)) {
            // A lightning hit is passed on as not caused by a broken platform.
            handleCannonDestruction(info.target, false);
        }
    }

    private void handleCannonDestruction(Entity cannon, boolean isReasonBrokenPlatform) {
        // Like the animation lookup, this needs a cannon still registered with the controller.
        StaticCannonBehavior behavior = behaviors.get(cannon);
        behavior.brake(isReasonBrokenPlatform);
    }

    @Override
    public void entityAdded(Entity entity) {
        behaviors.add(entity, new StaticCannonBehavior(entity, ctx));
        animCtrlMap.put(entity, new AnimationController(ctx, entity));
    }

    @Override
    public void entityRemoved(Entity entity) {
        behaviors.remove(entity);
        // removeKey returns the removed controller, so it can unregister its skeleton listener as
        // the entry goes.
        animCtrlMap.removeKey(entity).dispose();
    }

    //endregion

    @Override
    public void update(float delta) {
        super.update(delta);

        behaviors.update(delta);
    }

    private static class AnimationController extends AnimationState.AnimationStateAdapter {
        /**
         * Pending shot callback: set by a non-STOP action and used at most once, by the next
         * "projectile_out" event.
         */
        private StaticCannonAnimationInfo.Listener listener;

        private final GameContext ctx;
        private final Entity entity;
        private final SpatialComponent cSpacial;
        private final StaticCannonComponent cCannon;
        private final Skeleton skeleton;
        private final Bone boneOutPoint;
        /**
         * Computed once in the constructor from the direction then set; the skeleton setup below
         * depends on it.
         */
        private final boolean flipped;

        public AnimationController(GameContext ctx, Entity entity) {
            this.ctx = ctx;
            this.entity = entity;

            cSpacial = Mappers.SPATIAL.get(entity);
            cCannon = Mappers.STATIC_CANNON.get(entity);
            skeleton = Mappers.SKELETON.get(entity).skeleton;
            boneOutPoint = skeleton.findBone("out_point");

            // Left-facing means strictly between 90 and 270 degrees, e.g. 180 flips, while 90 and
            // 270 do not.
            flipped = cCannon.direction > 90f && cCannon.direction < 270f;

            // Flip horizontally when the cannon faces left.
            if (flipped) {
                // Negating the base bone's X scale mirrors the whole skeleton below it.
                skeleton.findBone("base").setScaleX(-skeleton.findBone("base").getScaleX());
            }

            // Rotate gun.
            skeleton.findBone("gun_direction")
                    .setRotation(flipped ? 180f - cCannon.direction : cCannon.direction);

            // Rotate saddle.
            Bone boneSaddle = skeleton.findBone("saddle_direction");
            // Ground cannons keep the saddle at 0 degrees, others turn it by -90.
            boneSaddle.setRotation(cCannon.standOnGround ? 0 : -90f);
            if (!cCannon.standOnGround) {
                // Bones have no flip in spine 3.5. A Y flip after the -90 rotation is the same as a
                // negative X scale before it.
                boneSaddle.setScaleX(-boneSaddle.getScaleX());
            }

            // The controller listens to its own cannon's animation events until dispose removes
            // it.
            SimpleSkelAnimInfo.inst().addListener(ctx, entity, this);
        }

        public void dispose() {
            SimpleSkelAnimInfo.inst().removeListener(ctx, entity, this);
        }

        public void handleAnimation(StaticCannonAnimationInfo i) {
            // STOP halts the animation and resets slots to the setup pose, so no mid-shot frame
            // stays on screen.
            if (i.action == StaticCannonAnimationInfo.Action.STOP) {
                SimpleSkelAnimInfo.inst().stop(ctx, entity);
                skeleton.setSlotsToSetupPose();
            } else {
                // Any other action stores the callback and starts "shooting" with setAnimation,
                // not a loop.
                listener = i.listener;
                SimpleSkelAnimInfo.inst().setAnimation(ctx, entity, "shooting");
            }
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            switch (event.getData().getName()) {
                case "projectile_out": {
                    // The bone's world position already holds the skeleton position: it is the
                    // muzzle point in game coordinates.
                    float x = boneOutPoint.getWorldX();
                    float y = boneOutPoint.getWorldY();

                    // Clearing the callback after one call means a repeated "projectile_out" fires
                    // no further shot until a new action sets it again.
                    if (listener != null) {
                        listener.shoot(x, y);
                        listener = null;
                    }

                    // The muzzle effect is shown even when no callback was waiting.
                    createShotEffect(x, y);
                } break;
            }
        }

        private void createShotEffect(float x, float y) {
            // Direction is in degrees and is turned to radians for the spatial, e.g. 180 becomes
            // about 3.14.
            float angle = cCannon.direction;

            PooledEngine engine = ctx.getEngine();
            Entity effect = engine.createEntity();
            DrawableFactory.initParticles(ctx, effect, "cannon_shot");
            DrawableFactory.destroyParticlesOnCompletion(effect);
            DrawableFactory.setOrderRelative(effect, entity, 1);
            Mappers.SPATIAL.get(effect)
                    .setPosition(x, y)
                    .setRotation(angle * MathUtils.degRad);

            // Same left-facing test as the constructor; for e.g. 180 degrees the rotation alone
            // would turn the effect upside down, and the Y flip rights it.
            if (angle > 90 && angle < 270) {
                Mappers.FLIP.get(effect).y = true;
            }

            engine.addEntity(effect);

            // The sound is played with the cannon entity passed along.
            ctx.getSounds().playSound("static_cannon_shot0", 1f, entity);
        }
    }
}
