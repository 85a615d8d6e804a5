/*
 * Reacts to chest events: opening, hero hits, lightning hits, forced opening and detachment from a
 * platform. Hits bounce the hero off the chest body and either play a hit animation or break the
 * chest. Breaking marks the chest broken, drops its lightning target component, dispatches a chest
 * broken event, switches the body to the inactive collision mask and may trigger a random
 * explosion. Lightning also detaches chests still on a platform and counts hits for non-normal
 * chests. Detachment spawns dust particles joined to the chest.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.soldatix.magnetter.common.CommonUtils;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.ChestState;
import com.soldatix.magnetter.gamescreen.common.ChestType;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.ChestHitCounterComponent;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.ChestComponent;
import com.soldatix.magnetter.gamescreen.entities.hero.CommonEffects;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.ChestDetachedInfo;
import com.soldatix.magnetter.gamescreen.events.ForceOpenChestInfo;
import com.soldatix.magnetter.gamescreen.events.OpenChestInfo;
import com.soldatix.magnetter.gamescreen.events.RevealBonusInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.chest.ChestBrokenInfo;
import com.soldatix.magnetter.gamescreen.events.chest.HeroHitChestInfo;
import com.soldatix.magnetter.gamescreen.events.spells.LightningSpellHitInfo;

public class ChestController extends BaseController implements EventHandler {

    /**
     * Hero bounce speeds: 7 when the hit breaks the chest, 10 when it stays closed, chosen in
     * heroHitChest; forced opening always uses 7.
     */
    public static final float CHEST_BOUNCE_VELOCITY = 7f;
    public static final float CHEST_CLOSED_BOUNCE_VELOCITY = 10f;

    /**
     * One of these opening animations is picked at random for each opening.
     */
    private final static String[] ANIM_OPENING = {"opening0", "opening1"};

    public ChestController(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void addedToEngine(Engine engine) {
        ctx.getEventManager().addHandler(this,
                OpenChestInfo.class,
                HeroHitChestInfo.class,
                LightningSpellHitInfo.class,
                ChestDetachedInfo.class,
                ForceOpenChestInfo.class
        );
    }

    @Override
    public void removedFromEngine(Engine engine) {
        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof OpenChestInfo) {
            processOpenChestInfo((OpenChestInfo) info, source);

        } else if (info instanceof HeroHitChestInfo) {
            heroHitChest((HeroHitChestInfo) info);

        } else if (info instanceof LightningSpellHitInfo) {
            lightningHitChest((LightningSpellHitInfo) info);

        } else if (info instanceof ChestDetachedInfo) {
            onDetachFromPlatform((ChestDetachedInfo) info);

        } else if (info instanceof ForceOpenChestInfo) {
            forceOpen((ForceOpenChestInfo) info);

        }
    }

    private void forceOpen(ForceOpenChestInfo info) {
        Body chestBody = Mappers.PHYSICS.get(info.chest).body;
        // Forced opening always breaks the chest, so it uses the smaller bounce speed.
        Box2dUtil.bounce(ctx.getHero(), chestBody, CHEST_BOUNCE_VELOCITY);
        ctx.getSounds().playSound(Sounds.CHEST_HIT);

        ChestType chestType = EntityUtils.resolveChestType(info.chest);
        brakeChest(info.chest, chestType, chestBody);
    }

    private void lightningHitChest(LightningSpellHitInfo info) {
        if (info.phase == LightningSpellHitInfo.Phase.LOGIC) {
            ChestComponent cChest = Mappers.CHEST.get(info.target);
            // Entities without a chest component and chests already broken are ignored, so
            // repeated hits cannot break a chest twice.
            if (cChest == null || cChest.chestState == ChestState.BROKEN) {
                return;
            }
            Body chestBody = Mappers.PHYSICS.get(info.target).body;

            //Whatever the chest state was it goes down.
            if (cChest.chestState == ChestState.ON_PLATFORM) {
                //Detach the chest from platform
                hitChestFromPlatform(info.target, chestBody);
                //Perform the platform piece down
                EntityUtils.chestHitFromPlatform(chestBody, info.target, false, ctx);
            }

            ChestType chestType = EntityUtils.resolveChestType(info.target);
            if (chestType == ChestType.NORMAL) {
                //Normal chests are broken by the first hit
                brakeChest(info.target, chestType, chestBody);

            } else {
                // Non-normal chests need two lightning hits: hitAmount 0 becomes 1 and plays the
                // hit animation, and the next hit, seeing 1, breaks the chest; only lightning
                // raises this counter here.
                ChestHitCounterComponent cHitCounter = Mappers.CHEST_HIT_COUNTER.get(info.target);
                int currHitCount = cHitCounter.hitAmount;
                if (currHitCount == 0) {
                    //This was chests first hit
                    cHitCounter.hitAmount++;
                    playChestHitAnim(info.target);

                } else {
                    //This hit is second and final
                    brakeChest(info.target, chestType, chestBody);

                }
            }
        }
    }

    private void hitChestFromPlatform(Entity chest, Body chestBody) {
        // The first joint of the chest body is taken as the one to its platform, and the other
        // body's user data as the platform entity.
        JointEdge jointEdge = chestBody.getJointList().get(0);
        Entity platform = (Entity) jointEdge.other.getUserData();

        // Removal compares by identity; a chest missing from the platform's item list throws
        // instead of continuing.
        if (!Mappers.PLATFORM_ITEMS.get(platform).items.removeValue(chest, true)) {
            throw new RuntimeException("Chest was not found on platform");
        }
        ctx.getWorld().destroyJoint(jointEdge.joint);

        // A small upward push of 3 after the joint is destroyed starts the chest's fall.
        chestBody.setLinearVelocity(0, 3f);
    }

    private void heroHitChest(HeroHitChestInfo info) {
        Body chestBody = Mappers.PHYSICS.get(info.chest).body;
        // The hit event, not this controller, decides whether a hero hit breaks the chest.
        Box2dUtil.bounce(info.hero, chestBody, info.isChestBroken ? CHEST_BOUNCE_VELOCITY : CHEST_CLOSED_BOUNCE_VELOCITY);
        ctx.getSounds().playSound(Sounds.CHEST_HIT);

        if (info.isChestBroken) {
            brakeChest(info.chest, info.chestType, chestBody);
        } else {
            playChestHitAnim(info.chest);
        }
    }

    private void playChestHitAnim(Entity chest) {
        SimpleSkelAnimInfo.inst().setAnimation(ctx, chest, "hit");
    }

    private void brakeChest(Entity chest, ChestType chestType, Body chestBody) {
        // Marking the chest BROKEN makes later lightning hits return early.
        Mappers.CHEST.get(chest).chestState = ChestState.BROKEN;
        //Remove 'lightable' target component as the chest is broken
        chest.remove(LightingTargetComponent.class);

        ChestBrokenInfo.dispatch(chest, chestType, ctx);
        setBrokenChestMask(chestBody);

        //Possible explosion on chest destroy
        boolean explosion = MathUtils.randomBoolean(ctx.getDataProvider().getProgressBonuses().explosionOnChestOpeningChance);
        if (explosion) {
            SpatialComponent sp = Mappers.SPATIAL.get(chest);
            // The explosion and its visual effect are placed at the chest's spatial position.
            ctx.getUtils().explosionUtil.makeExplosion(sp.x, sp.y, 3.5f);
            CameraShakeInfo.dispatchStrong(ctx);
            ctx.getSounds().playSound("explosion0");

            Entity explosionE = CommonEffects.explosion(ctx, chest, sp);
            ctx.getEngine().addEntity(explosionE);
        }
    }

    /** Applies the collision mask used by broken chests. */
    private void setBrokenChestMask(Body chestBody) {
        Box2dUtil.setMask(chestBody, Masks.INACTIVE_ITEM);
    }

    private void processOpenChestInfo(OpenChestInfo info, Entity source) {
        // Source is the chest entity; the bonus reveal is fired together with the opening
        // animation.
        SimpleSkelAnimInfo.inst().setAnimation(ctx, source, CommonUtils.random(ANIM_OPENING));
        RevealBonusInfo.fire(info.bonus, source, ctx);
    }

    private void onDetachFromPlatform(ChestDetachedInfo info) {
        Entity chest = info.chest;
        Entity entity = ctx.createEntity();
        DrawableFactory.initParticles(ctx, entity, "chest_dust0");
        // The dust gets a draw order one step below the chest's own order.
        DrawableFactory.setOrder(entity, Mappers.ORDER.get(chest).order - 1);

        // The joint ties the dust to the chest with rotation inheritance turned off, and bound
        // deletion is tied to the same chest.
        SimpleJointComponent cJoint = ctx.createComponent(SimpleJointComponent.class).init(chest);
        cJoint.inheritRotation = false;
        entity.add(cJoint);

        BoundDeletionComponent cBoundDeletion = ctx.createComponent(BoundDeletionComponent.class);
        entity.add(cBoundDeletion.init(chest));

        ctx.getEngine().addEntity(entity);
    }
}
