/*
 * Screen wrapper that owns the stage and the progress scene, clears to a fixed colour and drives
 * act/draw each frame. On show it registers its input multiplexer and event handler and passes the
 * bundle to the scene. On hide it reverses those steps and reports in the bundle whether an item
 * was opened during this showing.
 */
package com.soldatix.magnetter.progressscreen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.PrioritizedInputMultiplexer;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.events.model.ProgressItemOpenedInfo;
import com.soldatix.magnetter.gamescreen.common.ProgressItemsDiscoverUtil;
import com.valnotro.screenmanager.BaseScreen;
import com.valnotro.screenmanager.Bundle;

public class ProgressScreen extends BaseScreen implements EventHandler {

    public static final String BUNDLE_NEW_ITEM_OWNED = "new_item_owned";

    private final StageX stage;
    private final ProgressScene scene;

    private final PrioritizedInputMultiplexer inputMultiplexer;

    private boolean newItemOwned;

    public ProgressScreen() {
        // ExtendViewport starts at 0 by 0; resize sets its real size.
        stage = new StageX(new ExtendViewport(0, 0), new PolygonSpriteBatch());
        scene = new ProgressScene(App.inst().getAssets(), stage);

        inputMultiplexer = new PrioritizedInputMultiplexer();
        // The stage and the scene's key handler are registered with priorities 10 and 100 in the
        // multiplexer.
        inputMultiplexer.addProcessor(stage, 10);

        inputMultiplexer.addProcessor(scene.getInputProcessor(), 100);
    }

    @Override
    public void show(Bundle bundle) {
        super.show(bundle);

        Color color = new Color(0x0d0d21ff);
        // The clear colour is set on each show because it is shared GL state that another screen
        // may have changed.
        Gdx.gl20.glClearColor(color.r, color.g, color.b, color.a);

        App.inst().addInputProcessor(inputMultiplexer);

        App.inst().getEventManager().addHandler(this, ProgressItemOpenedInfo.class);

        // ScreenArgs takes the default-item key out of the bundle, so it applies to this showing
        // only.
        scene.onShow(new ScreenArgs(bundle));
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void hide(Bundle bundle) {
        super.hide(bundle);
        scene.onHide();

        // newItemOwned is reset to false after being reported, so each hide reports only this showing.
        bundle.put(BUNDLE_NEW_ITEM_OWNED, newItemOwned);
        newItemOwned = false;

        App.inst().getEventManager().removeHandler(this);

        App.inst().removeInputProcessor(inputMultiplexer);

        ProgressItemsDiscoverUtil.onProgressScreenShown(App.inst().getDataProvider());
    }

    @Override
    public void dispose() {
        super.dispose();

        stage.dispose();
        // The batch was passed into the stage's constructor, and Stage.dispose does not free a
        // batch it did not create, so it is disposed here.
        stage.getBatch().dispose();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Clear screen.
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Render stage.
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        // The cast holds because the stage is always built with an ExtendViewport.
        ScreenUtils.resizeViewport((ExtendViewport) stage.getViewport(), width, height);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        // Only ProgressItemOpenedInfo is registered, so any event here means an item was opened.
        newItemOwned = true;
    }

    public static class ScreenArgs {
        public static final String DEFAULT_DISPLAY_ITEM_KEY = "default_display_item";

        final String defaultDisplayItem;

        public ScreenArgs(Bundle bundle) {
            defaultDisplayItem = (String) bundle.remove(DEFAULT_DISPLAY_ITEM_KEY);
        }
    }
}
