/*
 * Loads the game's assets behind the LoadScene and hands the ready AssetManager to a Listener. The
 * constructor reads the asset links and builds and registers the manager; show starts the data
 * provider's load. Each render clears the screen, draws the scene, feeds the manager's progress to
 * the bar and steps loading. Once loading completes, the bar's exit animation is started once;
 * when the scene reports that animation finished, font markup is enabled and onLoadComplete is
 * called.
 */
package com.soldatix.magnetter.loadscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.assets.AssetLinks;
import com.soldatix.magnetter.common.assets.Assets;
import com.valnotro.screenmanager.BaseScreen;
import com.valnotro.screenmanager.Bundle;

public class LoadScreen extends BaseScreen {

    public static final String FONTS = "fonts";
    public static final String ATLASES = "atlases";
    public static final String TEXTURES = "textures";
    public static final String MUSIC = "music";
    public static final String SOUNDS = "sounds";
    public static final String ANIMATIONS = "animations";
    public static final String PARTICLES = "particles";
    public static final String SKELETONS = "skeletons";

    private final Listener listener;

    private final LoadScene loadScene;
    private final AssetManager assetManager;

    private boolean assetsLoaded = false;

    public LoadScreen(Listener listener) {
        this.listener = listener;

        AssetLinks assetLinks = Assets.loadLinks(Gdx.files.internal(Assets.ASSET_LINKS_FILE));
        assetManager = Assets.createAssetManager(assetLinks);
        Assets.initializeAssetHandles(assetManager, assetLinks);

        loadScene = new LoadScene();
    }

    @Override
    public void show(Bundle savedData) {
        super.show(savedData);

        // Transparent black, used by the glClear in render.
        Gdx.gl20.glClearColor(0, 0, 0, 0);

        // Start data file load.
        App.inst().getDataProvider().load();
    }

    @Override
    public void resize(int w, int h) {
        super.resize(w, h);
        loadScene.resize(w, h);
    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        loadScene.update(delta);

        // Progress is read before update(), so the bar shows the state of the previous loading
        // step, in the range 0..1.
        float progress = assetManager.getProgress();
        loadScene.updateProgress(progress);

        // update() loads in small steps and keeps returning true once the queue is done, so the
        // assetsLoaded flag is what limits finishAnimation to a single call.
        if (assetManager.update()) {
            if (!assetsLoaded) {
                assetsLoaded = true;
                loadScene.finishAnimation();
            }
            if (loadScene.isAnimationFinished()) {
                // All assets are already loaded at this point, so this blocking call returns at
                // once.
                assetManager.finishLoading();

                enableFontMarkup();

                // The manager is passed on rather than disposed here, so the listener takes
                // ownership of the loaded assets.
                listener.onLoadComplete(assetManager);
            }
        }
    }

    @Override
    public void dispose() {
        // Only the scene's own atlas and stage are released; the AssetManager is not touched.
        loadScene.dispose();
    }

    /**
     * Markup lets these fonts draw colour tags such as [RED] inside label text.
     */
    private void enableFontMarkup() {
        Array<BitmapFont> fonts = new Array<BitmapFont>(8);
        assetManager.getAll(BitmapFont.class, fonts);
        for (BitmapFont font : fonts) {
            font.getData().markupEnabled = true;
        }
    }

    /*
     * Public classes
     */

    public interface Listener {
        void onLoadComplete(AssetManager assetManager);
    }
}
