/*
 * Runs the juggling-item rules, reacting to hero hits, lightning hits and platform-detach events,
 * and to juggling items entering or leaving the engine. Each hit spends one of the item's hits,
 * bounces it away from the hero and reports the running hit count through JugglingInfo. While hits
 * remain, the item goes INACTIVE for a short cutoff and then returns to FLYING; once none remain,
 * it stays INACTIVE. AnimationHandler drives the skeleton animation. CutoffHandler owns the timed
 * collision-mask switch, whose pending timer is cancelled if the item is hit again or removed.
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
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.entitytimer.EntityTimerListener;
import com.soldatix.magnetter.gamescreen.common.juggling.JugglingItemState;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.JugglingItemComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.HeroHitJugglingItemInfo;
import com.soldatix.magnetter.gamescreen.events.JugglingInfo;
import com.soldatix.magnetter.gamescreen.events.JugglingItemDetachedInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.spells.LightningSpellHitInfo;

public class JugglingItemController extends BaseController implements EventHandler, EntityListener {
    /**
     * Bounce scale passed to Box2dUtil.bounce: 8 while the item still has hits left after this
     * one, 5 for the hit that brings it to zero.
     */
    public static final float ITEM_BOUNCE_VELOCITY = 8f;
    public static final float ITEM_INACTIVE_BOUNCE_VELOCITY = 5f;

    private final AnimationHandler animHandler;
    private final CutoffHandler cutoffHandler;

    public JugglingItemController(GameContext ctx) {
        super(ctx);

        animHandler = new AnimationHandler(ctx);
        cutoffHandler = new CutoffHandler();
    }

    @Override
    public void addedToEngine(Engine engine) {
        ctx.getEventManager().addHandler(
                this,
                HeroHitJugglingItemInfo.class,
                LightningSpellHitInfo.class,
                JugglingItemDetachedInfo.class);

        // Registering for this family makes entityAdded give each new juggling item a random skin
        // and an idle loop.
        Family family = Family.all(JugglingItemComponent.class).get();
        engine.addEntityListener(family, this);
    }

    @Override
    public void entityAdded(Entity entity) {
        animHandler.onCreated(entity);
    }

    /**
     * An INACTIVE item may still have a pending cutoff timer from CutoffHandler.start. Cancelling
     * it keeps onTimeUp from running on an entity that has left the engine.
     */
    @Override
    public void entityRemoved(Entity entity) {
        JugglingItemComponent stateComponent = Mappers.JUGGLING_ITEM.get(entity);
        if (stateComponent.state.equals(JugglingItemState.INACTIVE)) {
            ctx.getSystems().entityTimersSystem.remove(entity);
        }
    }

    @Override
    public void removedFromEngine(Engine engine) {
        ctx.getEventManager().removeHandler(this);
        engine.removeEntityListener(this);
    }

    /**
     * Routes each subscribed event type to its handler; other types are ignored.
     */
    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof HeroHitJugglingItemInfo) {
            heroHitItem((HeroHitJugglingItemInfo) info);

        } else if (info instanceof LightningSpellHitInfo) {
            lightningHitItem((LightningSpellHitInfo) info);

        } else if (info instanceof JugglingItemDetachedInfo) {
            onDetachFromPlatform((JugglingItemDetachedInfo) info);
        }
    }

    /**
     * Plays the detach animation and spawns dust particles that follow the item and use the order
     * one below the item's.
     */
    private void onDetachFromPlatform(JugglingItemDetachedInfo info) {
        Entity item = info.item;

        // Update corresponding skeleton animation.
        animHandler.onDetached(item);

        // Create detach dust particles.
        Entity dustParticles = ctx.createEntity();
        DrawableFactory.initParticles(ctx, dustParticles, "chest_dust0");
        DrawableFactory.setOrder(dustParticles, Mappers.ORDER.get(item).order - 1);

        // The dust follows the item's position through a joint component but keeps its own
        // rotation.
        SimpleJointComponent joint = ctx.createComponent(SimpleJointComponent.class).init(item);
        joint.inheritRotation = false;

        dustParticles.add(joint);
        dustParticles.add(ctx.createComponent(BoundDeletionComponent.class).init(item));

        ctx.getEngine().addEntity(dustParticles);
    }

    /**
     * Only the LOGIC phase counts, and only for an item that still has hits left. The on-platform
     * check is taken before processItemHit, which turns ON_PLATFORM into FLYING. Such items are
     * freed from the platform and announced as detached, and they get no hit animation here, only
     * the detach animation from the detach handler.
     */
    private void lightningHitItem(LightningSpellHitInfo info) {
        if (info.phase == LightningSpellHitInfo.Phase.LOGIC) {
            if (info.jugglingItem != null) {
                JugglingItemComponent itemState = Mappers.JUGGLING_ITEM.get(info.jugglingItem);
                if (itemState.hitRemained > 0) {
                    Body itemBody = Mappers.PHYSICS.get(info.jugglingItem).body;

                    boolean onPlatform = isOnPlatform(itemState);
                    if (onPlatform) {
                        hitItemFromPlatform(info.jugglingItem, itemBody);
                        cutoffHandler.setActiveItemMask(itemBody); // Need to be set manually through cutoff handler.
                        JugglingItemDetachedInfo.dispatch(ctx, info.jugglingItem);
                    }

                    processItemHit(ctx.getHero(), itemState, info.jugglingItem, itemBody);

                    if (!onPlatform) {
                        animationOnHit(itemState, info.jugglingItem);
                    }
                }
            }
        }
    }

    /**
     * Plays destroy when the hit left zero hits, otherwise hit.
     */
    private void animationOnHit(JugglingItemComponent itemState, Entity item) {
        if (itemState.hitRemained == 0) {
            animHandler.onDestroyed(item);
        } else {
            animHandler.onHit(item);
        }
    }

    /**
     * Takes the item body's first joint as the link to its platform, whose body user data is the
     * platform entity. The item is removed from that platform's list by identity; if it is not
     * there, a RuntimeException is thrown before the joint is touched.
     */
    private void hitItemFromPlatform(Entity item, Body itemBody) {
        JointEdge jointEdge = itemBody.getJointList().get(0);
        Entity platform = (Entity) jointEdge.other.getUserData();
        boolean removed = Mappers.PLATFORM_ITEMS.get(platform).items.removeValue(item, true);
        if (!removed ) {
            throw new RuntimeException("Juggling item was not found on platform");
        }
        // Destroy the joint completely, so that item can fly freely.
        ctx.getWorld().destroyJoint(jointEdge.joint);
    }

    /**
     * A hero hit triggers a face-impact event, then the same hit processing and animation as a
     * lightning hit, without freeing the item from a platform.
     */
    private void heroHitItem(HeroHitJugglingItemInfo info) {
        Entity item = info.item;

        HeroFaceImpactInfo.dispatch(ctx);

        Body itemBody = Mappers.PHYSICS.get(item).body;
        JugglingItemComponent itemState = Mappers.JUGGLING_ITEM.get(item);

        processItemHit(info.hero, itemState, item, itemBody);
        animationOnHit(itemState, item);
    }

    private void processItemHit(Entity hero, JugglingItemComponent itemState, Entity item, Body itemBody) {
        // Decrement comes first: with maxHealth 3, the third hit leaves 0 and makes the item
        // INACTIVE.
        // A hit during the cutoff window drops its pending timer, so it cannot reactivate the item.
        if (isInactive(itemState)) {
            ctx.getSystems().entityTimersSystem.remove(item);
        }

        itemState.hitRemained--;
        itemState.hitAmount++;

        // The first hit moves ON_PLATFORM to FLYING, but the item can still become INACTIVE below
        // at zero hits, or in CutoffHandler.start.
        if (isOnPlatform(itemState)) {
            itemState.state = JugglingItemState.FLYING;
        }
        if (itemState.hitRemained == 0) {
            itemState.state = JugglingItemState.INACTIVE;
        }

        float scl = itemState.hitRemained > 0 ? ITEM_BOUNCE_VELOCITY : ITEM_INACTIVE_BOUNCE_VELOCITY;
        Box2dUtil.bounce(hero, itemBody, scl);

        // With hits left, the item is disabled for the cutoff window and then reactivated by its
        // timer. At zero no timer is started, so it stays INACTIVE with the inactive mask.
        if (itemState.hitRemained > 0) {
            cutoffHandler.start(ctx, item, itemBody, itemState);
        } else {
            cutoffHandler.setInactiveItemMask(itemBody); // Item has no hits left, set its collision mask manually.
        }

        // hitAmount is the running count, so the second hit on an item reports 2.
        JugglingInfo.dispatch(itemState.hitAmount, item, ctx);
    }

    private boolean isOnPlatform(JugglingItemComponent state) {
        return state.state == JugglingItemState.ON_PLATFORM;
    }

    private boolean isInactive(JugglingItemComponent state) {
        return state.state == JugglingItemState.INACTIVE;
    }

    //region AnimationHandler class
    private static class AnimationHandler {
        private final GameContext ctx;

        public AnimationHandler(GameContext ctx) {
            this.ctx = ctx;
        }

        public void onCreated(Entity entity) {
            if (isApplicable(entity)) {
                SimpleSkelAnimInfo.inst().skinRandom(ctx, entity);
                SimpleSkelAnimInfo.inst().setAnimationLoop(ctx, entity, "idle");
            }
        }

        public void onDetached(Entity entity) {
            if (isApplicable(entity)) {
                SimpleSkelAnimInfo.inst().setAnimation(ctx, entity, "detach");
            }
        }

        public void onHit(Entity entity) {
            if (isApplicable(entity)) {
                SimpleSkelAnimInfo.inst().setAnimation(ctx, entity, "hit");
            }
        }

        public void onDestroyed(Entity entity) {
            if (isApplicable(entity)) {
                SimpleSkelAnimInfo.inst().setAnimation(ctx, entity, "destroy");
            }
        }

        private boolean isApplicable(Entity entity) {
            return Mappers.SKELETON_ANIMATION.has(entity);
        }
    }
    //endregion

    //region CutoffHandler class
    private static class CutoffHandler implements EntityTimerListener {
        private static final float HIT_CUTOFF = 0.25f;

        public void start(GameContext ctx, Entity item, Body itemBody, JugglingItemComponent itemState) {
            ctx.getSystems().entityTimersSystem.startTimer(item, this, HIT_CUTOFF);
                    // Deactivate item.
                    setInactiveItemMask(itemBody);
            itemState.state = JugglingItemState.INACTIVE;
        }

        @Override
        public void onTimeUp(Entity entity) {
            // Reactivate item.
            setActiveItemMask(Mappers.PHYSICS.get(entity).body);
            Mappers.JUGGLING_ITEM.get(entity).state = JugglingItemState.FLYING;
        }

        /**
         * setActiveItemMask is used on reactivation and when lightning frees an item from its
         * platform; setInactiveItemMask is used during the cutoff and after the last hit.
         */
        private void setActiveItemMask(Body itemBody) {
            Box2dUtil.setMask(itemBody, (short) 1275);
        }

        private void setInactiveItemMask(Body itemBody) {
            Box2dUtil.setMask(itemBody, (short) 1278);
        }
    }
    //endregion
}
