/*
 * Controls money bags in the same way that juggling eggs are controlled: hero hits, lightning hits
 * and detach events feed a shared hit-counting path that updates MoneyBagComponent, bounces the
 * body and picks an animation. Each hit that leaves hits remaining opens a 0.25-second cutoff
 * through CutoffHandler, whose timer later restores the FLYING state, the active mask and the
 * lighting target. The hit that uses the last hit switches the bag to INACTIVE, cancels its timer
 * and removes its lighting target. Hero hits also spawn a coin particle effect, and the detach
 * dust is triggered by a MoneyBagDetachedInfo event.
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
import com.soldatix.magnetter.gamescreen.components.objects.MoneyBagComponent;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.HeroHitMoneyBagInfo;
import com.soldatix.magnetter.gamescreen.events.MoneyBagDetachedInfo;
import com.soldatix.magnetter.gamescreen.events.MoneyBagJugglingInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.spells.LightningSpellHitInfo;

public class MoneyBagController extends BaseController implements EventHandler, EntityListener {

    /**
     * Bounce scales for a hit that leaves the bag active (10) and for the hit that makes it
     * inactive (7).
     */
    public static final float ITEM_BOUNCE_VELOCITY = 10f;
    public static final float ITEM_INACTIVE_BOUNCE_VELOCITY = 7f;

    private final AnimationHandler animHandler;
    private final CutoffHandler cutoffHandler;

    public MoneyBagController(GameContext ctx) {
        super(ctx);

        animHandler = new AnimationHandler(ctx);
        cutoffHandler = new CutoffHandler();
    }

    @Override
    public void addedToEngine(Engine engine) {
        ctx.getEventManager().addHandler(this,
                HeroHitMoneyBagInfo.class,
                LightningSpellHitInfo.class,
                MoneyBagDetachedInfo.class);

        engine.addEntityListener(Family.all(MoneyBagComponent.class).get(), this);
    }

    @Override
    public void entityAdded(Entity entity) {
        animHandler.onCreated(entity);
    }

    @Override
    public void entityRemoved(Entity entity) {
        // Cancels a pending cutoff timer when a bag leaves the engine.
        ctx.getSystems().entityTimersSystem.remove(entity);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        ctx.getEventManager().removeHandler(this);
        engine.removeEntityListener(this);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof HeroHitMoneyBagInfo) {
            heroHitItem((HeroHitMoneyBagInfo) info);
        } else if (info instanceof LightningSpellHitInfo) {
            lightningHitItem((LightningSpellHitInfo) info);
        } else if (info instanceof MoneyBagDetachedInfo) {
            // Handles every MoneyBagDetachedInfo, including the one this controller dispatches
            // itself when lightning knocks a bag off a platform.
            onDetachFromPlatform((MoneyBagDetachedInfo) info);
        }
    }

    private void onDetachFromPlatform(MoneyBagDetachedInfo info) {
        Entity item = info.item;
        animHandler.onDetached(item);

        Entity dustParticles = ctx.createEntity();
        DrawableFactory.initParticles(ctx, dustParticles, "chest_dust0");
        // Places the dust one order step below the bag so that it draws behind it.
        DrawableFactory.setOrder(dustParticles, Mappers.ORDER.get(item).order - 1);
        SimpleJointComponent joint = ctx.createComponent(SimpleJointComponent.class).init(item);
        // The dust follows the bag's position but not its rotation.
        joint.inheritRotation = false;
        dustParticles.add(joint);
        dustParticles.add(ctx.createComponent(BoundDeletionComponent.class).init(item));
        ctx.getEngine().addEntity(dustParticles);
    }

    private void lightningHitItem(LightningSpellHitInfo info) {
        Entity entity = info.target;
        // Only the LOGIC phase changes state; a target without MoneyBagComponent or with no hits
        // left is ignored.
        if (info.phase != LightningSpellHitInfo.Phase.LOGIC) return; // This event should be processed on the LOGIC phase

        MoneyBagComponent itemState = Mappers.MONEY_BAG.get(entity);
        if (itemState == null) return;
        if (itemState.hitRemained <= 0) return;

        Body itemBody = Mappers.PHYSICS.get(entity).body;

        // Checked before processItemHit, which moves an ON_PLATFORM bag to FLYING.
        boolean onPlatform = isOnPlatform(itemState);
        if (onPlatform) {
            hitItemFromPlatform(entity, itemBody);
            cutoffHandler.setActiveItemMask(itemBody);
            // Dust and the detach animation come from the event handler rather than a direct call.
            MoneyBagDetachedInfo.dispatch(ctx, entity);
        }

        processItemHit(ctx.getHero(), itemState, entity, itemBody);
        animationOnHit(itemState, entity);
    }

    private void animationOnHit(MoneyBagComponent itemState, Entity item) {
        // Evaluated after the decrement, so only the hit that reaches exactly 0 plays "break".
        if (itemState.hitRemained == 0) {
            animHandler.onDestroyed(item);
        } else {
            animHandler.onHit(item);
        }
    }

    private void hitItemFromPlatform(Entity item, Body itemBody) {
        // The first joint on the body is taken as the platform joint, and the other body's user
        // data is the platform entity.
        JointEdge jointEdge = itemBody.getJointList().get(0);
        Entity platform = (Entity) jointEdge.other.getUserData();
        // An identity match is required; if the bag is not in the platform's item list, a
        // RuntimeException is thrown before the joint is destroyed.
        if (!Mappers.PLATFORM_ITEMS.get(platform).items.removeValue(item, true)) {
            throw new RuntimeException("Money bag was not found on platform");
        }
        ctx.getWorld().destroyJoint(jointEdge.joint);
    }

    private void heroHitItem(HeroHitMoneyBagInfo info) {
        Entity item = info.item;

        HeroFaceImpactInfo.dispatch(ctx);

        Body itemBody = Mappers.PHYSICS.get(item).body;
        MoneyBagComponent itemState = Mappers.MONEY_BAG.get(item);

        processItemHit(info.hero, itemState, item, itemBody);
        animationOnHit(itemState, item);

        // Only hero hits produce coins; lightning hits do not reach this method.
        createCoinsEffect(item);
    }

    private void processItemHit(Entity hero, MoneyBagComponent itemState, Entity item, Body itemBody) {
        itemState.hitRemained--;
        itemState.hitAmount++;
        if (isOnPlatform(itemState)) {
            itemState.state = JugglingItemState.FLYING;
        }
        // Overrides the FLYING state set just above, so a bag with one hit left that is hit on its
        // platform goes straight to INACTIVE.
        if (itemState.hitRemained == 0) {
            itemState.state = JugglingItemState.INACTIVE;
        }

        float scl;
        if (isInactive(itemState))
            scl = ITEM_INACTIVE_BOUNCE_VELOCITY;
        else
            scl = ITEM_BOUNCE_VELOCITY;
        Box2dUtil.bounce(hero, itemBody, scl);

        // Both branches set the inactive mask: either for the 0.25-second cutoff or permanently.
        if (!isInactive(itemState)) {
            cutoffHandler.start(ctx, item, itemBody, itemState);
        } else {
            cutoffHandler.makeInactive(ctx, item, itemBody);
        }

        // Dispatch events update to update listeners.
        MoneyBagJugglingInfo.dispatch(itemState.hitAmount, item, ctx);
    }

    private boolean isOnPlatform(MoneyBagComponent state) {
        return state.state == JugglingItemState.ON_PLATFORM;
    }

    private boolean isInactive(MoneyBagComponent state) {
        return state.state == JugglingItemState.INACTIVE;
    }

    private void createCoinsEffect(Entity item) {
        Entity entity = ctx.createEntity();
        DrawableFactory.initParticles(ctx, entity, "money_bag_coins");
        // The coins start at the bag's position, draw one order step above it, and remove
        // themselves when the particles finish.
        DrawableFactory.setPosition(entity, item);
        DrawableFactory.setOrderRelative(entity, item, 1);
        DrawableFactory.destroyParticlesOnCompletion(entity);
        ctx.getEngine().addEntity(entity);
    }

    /**
     * Unlike the egg handler, this one does not check for a skeleton animation component and uses
     * the default track for every clip.
     */
    private static class AnimationHandler {
        private final GameContext ctx;

        public AnimationHandler(GameContext ctx) {
            this.ctx = ctx;
        }

        public void onCreated(Entity entity) {
            SimpleSkelAnimInfo.inst().setAnimationLoop(ctx, entity, "idle");
        }
        public void onDetached(Entity entity) {
            SimpleSkelAnimInfo.inst().setAnimation(ctx, entity, "squash");
        }
        public void onHit(Entity entity) {
            SimpleSkelAnimInfo.inst().setAnimation(ctx, entity, "squash");
        }
        public void onDestroyed(Entity entity) {
            SimpleSkelAnimInfo.inst().setAnimation(ctx, entity, "break");
        }
    }

    private static class CutoffHandler implements EntityTimerListener {
        private static final float HIT_CUTOFF = 0.25f;

        /**
         * The timer is started first, and then the mask, state and lighting target are switched
         * off until onTimeUp.
         */
        public void start(GameContext ctx, Entity item, Body itemBody, MoneyBagComponent itemState) {
            ctx.getSystems().entityTimersSystem.startTimer(item, this, HIT_CUTOFF);

            setInactiveItemMask(itemBody);
            itemState.state = JugglingItemState.HIT_CUTOFF;
            Mappers.LIGHTING_TARGET.get(item).active = false;
        }

        @Override
        public void onTimeUp(Entity entity) {
            MoneyBagComponent mbc = Mappers.MONEY_BAG.get(entity);
            // A bag that became INACTIVE, or whose component was removed during the window, stays
            // as it is.
            if (mbc == null || mbc.state == null || mbc.state == JugglingItemState.INACTIVE) return;

            setActiveItemMask(Mappers.PHYSICS.get(entity).body);
            Mappers.MONEY_BAG.get(entity).state = JugglingItemState.FLYING;
            Mappers.LIGHTING_TARGET.get(entity).active = true;
        }

        public void makeInactive(GameContext ctx, Entity item, Body itemBody) {
            // Cancels any cutoff still pending so that it cannot restore the active mask after the
            // last hit.
            ctx.getSystems().entityTimersSystem.remove(item);

            setInactiveItemMask(itemBody);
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
