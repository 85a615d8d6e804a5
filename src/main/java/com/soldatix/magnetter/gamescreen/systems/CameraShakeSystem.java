/*
 * Shakes the camera by adding a tweened offset to the camera state during this system's update and
 * subtracting the same offset in a companion system registered at the post-shake priority, so the
 * offset does not build up in the camera state. Shake events arriving between updates are merged
 * by keeping the strongest. They are then turned into one position tween on the game tween
 * manager, through five shrinking, randomly turning waypoints back to zero. The companion joins
 * and leaves the engine with this system, and both share one CamParams.
 */
package com.soldatix.magnetter.gamescreen.systems;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Quad;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.tweenengine.Vector2Accessor;
import com.soldatix.magnetter.gamescreen.CameraState;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;

import java.util.Random;

/**
 * Allow to shake a camera.
 * It also responds to {@link CameraShakeInfo} events.
 */
public class CameraShakeSystem extends EntitySystem implements EventHandler {

    private static final int SHAKE_WAYPOINTS_COUNT = 5;
    /**
     * This static scratch vector is shared by all instances; its values are copied into waypoints
     * at once, so nothing keeps it.
     */
    private static final Vector2 TMP_VEC2 = new Vector2();

    private final GameContext ctx;
    private final CamParams camParams;
    private final CameraState camState;
    private final CameraShakeAccumulator shakeAccumulator;
    private final ShakeShiftRemoveSystem shakeRemoveSystem;

    /**
     * Gates only incoming events: direct shakeCamera calls still shake, and a shake already
     * accumulated is still applied.
     */
    private boolean enabled = true;

    public CameraShakeSystem(GameContext ctx) {
        super(SystemPriorities.CAMERA_SHAKE_PRE);

        this.ctx = ctx;
        this.camParams = new CamParams();
        this.camState = ctx.getCamState();
        this.shakeAccumulator = new CameraShakeAccumulator();
        this.shakeRemoveSystem = new ShakeShiftRemoveSystem(camState, camParams);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        engine.addSystem(shakeRemoveSystem);

        ctx.getEventManager().addHandler(this,
                CameraShakeInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeSystem(shakeRemoveSystem);

        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void update(float deltaTime) {
        // Applying accumulated shake if necessary.
        if (shakeAccumulator.active) {
            // Starts at most one shake tween per update for all events gathered since the last
            // one, then clears them so they are not applied twice.
            shakeCamera(shakeAccumulator.duration, shakeAccumulator.strength);
            shakeAccumulator.reset();
        }

        // Apply camera params to camera state.
        camState.setX(camState.getX() + camParams.position.x);
        camState.setY(camState.getY() + camParams.position.y);
        camState.setAngle(camState.getAngle() + camParams.angle.floatValue());
        camState.setScale(camState.getScale() + camParams.scale.floatValue());

        // Further in the system's engine hierarchy the shaking will be removed by ShakeShiftRemoveSystem
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof CameraShakeInfo && enabled) {
            handleShakeEvent((CameraShakeInfo) info);
        }
    }

    private void handleShakeEvent(CameraShakeInfo info) {
        shakeAccumulator.add(info.getDuration(), info.getStrength());
    }

    public void shakeCamera(float duration, float strength) {
        // The tween ends at (0, 0), so the offset always returns to no shake; Quad.OUT puts most
        // of the motion early.
        Tween tween = Tween.to(camParams.position, Vector2Accessor.XY, duration)
                .target(0, 0)
                .ease(Quad.OUT);

        addPositionShakePoints(tween, strength);

        tween.start(ctx.getUtils().tweenManager);
    }

    private void addPositionShakePoints(Tween tween, float strength) {
        Random rand = MathUtils.random;

        // Starts from a vector of length strength pointing in a random direction.
        Vector2 vec = TMP_VEC2.set(strength, 0).rotate(rand.nextFloat() * 360f);

        for (int i = 0; i < SHAKE_WAYPOINTS_COUNT; i++) {
            // For i = 0..4 the factor is 1, 0.8, 0.6, 0.4 and 0.2, so with strength 2 the
            // waypoints have lengths 2, 1.6, 1.2, 0.8 and 0.4 before the final target at 0.
            float lenFactor = 1f - ((float) i / SHAKE_WAYPOINTS_COUNT);
            tween.waypoint(vec.x * lenFactor, vec.y * lenFactor);

            // Turning 120 to 240 degrees each time puts consecutive waypoints on roughly opposite
            // sides, giving a back-and-forth jolt. The last waypoint needs no turn because the
            // vector is not used after it.
            if (i != SHAKE_WAYPOINTS_COUNT - 1) {
                float rotAngle = 120f + rand.nextFloat() * 120f;
                vec.rotate(rotAngle);
            }
        }
    }

    //region data
    private static class CamParams {
        public final Vector2 position = new Vector2();
        public final MutableFloat angle = new MutableFloat(0f);
        public final MutableFloat scale = new MutableFloat(0f);

        public void reset() {
            position.set(0f, 0f);
            angle.setValue(0f);
            scale.setValue(0f);
        }
    }

    private static class CameraShakeAccumulator {
        private float duration;
        private float strength;
        private boolean active = false;

        /**
         * Any event activates the shake, but only a strictly stronger one replaces duration and
         * strength. Events (0.5 s, 2) then (1 s, 1) shake for 0.5 s at strength 2. An event of
         * strength 0 or less activates without changing either value.
         */
        public void add(float duration, float strength) {
            active = true;
            if (strength > this.strength) {
                this.duration = duration;
                this.strength = strength;
            }
        }

        /**
         * Zeroing strength lets any positive strength in the next batch take over.
         */
        public void reset() {
            this.active = false;
            this.duration = 0f;
            this.strength = 0f;
        }
    }

    /**
     * Shares camParams with CameraShakeSystem and is added to and removed from the engine with it,
     * at its own post-shake priority.
     */
    private static class ShakeShiftRemoveSystem extends EntitySystem {

        private final CameraState camState;
        private final CamParams camParams;

        public ShakeShiftRemoveSystem(CameraState camState, CamParams camParams) {
            super(SystemPriorities.CAMERA_SHAKE_POST);
            this.camState = camState;
            this.camParams = camParams;
        }

        @Override
        public void update(float deltaTime) {
            super.update(deltaTime);

            // Removing values added by CameraShakeSystem
            camState.setX(camState.getX() - camParams.position.x);
            camState.setY(camState.getY() - camParams.position.y);
            camState.setAngle(camState.getAngle() - camParams.angle.floatValue());
            camState.setScale(camState.getScale() - camParams.scale.floatValue());
        }
    }
    //endregion
}
