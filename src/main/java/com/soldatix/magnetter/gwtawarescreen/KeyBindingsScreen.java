/*
 * Shows a key bindings frame image centered on a dark background; the frame slides in from 25
 * units above while a black fade clears over 2 s. Any click or key press on the stage starts
 * closing: the frame sinks 25 units, the screen fades to black over 1 s, and then the app closes
 * the current screen. show and hide add and remove the stage as an input processor, and dispose
 * frees the stage and the frame texture.
 */
package com.soldatix.magnetter.gwtawarescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.FixedSizeImage;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.valnotro.screenmanager.BaseScreen;
import com.valnotro.screenmanager.Bundle;

public class KeyBindingsScreen extends BaseScreen {

    private final StageX stage;
    private final Texture frameTexture;
    private final Container imgFrameContainer;

    public KeyBindingsScreen() {
        this.stage = new StageX(new ExtendViewport(0,0));
        this.frameTexture = new Texture(Gdx.files.internal("key_bindings_screen/frame.png"));

        FixedSizeImage imgFrame = new FixedSizeImage(frameTexture);
        imgFrameContainer = new Container<>(imgFrame);
        imgFrameContainer.setFillParent(true);
        imgFrameContainer.center();
        // The first move has no duration, so it shifts the container up 25 units at once; the
        // second brings it back down over 1 s with an exp5Out ease.
        imgFrameContainer.addAction(
                new SequenceAction(
                        Actions.moveBy(0, 25),
                        Actions.moveBy(0, -25, 1, Interpolation.exp5Out))
        );
        stage.addActor(imgFrameContainer);

        stage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeScreen();
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                closeScreen();
                // Returning true marks the key event as handled.
                return true;
            }
        });

        new FadeWidget.Builder().fadeIn().duration(2).blockInput(true).color(Color.BLACK).show(stage);
    }

    private void closeScreen() {
        imgFrameContainer.addAction(
                new SequenceAction(
                        Actions.moveBy(0, -25, 1, Interpolation.circleIn))
        );

        // The screen closes only in the fade's completion action, so the slide and the fade play
        // out first.
        new FadeWidget.Builder().fadeOut().duration(1).blockInput(true).color(Color.BLACK).action(new Runnable() {
            @Override
            public void run() {
                App.inst().closeCurrentScreen();
            }
        }).show(stage);
    }

    @Override
    public void dispose() {
        super.dispose();

        stage.dispose();
        frameTexture.dispose();
    }

    @Override
    public void show(Bundle args) {
        super.show(args);

        Color color = new Color(0x291a18ff);
        // Sets the color that the glClear in render fills each frame with.
        Gdx.gl20.glClearColor(color.r, color.g, color.b, color.a);

        App.inst().addInputProcessor(stage);
    }

    @Override
    public void hide(Bundle args) {
        super.hide(args);
        App.inst().removeInputProcessor(stage);
    }

    @Override
    public void resize(int width, int height) {
        // The cast holds because the constructor builds the stage with an ExtendViewport.
        ScreenUtils.resizeViewport((ExtendViewport) stage.getViewport(), width, height);
    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);

        stage.draw();
    }
}
