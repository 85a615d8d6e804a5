/*
 * Waits before a run for the player to touch the hero, or to press a key the base input handler
 * accepts, and then starts play. On entry it installs its own input processor, reveals the hero,
 * centres the camera and resets the per-session ad and revival flags. When arriving from another
 * state, it also tries to discover a progression item. The touch consumes an Ankh the hero
 * carries, clears the blueprints opened in the last run and switches to PLAY, which ends this
 * state.
 */
package com.soldatix.magnetter.gamescreen.gamestate;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.events.IntroStateInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.GameInputHandler;
import com.soldatix.magnetter.gamescreen.common.ProgressItemsDiscoverUtil;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.CameraComponent;
import com.soldatix.magnetter.gamescreen.events.BlackHoleEffectInfo;
import com.soldatix.magnetter.gamescreen.events.CameraFollowModeInfo;
import com.soldatix.magnetter.gamescreen.systems.CameraFollowHeroSystem;
import com.soldatix.magnetter.gamescreen.ui.InputPriorities;

class IntroState extends StateHandler {

    /**
     * Radius around the hero's spatial position within which a touch starts the game.
     */
    private static final float TOUCH_DIST = 1; // world units
    /**
     * Reused scratch vectors. touchToStart overwrites them on every call, so their contents are
     * valid only inside it.
     */
    private static final Vector3 TMP_VEC3 = new Vector3();
    private static final Vector2 TMP_VEC2 = new Vector2();

    private WaitingInputHandler inputHandler;

    @Override
    protected void onStateBegin(StateManager.State prevState) {
        // Create input handler
        inputHandler = new WaitingInputHandler(ctx);
        ctx.getInput().addProcessor(inputHandler, InputPriorities.GAME_COMMON);

        // Dispatch events.
        BlackHoleEffectInfo.dispatch(ctx, BlackHoleEffectInfo.Type.REVEAL_HERO);
        CameraFollowModeInfo.dispatch(ctx, CameraFollowHeroSystem.Mode.CENTERED);
        IntroStateInfo.dispatch();

        // Reset session data flags
        ctx.getSessionData().setAdShown(false);
        ctx.getSessionData().setRevivalCounter(0);

        // prevState is null only on the first setState call of a StateManager, so discovery is
        // skipped for the very first intro.
        if (prevState != null) {
            // Try to discover heroes or spells for progression.
            ProgressItemsDiscoverUtil.tryDiscoverItem(ctx);
        }
    }

    @Override
    protected void onStateEnd() {
        // Called on every exit from this state, whichever input caused it.
        LocalGameDataStorage.firstIntroStateShown();
        inputHandler = null;
    }

    private boolean touchToStart(int screenX, int screenY) {
        CameraComponent generalLayerCam = Mappers.CAMERA.get(EntityUtils.obtainGeneralLayer(ctx));
        // Unprojects screen pixels through the general layer's camera, then measures the planar
        // distance to the hero. For example, a touch at world (3.5, 2) with the hero at (3, 2)
        // gives length 0.5, which is below 1, so it counts.
        Vector3 gamePos = generalLayerCam.cam.unproject(TMP_VEC3.set(screenX, screenY, 0));
        SpatialComponent sp = Mappers.SPATIAL.get(ctx.getHero());
        boolean touched = TMP_VEC2.set(gamePos.x, gamePos.y).sub(sp.x, sp.y).len() < TOUCH_DIST;
        return touched;
    }

    private void touched() {
        // Removing the processor first stops further input from reaching it. onStateEnd only nulls
        // the field.
        ctx.getInput().removeProcessor(inputHandler);

        // Remove Ankh if it was on hero.
        if (isAnkhOn()) {
            // When the hero entity still carries an Ankh component, the Ankh is consumed in the
            // data provider and saved locally right away.
            ctx.getDataProvider().consumeAnkh();
            App.inst().saveGameStateLocal();
        }

        // Clear unlocked blueprints
        ctx.getDataProvider().getBlueprints().clearOpenedBlueprints();

        // Switch state.
        ctx.getStateManager().setState(StateManager.State.PLAY);
    }

    private boolean isAnkhOn() {
        return Mappers.ANKH.has(ctx.getHero());
    }

    private class WaitingInputHandler extends GameInputHandler {

        public WaitingInputHandler(GameContext ctx) {
            super(ctx);
        }

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            // A touch away from the hero returns false and leaves the event unhandled.
            if (!touchToStart(screenX, screenY)) return false;

            touched();
            // After the state switch, the base class still processes this touch and decides the
            // return value.
            return super.touchDown(screenX, screenY, pointer, button);
        }

        @Override
        public boolean keyDown(int keycode) {
            // Any key the base GameInputHandler reports as handled starts the game; keys it does
            // not handle return false.
            if (super.keyDown(keycode)) {
                touched();
                return true;
            }
            return false;
        }
    }

}
