/*
 * Controls juggling eggs: reacts to hero hits, lightning hits and platform-detach events by
 * updating each egg's JugglingEggComponent, bouncing its body and driving its skeleton animation.
 * Both hit paths end in processItemHit, which uses up one remaining hit. While hits remain,
 * CutoffHandler puts the egg into a short HIT_CUTOFF window with an inactive collision mask until
 * an entity timer restores it to FLYING. When the last hit is used, the egg becomes INACTIVE for
 * good. The controller must be added to the engine before it receives events or sees new eggs, and
 * removing it unregisters both hooks.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.entitytimer.EntityTimerListener;
import com.soldatix.magnetter.gamescreen.common.juggling.JugglingItemState;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.components.objects.JugglingEggComponent;
import com.soldatix.magnetter.gamescreen.events.EggJugglingInfo;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.HeroHitJugglingEggInfo;
import com.soldatix.magnetter.gamescreen.events.JugglingEggDetachedInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.spells.LightningSpellHitInfo;

public class JugglingEggController extends BaseController implements EventHandler, EntityListener {

    /**
     * Bounce scale passed to Box2dUtil.bounce while the egg still has hits left;
     * ITEM_INACTIVE_BOUNCE_VELOCITY is used for the hit that empties hitRemained.
     */
    public static final float ITEM_BOUNCE_VELOCITY = 10f;
    public static final float ITEM_INACTIVE_BOUNCE_VELOCITY = 7f;

    private final AnimationHandler animHandler;
    private final CutoffHandler cutoffHandler;

    public JugglingEggController(GameContext ctx) {
        super(ctx);

        animHandler = new AnimationHandler(ctx);
        cutoffHandler = new CutoffHandler();
    }

    @Override
    public void addedToEngine(Engine engine) {
        // The event handler and the entity listener are registered together here and removed
        // together in removedFromEngine.
        ctx.getEventManager().addHandler(this,
                HeroHitJugglingEggInfo.class,
                LightningSpellHitInfo.class,
                JugglingEggDetachedInfo.class);

        engine.addEntityListener(Family.all(JugglingEggComponent.class).get(), this);
    }

    @Override
    public void entityAdded(Entity entity) {
        animHandler.onCreated(entity);
    }

    @Override
    public void entityRemoved(Entity entity) {
        // Drops any pending cutoff timer so onTimeUp is not called for an egg that has left the
        // engine.
        ctx.getSystems().entityTimersSystem.remove(entity);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        ctx.getEventManager().removeHandler(this);
        engine.removeEntityListener(this);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof HeroHitJugglingEggInfo) {
            heroHitItem((HeroHitJugglingEggInfo) info);
        } else if (info instanceof LightningSpellHitInfo) {
            lightningHitItem((LightningSpellHitInfo) info);
        } else if (info instanceof JugglingEggDetachedInfo) {
            onDetachFromPlatform(((JugglingEggDetachedInfo) info).item);
        }
    }

    private void onDetachFromPlatform(Entity item) {
        animHandler.onDetached(item);

        // Creating dust particles behind the item
        Entity dustParticles = ctx.createEntity();
        DrawableFactory.initParticles(ctx, dustParticles, "chest_dust0");
        // One below the egg's own order, so the dust draws beneath it.
        DrawableFactory.setOrder(dustParticles, Mappers.ORDER.get(item).order - 1);
        // Attaches the dust to the egg, following it without taking on its rotation.
        SimpleJointComponent joint = ctx.createComponent(SimpleJointComponent.class).init(item);
        joint.inheritRotation = false;
        dustParticles.add(joint);
        dustParticles.add(ctx.createComponent(BoundDeletionComponent.class).init(item));
        ctx.getEngine().addEntity(dustParticles);
    }

    /**
     * Reached through handle on every LightningSpellHitInfo; only targets that carry a
     * JugglingEggComponent are affected.
     */
    private void lightningHitItem(LightningSpellHitInfo info) {
        if (info.phase != LightningSpellHitInfo.Phase.LOGIC) return; // This event should be processed on the LOGIC phase

        JugglingEggComponent itemState = Mappers.JUGGLING_EGG.get(info.target);
        if (itemState == null) return;
        // An egg with no hits left ignores lightning, so an INACTIVE egg is not processed again.
        if (itemState.hitRemained <= 0) return;

        Body itemBody = Mappers.PHYSICS.get(info.target).body;

        // Read before processItemHit, because that call moves the state away from ON_PLATFORM.
        boolean onPlatform = isOnPlatform(itemState);
        if (onPlatform) {
            hitItemFromPlatform(info.target, itemBody);
            cutoffHandler.setActiveItemMask(itemBody);
            // Called directly here; the JugglingEggDetachedInfo path reaches the same method
            // through handle.
            onDetachFromPlatform(info.target);
        }

        processItemHit(ctx.getHero(), itemState, info.target, itemBody);
        animationOnHit(itemState, info.target);
    }

    private void animationOnHit(JugglingEggComponent itemState, Entity item) {
        // Tested after processItemHit has decremented the counter, so the hit that takes
        // hitRemained from 1 to 0 plays "destroy".
        if (itemState.hitRemained == 0) {
            animHandler.onDestroyed(item);
        } else {
            animHandler.onHit(item);
        }
    }

    private void hitItemFromPlatform(Entity item, Body itemBody) {
        // Takes the first joint on the body as the platform joint, and the body on its other end
        // carries the platform entity as user data.
        JointEdge jointEdge = itemBody.getJointList().get(0);
        Entity platform = (Entity) jointEdge.other.getUserData();
        // Array.removeValue with identity set to true matches this exact entity; if it is missing,
        // the platform's list and the physics joint no longer match and a RuntimeException is
        // thrown.
        if (!Mappers.PLATFORM_ITEMS.get(platform).items.removeValue(item, true)) {
            throw new RuntimeException("Juggling item was not found on platform");
        }
        ctx.getWorld().destroyJoint(jointEdge.joint);
    }

    private void heroHitItem(HeroHitJugglingEggInfo info) {
        Entity item = info.item;

        // Unlike the lightning path, this path does not check phase or hitRemained before
        // processing.
        HeroFaceImpactInfo.dispatch(ctx);

        Body itemBody = Mappers.PHYSICS.get(item).body;
        JugglingEggComponent itemState = Mappers.JUGGLING_EGG.get(item);

        processItemHit(info.hero, itemState, item, itemBody);
        animationOnHit(itemState, item);
    }

    /**
     * Example with hitRemained 2: the first hit leaves 1 and hitAmount 1, bounces at 10 and starts
     * the cutoff. The second hit leaves 0, sets INACTIVE, bounces at 7 and calls makeInactive.
     */
    private void processItemHit(Entity hero, JugglingEggComponent itemState, Entity item, Body itemBody) {
        itemState.hitRemained--;
        itemState.hitAmount++;
        if (isOnPlatform(itemState)) {
            itemState.state = JugglingItemState.FLYING;
        }
        // Checked after the platform test, so INACTIVE wins even on a first hit from the platform.
        if (itemState.hitRemained == 0) {
            itemState.state = JugglingItemState.INACTIVE;
        }

        float scl;
        if (isInactive(itemState))
            scl = ITEM_INACTIVE_BOUNCE_VELOCITY;
        else
            scl = ITEM_BOUNCE_VELOCITY;
        Box2dUtil.bounce(hero, itemBody, scl);

        if (!isInactive(itemState)) {
            cutoffHandler.start(ctx, item, itemBody, itemState);
        } else {
            cutoffHandler.makeInactive(ctx, item, itemBody);
        }

        // Dispatch events update to update listeners.
        EggJugglingInfo.dispatch(itemState.hitAmount, item, ctx);
    }

    private boolean isOnPlatform(JugglingEggComponent state) {
        return state.state == JugglingItemState.ON_PLATFORM;
    }

    private boolean isInactive(JugglingEggComponent state) {
        return state.state == JugglingItemState.INACTIVE;
    }

    /**
     * Plays skeleton animations only on eggs that have a skeleton animation component; other eggs
     * are skipped silently.
     */
    private static class AnimationHandler {
        private static final int TRACK_GENERAL = 0;
        /**
         * The detach clip runs on its own track, separate from the idle/hit/destroy clips on track
         * 0.
         */
        private static final int TRACK_DETACH = 10;

        private final GameContext ctx;

        public AnimationHandler(GameContext ctx) {
            this.ctx = ctx;
        }

        public void onCreated(Entity entity) {
            if (isApplicable(entity)) {
                SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).skinRandom(ctx, entity);
                SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimationLoop(ctx, entity, "idle");
            }
        }

        public void onDetached(Entity entity) {
            if (isApplicable(entity)) {
                // The looping idle on the general track is stopped before the one-shot detach clip
                // starts.
                SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).stop(ctx, entity);
                SimpleSkelAnimInfo.inst().track(TRACK_DETACH).setAnimation(ctx, entity, "detach");
            }
        }

        public void onHit(Entity entity) {
            if (isApplicable(entity)) {
                SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimation(ctx, entity, "hit");
            }
        }

        public void onDestroyed(Entity entity) {
            if (isApplicable(entity)) {
                SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimation(ctx, entity, "destroy");
            }
        }

        private boolean isApplicable(Entity entity) {
            return Mappers.SKELETON_ANIMATION.has(entity);
        }
    }

    /**
     * Stateless, so the controller's single instance serves as the timer listener for every egg.
     */
    private static class CutoffHandler implements EntityTimerListener {
        /**
         * The cutoff window is 0.25 seconds of entity-timer time.
         */
        private static final float HIT_CUTOFF = 0.25f;

        public void start(GameContext ctx, Entity item, Body itemBody, JugglingEggComponent itemState) {
            ctx.getSystems().entityTimersSystem.startTimer(item, this, HIT_CUTOFF);

            // During the cutoff, the inactive mask and the disabled lighting target keep the egg
            // from being hit again.
            setInactiveItemMask(itemBody);
            itemState.state = JugglingItemState.HIT_CUTOFF;
            Mappers.LIGHTING_TARGET.get(item).active = false;
        }

        @Override
        public void onTimeUp(Entity entity) {
            JugglingEggComponent jec = Mappers.JUGGLING_EGG.get(entity);
            // Returns early if the component is gone or the egg went INACTIVE during the window;
            // makeInactive also cancels the timer.
            if (jec == null || jec.state == null || jec.state == JugglingItemState.INACTIVE) return;

            setActiveItemMask(Mappers.PHYSICS.get(entity).body);
            Mappers.JUGGLING_EGG.get(entity).state = JugglingItemState.FLYING;
            Mappers.LIGHTING_TARGET.get(entity).active = true;
        }

        public void makeInactive(GameContext ctx, Entity item, Body itemBody) {
            ctx.getSystems().entityTimersSystem.remove(item);

            setInactiveItemMask(itemBody);
            // Removed rather than deactivated, so onTimeUp and start would no longer find a
            // LightingTargetComponent on this egg.
            item.remove(LightingTargetComponent.class);
        }

        private void setActiveItemMask(Body itemBody) {
            Box2dUtil.setMask(itemBody, Masks.FLYING_JUGGLING_ITEM);
        }

        private void setInactiveItemMask(Body itemBody) {
            Box2dUtil.setMask(itemBody, Masks.INACTIVE_ITEM);
        }
    }

}
