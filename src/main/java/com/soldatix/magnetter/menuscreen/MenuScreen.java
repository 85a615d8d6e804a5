/*
 * Runs the menu as a screen. show() creates a stage with an extend viewport and its own polygon
 * batch, a prioritized input multiplexer and a tween manager, hands the stage to MenuScene to
 * fill, and starts the intro music. resize() fits the viewport to a fixed height and records the
 * resulting camera position. render() adds a tweened displacement to that position, so the camera
 * settles onto it from 20 units away over half a second. hide() tears down everything show() set
 * up.
 */
package com.soldatix.magnetter.menuscreen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Quad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.PrioritizedInputMultiplexer;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.common.tweenengine.Vector2Accessor;
import com.valnotro.screenmanager.BaseScreen;
import com.valnotro.screenmanager.Bundle;
import com.valnotro.screenmanager.ScreenManager;

public class MenuScreen extends BaseScreen {

    private final AssetManager assets;

    private StageX stage;
    private PrioritizedInputMultiplexer inputMultiplexer;
    private TweenManager tweens;

    public MenuScreen() {
        assets = App.inst().getAssets();
    }

    private final Vector2 camPosition = new Vector2();
    private final Vector2 camDisplacement = new Vector2();

    private MenuScene menuScene;

    @Override
    public void create(ScreenManager screenManager) {
        super.create(screenManager);

    }

    @Override
    public void show(Bundle bundle) {
        super.show(bundle);

        // Clear colour parsed from an RGBA hex string and set on every show().
        Color bgColor = Color.valueOf("222034FF");
        Gdx.gl20.glClearColor(bgColor.r, bgColor.g, bgColor.b, bgColor.a);

        tweens = new TweenManager();

        stage = new StageX(new ExtendViewport(0, 0), new PolygonSpriteBatch());

        inputMultiplexer = new PrioritizedInputMultiplexer();
        // The stage and, after inflate(), the scene's keyboard handler share one multiplexer
        // registered with the app, at priorities 10 and 100.
        inputMultiplexer.addProcessor(stage, 10);
        App.inst().addInputProcessor(inputMultiplexer);

        // Inflate the contents of the screen.
        menuScene = new MenuScene(assets);
        menuScene.inflate(stage);
        // Events are subscribed only after inflate(), so handle() already finds the stage and the
        // cloud button in place.
        menuScene.subscribeEvents();
        inputMultiplexer.addProcessor(menuScene.getInputProcessor(), 100);

        // Camera animation
        camDisplacement.set(0f, 20f);
        Tween.to(camDisplacement, Vector2Accessor.XY, .5f)
                .target(0f, 0f)
                .ease(Quad.OUT)
                .start(tweens);

        // General stuff
        App.inst().getMusicController().playIntro();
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

        menuScene.unsubscribeEvents();
        menuScene = null;

        stage.dispose();
        // A Stage given a batch in its constructor does not dispose that batch, so the batch is
        // disposed separately.
        stage.getBatch().dispose();
        stage = null;

        tweens.killAll();
        tweens = null;

        App.inst().removeInputProcessor(inputMultiplexer);
        inputMultiplexer = null;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        ExtendViewport viewport = (ExtendViewport)stage.getViewport();
        ScreenUtils.resizeViewportToFixedHeight(viewport, width, height);
        // camPosition is the base position to which render() adds the displacement; it stays zero
        // until the first resize.
        camPosition.set(viewport.getCamera().position.x, viewport.getCamera().position.y);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Camera animation
        tweens.update(delta);

        Camera cam = stage.getViewport().getCamera();
        // The position is rebuilt from base plus displacement every frame, so the displacement
        // never accumulates.
        cam.position.set(camPosition.x + camDisplacement.x, camPosition.y + camDisplacement.y, 0f);
        cam.update();

        // Act
        stage.act(delta);
        // Draw stage
        stage.draw();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

}
