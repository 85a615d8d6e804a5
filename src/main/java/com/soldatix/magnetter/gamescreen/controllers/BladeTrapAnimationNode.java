/*
 * Animates one blade trap entity with two leaves, left and right, each on its own animation track.
 * The constructor builds both leaves, which set up skeleton attachments and leaf angles from the
 * trap component, and registers itself as a skeleton animation listener; dispose unregisters it.
 * handleAnimation starts an activation or deactivation animation and stores a one-shot callback on
 * the leaf, which event() invokes and clears when the matching animation event arrives. Activation
 * also spawns a sparks particle entity at the leaf's sparks bone.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.BladeTrapComponent;
import com.soldatix.magnetter.gamescreen.events.BladeTrapAnimationInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

class BladeTrapAnimationNode extends AnimationState.AnimationStateAdapter {
    /**
     * Postfixes serve both as map keys and as suffixes of bone, slot and animation names, e.g.
     * "activation_l".
     */
    private static final String LEFT_POSTFIX = "_l";
    private static final String RIGHT_POSTFIX = "_r";

    private static final Vector2 TMP_VEC2 = new Vector2();

    private final ArrayMap<String, Leaf> leafMap = new ArrayMap<String, Leaf>(2);

    private final GameContext ctx;
    private final Entity entity;
    private final SpatialComponent cSpatial;

    public BladeTrapAnimationNode(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;
        this.cSpatial = Mappers.SPATIAL.get(entity);

        BladeTrapComponent cBladeTrap = Mappers.BLADE_TRAP.get(entity);
        Skeleton skeleton = Mappers.SKELETON.get(entity).skeleton;
        leafMap.put(LEFT_POSTFIX, new Leaf(skeleton, cBladeTrap.leftLeaf, LEFT_POSTFIX, true));
        leafMap.put(RIGHT_POSTFIX, new Leaf(skeleton, cBladeTrap.rightLeaf, RIGHT_POSTFIX, false));

        SimpleSkelAnimInfo.inst().addListener(ctx, entity, this);
    }

    public void dispose() {
        SimpleSkelAnimInfo.inst().removeListener(ctx, entity, this);
    }

    private Leaf getLeafBySide(boolean leftSide) {
        return leafMap.get(leftSide ? LEFT_POSTFIX : RIGHT_POSTFIX);
    }

    public void handleAnimation(BladeTrapAnimationInfo info) {
        Leaf leaf = getLeafBySide(info.leftLeaf);
        switch (info.action) {
            case DEACTIVATE:
                // Each leaf plays on its own track, so a left animation does not replace a right
                // one that is still running.
                SimpleSkelAnimInfo.inst().track(leaf.track).setAnimation(ctx, entity, "deactivation" + leaf.postfix);
                // The callback is kept until the matching blade event arrives in event().
                leaf.listener = info.listener;
                break;
            case ACTIVATE:
                SimpleSkelAnimInfo.inst().track(leaf.track).setAnimation(ctx, entity, "activation" + leaf.postfix);
                leaf.listener = info.listener;
                createOutSparks(leaf);
                break;
        }
    }

    private void createOutSparks(Leaf leaf) {
        PooledEngine engine = ctx.getEngine();
        Entity particlesE = engine.createEntity();
        DrawableFactory.initParticles(ctx, particlesE, "blade_trap_sparks0");
        DrawableFactory.setOrderRelative(particlesE, entity, 1);
        DrawableFactory.destroyParticlesOnCompletion(particlesE);
        // Bone world coordinates already hold the skeleton position and place the sparks in the
        // world.
        SpatialComponent particlesSlc = Mappers.SPATIAL.get(particlesE).setPosition(
                leaf.boneSparks.getWorldX(),
                leaf.boneSparks.getWorldY());
        // Bone rotation is in degrees and is converted to radians here; the left leaf is mirrored,
        // so its angle is negated.
        particlesSlc.setRotation(leaf.boneSparks.getWorldRotationX() * MathUtils.degRad
                * (leaf.flipped ? -1f : 1f));
        engine.addEntity(particlesE);
    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        // The event's string value picks the leaf: exactly "left" selects the left one, any other
        // value the right.
        Leaf leaf = getLeafBySide(event.getString().equals("left"));
        switch (event.getData().getName()) {
            case "blade_activation":
                // The callback is used once and then dropped, so each handleAnimation call gets at
                // most one notification.
                leaf.listener.onActivation();
                leaf.listener = null;
                break;
            case "blade_deactivation":
                leaf.listener.onDeactivation();
                leaf.listener = null;
                break;
        }

    }


    /**
     * Per-side state: name postfix, mirroring flag, sparks bone, pending callback and animation
     * track.
     */
    private class Leaf {
        final String postfix;
        final boolean flipped;
        final Bone boneSparks;

        BladeTrapAnimationInfo.Listener listener;

        int track;

        public Leaf(Skeleton skeleton, BladeTrapLeaf info, String postfix, boolean flipped) {
            this.postfix = postfix;
            this.flipped = flipped;

            boneSparks = skeleton.findBone("sparks" + postfix);
            setupSkeleton(skeleton, info, flipped);
        }

        public Leaf setupSkeleton(Skeleton skeleton, BladeTrapLeaf info, boolean flipped) {
            boolean hasBlade = info != null;

            // The left (flipped) leaf animates on track 0, the right one on track 1.
            track = flipped ? 0 : 1;

            //Set leaf angle
            float angle = info != null ? info.angle : 0f;
            // Mirror the angle for the left side, e.g. a configured 30 degrees becomes -30 on the
            // left leaf; without info the leaf stays at 0.
            if (flipped) angle *= -1f;
            Bone leafBone = skeleton.findBone("leaf" + postfix);
            leafBone.setRotation(angle);

            // With no blade the sheath slots are emptied as well.
            if (!hasBlade) {
                skeleton.setAttachment("sheath_top" + postfix, null);
                skeleton.setAttachment("sheath_bot" + postfix, null);
            }

            //Update blade attachments
            String handleAttach = null;
            String part0Attach = null;
            String part1Attach = null;
            String part2Attach = null;
            // Slots not set by the case stay null, and a null attachment clears that slot: a knife
            // shows only handle and part0, while a short sword puts the part2 image into the part1
            // slot and clears part2.
            if (hasBlade) {
                switch (info.type) {
                    case KNIFE:
                        handleAttach = "blade_trap_handle";
                        part0Attach = "blade_trap_knife0";
                        break;
                    case SHORT_SWORD:
                        handleAttach = "blade_trap_handle";
                        part0Attach = "blade_trap_part0";
                        part1Attach = "blade_trap_part2";
                        break;
                    case LONG_SWORD:
                        handleAttach = "blade_trap_handle";
                        part0Attach = "blade_trap_part0";
                        part1Attach = "blade_trap_part1";
                        part2Attach = "blade_trap_part2";
                        break;
                    default:
                        break;
                }
            }
            // All four slots are written on every call, so running setup again replaces whatever a
            // previous setup left.
            skeleton.setAttachment("blade_handle" + postfix, handleAttach);
            skeleton.setAttachment("blade_part0" + postfix, part0Attach);
            skeleton.setAttachment("blade_part1" + postfix, part1Attach);
            skeleton.setAttachment("blade_part2" + postfix, part2Attach);

            return this;
        }
    }

}
