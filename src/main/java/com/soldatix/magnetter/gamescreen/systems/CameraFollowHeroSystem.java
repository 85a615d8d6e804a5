/*
 * Places the camera state each update from the hero's position and rotation combined with four
 * tweenable factors: horizontal catch-up, vertical placement, zoom scale and extra tilt. Mode
 * events pick a handler that either snaps those factors (centered intro) or tweens them on the
 * independent tween manager (ahead and death views). A debug event multiplies a separate zoom
 * factor. The hero's spatial component and the general layer's camera are cached when the hero is
 * added and cleared when it is removed, so updates rely on a hero being present.
 */
package com.soldatix.magnetter.gamescreen.systems;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Quad;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.CameraState;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.system.HeroDependantSystem;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.CameraComponent;
import com.soldatix.magnetter.gamescreen.events.CameraFollowModeInfo;
import com.soldatix.magnetter.gamescreen.events.DebugCameraScale;

import java.util.HashMap;

public class CameraFollowHeroSystem extends HeroDependantSystem implements EventHandler {

    public enum Mode {
        CENTERED, AHEAD, DEATH
    }

    private final GameContext ctx;
    private final CameraState camState;

    private final HashMap<Mode, ModeHandler> modeHandlers;

    /**
     * These tweened factors are read on every update. Until the first mode event they give a
     * catch-up factor of 1, a vertical factor of 0.5, scale 0.75 and no extra rotation.
     */
    private final MutableFloat dxFactor = new MutableFloat(1f);
    private final MutableFloat dyFactor = new MutableFloat(0.5f);
    private final MutableFloat scale = new MutableFloat(0.75f);
    private final MutableFloat rotation = new MutableFloat(0f);

    /**
     * Kept apart from scale so mode tweens never undo a debug zoom; the two are multiplied when
     * the scale is set.
     */
    private final MutableFloat debugScale = new MutableFloat(1f);

    private CameraComponent generalLayer;
    private SpatialComponent heroSpatial;

    /**
     * Null until the first mode event, so that event always runs its handler.
     */
    private Mode mode;

    public CameraFollowHeroSystem(GameContext ctx) {
        super(SystemPriorities.CAMERA_FOLLOW);

        this.ctx = ctx;
        this.camState = ctx.getCamState();

        modeHandlers = new HashMap<>();
        modeHandlers.put(Mode.CENTERED, new IntroModeHandler());
        modeHandlers.put(Mode.AHEAD, new PlayModeHandler());
        modeHandlers.put(Mode.DEATH, new DeathModeHandler());
    }

    @Override
    public void updateInternal(float delta) {
        float frustumHeight = generalLayer.cam.viewportHeight;

        // The vertical offset is (0.5 - dyFactor) times the viewport height. With height 10, a
        // factor of 0.5 gives 0 and centres the hero, while 0.15 gives 3.5, so the camera centre
        // sits 3.5 above the hero and, before scaling, the hero appears 15% up from the bottom
        // edge.
        float dy = 0.5f * frustumHeight - dyFactor.floatValue() * frustumHeight;
        camState.setY(heroSpatial.y + dy);

        // Pulls the camera from the hero toward x = 4 by 80% of the gap, weighted by dxFactor.
        // With the hero at 10 and factor 1, dx is -4.8 and the camera sits at 5.2; with factor 0
        // it sits on the hero.
        float dx = (4 - heroSpatial.x) * 0.8f * dxFactor.floatValue(); // Catching up factor of 0.8
        camState.setX(heroSpatial.x + dx);

        camState.setScale(scale.floatValue() * debugScale.floatValue());

        // Adds 2.5% of the hero's rotation in degrees, so a hero tilted 40 degrees adds 1 degree.
        camState.setAngle(rotation.floatValue() + heroSpatial.getRotationDeg() * 0.025f);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        ctx.getEventManager().addHandler(this,
                CameraFollowModeInfo.class, DebugCameraScale.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof CameraFollowModeInfo) {
            CameraFollowModeInfo followModeInfo = ((CameraFollowModeInfo) info);
            setFollowMode(followModeInfo.getMode());

        } else if (info instanceof DebugCameraScale) {
            DebugCameraScale dbgScale = (DebugCameraScale) info;
            // Debug factors compound: two events with factor 2 leave debugScale at 4.
            float newScale = debugScale.floatValue() * dbgScale.scaleFactor;
            debugScale.setValue(newScale);
        }
    }

    @Override
    protected void heroAdded() {
        heroSpatial = Mappers.SPATIAL.get(hero);

        Entity generalLayerEntity = EntityUtils.obtainGeneralLayer(ctx);
        generalLayer = Mappers.CAMERA.get(generalLayerEntity);
    }

    @Override
    protected void heroRemoved() {
        heroSpatial = null;
        generalLayer = null;
    }

    private void setFollowMode(Mode mode) {
        // Repeating the current mode is ignored, so running tweens are not restarted.
        if (this.mode != mode) {
            this.mode = mode;
            ModeHandler modeHandler = modeHandlers.get(mode);
            if (modeHandler != null) {
                modeHandler.handle();
            }
        }
    }

    private interface ModeHandler {
        void handle();
    }

    private class IntroModeHandler implements ModeHandler {

        @Override
        public void handle() {
            // Snaps all four factors with no tween. random(-30, 30) is the int overload, so the
            // tilt is a whole number of degrees.
            float targetDxFactor = 0f;
            float targetDyFactor = 0.5f;
            float targetScale = 0.4f;
            float targetRotation = MathUtils.random(-30, 30);

            TweenManager tweenEngine = ctx.getUtils().independentTweenManager;

            // Killing running tweens first keeps a previous mode's tween from overwriting the
            // snapped values on its next update.
            tweenEngine.killTarget(dyFactor);
            tweenEngine.killTarget(dxFactor);
            tweenEngine.killTarget(scale);
            tweenEngine.killTarget(rotation);
            dxFactor.setValue(targetDxFactor);
            dyFactor.setValue(targetDyFactor);
            scale.setValue(targetScale);
            rotation.setValue(targetRotation);
        }
    }

    private class PlayModeHandler implements ModeHandler {

        @Override
        public void handle() {
            float targetDxFactor = 1f;
            float targetDyFactor = 0.15f;
            float targetScale = 1f;
            float targetRotation = 0f;
            // All four tweens run in parallel over 1.5 seconds. Only scale gets Quad.INOUT easing;
            // the rest use the engine's default.
            float duration = 1.5f;

            TweenManager tweenEngine = ctx.getUtils().independentTweenManager;

            tweenEngine.killTarget(dyFactor);
            tweenEngine.killTarget(dxFactor);
            tweenEngine.killTarget(scale);
            tweenEngine.killTarget(rotation);

            Timeline.createParallel()
                    .push(Tween.to(dxFactor, 0, duration).target(targetDxFactor))
                    .push(Tween.to(dyFactor, 0, duration).target(targetDyFactor))
                    .push(Tween.to(scale, 0, duration).target(targetScale).ease(Quad.INOUT))
                    .push(Tween.to(rotation, 0, duration).target(targetRotation))
                    .start(tweenEngine);
        }
    }

    private class DeathModeHandler implements ModeHandler {

        @Override
        public void handle() {
            float targetDxFactor = 0f;
            float targetDyFactor = 0.5f;
            float targetScale = 0.75f;
            // Matches the hero's current tilt in degrees, so heroSpatial must be set when the
            // death event arrives. Over 0.6 seconds, scale eases with Back.OUT, overshooting 0.75
            // before settling.
            float targetRotation = heroSpatial.getRotationDeg();

            TweenManager tweenEngine = ctx.getUtils().independentTweenManager;

            tweenEngine.killTarget(dyFactor);
            tweenEngine.killTarget(dxFactor);
            tweenEngine.killTarget(scale);
            tweenEngine.killTarget(rotation);

            Timeline.createParallel()
                    .push(Tween.to(dxFactor, 0, 0.6f).target(targetDxFactor))
                    .push(Tween.to(dyFactor, 0, 0.6f).target(targetDyFactor))
                    .push(Tween.to(scale, 0, 0.6f).target(targetScale).ease(Back.OUT))
                    .push(Tween.to(rotation, 0, 0.6f).target(targetRotation))
                    .start(tweenEngine);
        }
    }

}
