/*
 * Owns a stage that sits above every screen and reacts only to GlobalSuspendInfo events: a hold
 * adds a non-cancelable modal with a pulsing label, and a release dismisses it. The constructor
 * registers the stage as an input processor and this object as an event handler, and dispose
 * undoes both before freeing the stage. render and resize must be driven by the app every frame
 * and on every size change, since nothing else acts, draws or sizes this stage.
 */
package com.soldatix.magnetter.overlayscene;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.scene2d.ModalHolder;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.events.GlobalSuspendInfo;

/**
 * Stage drawn over every screen. While GlobalSuspendInfo is held (e.g. during a purchase) it shows
 * a dimmed "wait" layer that takes all input away from the screens.
 */
public class OverlayScene implements EventHandler {

    private final StageX stage;
    private final BitmapFont font;

    /**
     * Null when no layer is shown and set while a hold is active; this also keeps a second hold
     * from stacking another modal.
     */
    private ModalHolder<Label> suspendLayer;

    public OverlayScene(AssetManager assets) {
        font = assets.get("fonts/nokia8.fnt");

        // The minimum world size is zero; the viewport only gets its real size through resize.
        stage = new StageX(new ExtendViewport(0, 0));
        // The lowest priority is asked first, so the overlay's modal sees input before any screen.
        App.inst().addInputProcessor(stage, Integer.MIN_VALUE);

        App.inst().getEventManager().addHandler(this, GlobalSuspendInfo.class);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof GlobalSuspendInfo) {
            if (((GlobalSuspendInfo) info).isHold()) {
                showSuspendLayer();
            } else if (suspendLayer != null) {
                suspendLayer.dismiss();
                suspendLayer = null;
            }
        }
    }

    private void showSuspendLayer() {
        // Repeated holds keep the one layer already shown, so a single release then dismisses it.
        if (suspendLayer != null) return;

        Label lblWait = new Label("...", new Label.LabelStyle(font, Color.WHITE));
        lblWait.setFontScale(2f);
        // Pulses alpha from 0.25 back to 1, taking 0.5 s each way (one second per cycle), until
        // the label leaves the stage.
        lblWait.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.alpha(0.25f, 0.5f), Actions.alpha(1f, 0.5f))));

        // Not cancelable and consuming input, so the player can neither close the layer nor reach
        // the screens below while the hold lasts.
        suspendLayer = new ModalHolder<>(lblWait)
                .cancelable(false)
                .consumeInput(true)
                // The debug keys that release the hold and restart the app.
                .ignoreKeys(249, 251)
                .dimTint(new Color(0f, 0f, 0f, 0.6f));
        stage.addActor(suspendLayer);
    }

    /** Takes the raw frame delta, so it keeps animating while the game is paused. */
    public void render(float delta) {
        stage.act(delta);
        // Sets the GL viewport to this stage's viewport before drawing, because other stages drawn
        // earlier in the frame may have left their own viewport applied.
        stage.getViewport().apply();
        stage.draw();
    }

    public void resize(int width, int height) {
        // The cast holds because the constructor always builds an ExtendViewport.
        ScreenUtils.resizeViewport((ExtendViewport) stage.getViewport(), width, height);
    }

    /**
     * Both registrations are removed before the stage is disposed, so no event or input can reach
     * a disposed stage.
     */
    public void dispose() {
        App.inst().getEventManager().removeHandler(this);
        App.inst().removeInputProcessor(stage);
        stage.dispose();
    }
}
