/*
 * Drives a blade trap with up to two blades, each run by a BladeController, and turns the trap
 * into falling debris when broken. A controller starts inactive with an empty collision mask and a
 * timer of the leaf's inactiveTime. When that expires it requests the activation animation, whose
 * onActivation callback enables the leaf's collision and starts a 0.5 second timer. Expiry of that
 * timer sends the deactivate event, and onDeactivation restarts the cycle. State changes only when
 * the animation calls back, never directly on timer expiry.
 */
package com.soldatix.magnetter.gamescreen.common.traps;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.behavior.BaseBehavior;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.BladeTrapComponent;
import com.soldatix.magnetter.gamescreen.entities.hero.CommonEffects;
import com.soldatix.magnetter.gamescreen.events.BladeTrapAnimationInfo;
import com.soldatix.magnetter.gamescreen.events.TrapBrakeRewardInfo;

public class BladeTrapBehavior extends BaseBehavior {

    /**
     * Holds zero, one or two controllers, one per non-null leaf; brake empties it, after which
     * update does nothing.
     */
    private final Array<BladeController> controllers = new Array<BladeController>();
    private final Entity trap;
    private final BladeTrapComponent info;
    private final GameContext ctx;

    public BladeTrapBehavior(Entity bladeTrap, GameContext ctx) {
        this.trap = bladeTrap;
        this.info = Mappers.BLADE_TRAP.get(bladeTrap);
        this.ctx = ctx;

        addController(info.leftLeaf, bladeTrap, true);
        addController(info.rightLeaf, bladeTrap, false);
    }

    private void addController(BladeTrapLeaf leafInfo, Entity trap, boolean leftLeaf) {
        // A null leaf means that side has no blade, so no controller is made.
        if (leafInfo != null) {
            controllers.add(new BladeController(ctx, trap, leafInfo, leftLeaf));
        }
    }

    @Override
    public void update(float delta) {
        for (int i = 0; i < controllers.size; i++) {
            controllers.get(i).update(delta);
        }
    }

    public void brake() {
        // An empty list means the trap has no blades or was already broken, so brake runs its
        // effects at most once.
        if (controllers.size != 0) {
            EntityUtils.tryDisconnectFromTrack(trap);

            // Reward for breaking
            SpatialComponent sp = Mappers.SPATIAL.get(trap);
            TrapBrakeRewardInfo.dispatch(sp.x, sp.y, TrapBrakeRewardInfo.TrapType.BLADE_TRAP, ctx);

            // Stop being a lighting target
            trap.remove(LightingTargetComponent.class);

            Body body = Mappers.PHYSICS.get(trap).body;
            Box2dUtil.setMask(body, Masks.DESTROYABLE);

            // Stop sword controllers
            for (BladeController controller : controllers) {
                // Each controller cancels any blade that is out or about to come out before the
                // list is emptied.
                controller.onBrake();
            }
            controllers.clear();

            // Make a body dynamic again
            body.setType(BodyDef.BodyType.DynamicBody);

            DrawableFactory.setOrder(trap, RenderOrder.PLATFORM_DEBRIS);

            // Add random velocity to any side
            body.setLinearVelocity(-2f + MathUtils.random(4f), 2.5f + MathUtils.random(2));

            // Nothing a dust cloud can't fix!
            Entity dust = CommonEffects.destroyDust(ctx, trap);
            ctx.getEngine().addEntity(dust);

            ctx.getSounds().playSound("circular_blade_destroy0", 0.75f, trap);
        }
    }

    private static class BladeController implements BladeTrapAnimationInfo.Listener, TimeUpListener {
        private final Timer timer = new Timer();
        private final GameContext ctx;
        private final Entity entity;
        private final BladeTrapLeaf info;
        private final boolean leftLeaf;
        private final Body body;
        /**
         * Separates the left blade's collisions from the right blade's in each mask call.
         */
        private final short category;

        // Current sword state.
        private boolean active;
        /**
         * True between timer expiry and the animation callback that flips active.
         */
        private boolean waitingForAnimation;

        private BladeController(GameContext ctx, Entity entity, BladeTrapLeaf info, boolean leftLeaf) {
            this.ctx = ctx;
            this.entity = entity;
            this.info = info;
            this.leftLeaf = leftLeaf;
            this.body = Mappers.PHYSICS.get(entity).body;

            this.category = leftLeaf ? Categories.BLADE_TRAP_LEFT_LEAF : Categories.BLADE_TRAP_RIGHT_LEAF;

            // Starts every blade inactive, with collision off and the inactive timer running.
            onDeactivation();
        }

        public void update(float delta) {
            timer.update(delta);
        }

        @Override
        public void onActivation() {
            waitingForAnimation = false;
            active = true;
            // Start timer for a reversing animation.
            timer.start(0.5f, this);

            Box2dUtil.setMask(body, Masks.BLADE_TRAP_LEAF, category);
        }

        @Override
        public void onDeactivation() {
            waitingForAnimation = false;
            active = false;
            // Start timer for activation.
            timer.start(info.inactiveTime, this);

            Box2dUtil.setMask(body, Masks.EMPTY, category);
        }

        // Timer callback.
        @Override
        public void onTimeUp() {
            waitingForAnimation = true;
            // An inactive blade asks to activate and an active one asks to deactivate; active
            // flips only when the animation calls back.
            if (!active) {
                BladeTrapAnimationInfo.activate(leftLeaf, this, entity, ctx);
            } else {
                sendDeactivateEvent();
            }
        }

        public void onBrake() {
            // Sends deactivate when an activation is pending or the blade is out and idle; an idle
            // inactive blade has nothing to undo, and an active one already waiting has sent its
            // deactivate.
            if ((waitingForAnimation && !active) || (!waitingForAnimation && active)) {
                sendDeactivateEvent();
            }
            // Collision for this leaf is cleared whatever state the blade was in.
            Box2dUtil.setMask(body, Masks.EMPTY, category);
        }

        public void sendDeactivateEvent() {
            BladeTrapAnimationInfo.deactivate(leftLeaf, this, entity, ctx);
        }

    }

}
