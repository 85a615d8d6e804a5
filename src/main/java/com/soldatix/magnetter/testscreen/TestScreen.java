/*
 * Runs a stage holding one particle effect actor, for trying out an effect. The instance
 * initializer builds the stage and its listener and obtains the effect from a ParticleEffectCache.
 * Show and hide add and remove the stage as an input processor, and render acts the stage and then
 * draws it. Left-button drags move the actor, and a right-button press swaps in a fresh effect at
 * the same spot.
 */
package com.soldatix.magnetter.testscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectCache;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;
import com.soldatix.magnetter.common.scene2d.ParticlesActor;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.valnotro.screenmanager.Bundle;
import com.valnotro.screenmanager.Screen;
import com.valnotro.screenmanager.ScreenManager;

public class TestScreen implements Screen {

    private final StageX stage;
    private final AssetManager assets;
    final private ParticleEffectCache cache;
    private ParticlesActor particlesActor;

    {
        // Width is fixed at 1000 world units while height stretches without limit to match the
        // window's aspect ratio.
        stage = new StageX(new ExtendViewport(1000, 0, 1000, Float.MAX_VALUE));
        stage.addListener(new InputHandler());
        assets = App.inst().getAssets();
        cache = new ParticleEffectCache(assets);
        particlesActor = createParticlesActor();
        stage.addActor(particlesActor);
    }

    private ParticlesActor createParticlesActor() {
        ParticleEffectExt effect = cache.obtain("particles/jet_flame_gvido.p");
        return new ParticlesActor(effect);
    }

    @Override
    public void create(ScreenManager screenManager) {

    }

    @Override
    public void show(Bundle bundle) {
        App.inst().addInputProcessor(stage);
    }

    @Override
    public void resize(int width, int height) {
        // Passing true centers the camera on the new world size.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void resume() {

    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void pause() {

    }

    @Override
    public void hide(Bundle bundle) {
        App.inst().removeInputProcessor(stage);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    /**
     * Position is saved before the old actor is removed so the replacement appears where it was;
     * the old effect goes back to the cache.
     */
    private void resetParticles() {
        float x = particlesActor.getX();
        float y = particlesActor.getY();

        cache.free(particlesActor.getEffect());
        stage.getRoot().removeActor(particlesActor);

        particlesActor = createParticlesActor();
        particlesActor.setPosition(x, y);
        stage.addActor(particlesActor);
    }

    private class InputHandler extends InputListener {
        boolean dragging;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Only a left press starts a drag; a right press resets the effect instead.
            dragging = button == Input.Buttons.LEFT;

            // Restart particle rendering.
            if (button == Input.Buttons.RIGHT) {
                resetParticles();
            }

            // Returning true claims the touch so this listener receives the following drag and up
            // events.
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            if (dragging) {
                particlesActor.setPosition(x, y);
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            dragging = false;
        }
    }
}
