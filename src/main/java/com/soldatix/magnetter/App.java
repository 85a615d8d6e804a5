/*
 * Game root that owns the shared services and drives the screen stack through StackScreenManager.
 * The constructor builds services that need no graphics context; create publishes the singleton,
 * configures localization and shows LoadScreen, whose onLoadComplete callback creates the
 * asset-dependent helpers and switches to MenuScreen. Each frame, render clamps the delta, runs it
 * through the pause manager, updates tweens and the current screen, and draws the overlay last. A
 * top-priority input handler catches back and escape, plus debug shortcuts when AppParams.debug is
 * set.
 */
package com.soldatix.magnetter;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soldatix.common.i18n.Language;
import com.soldatix.common.i18n.Localization;
import com.soldatix.magnetter.common.AppColors;
import com.soldatix.magnetter.common.DebugPurchaseManager;
import com.soldatix.magnetter.common.MsgHelper;
import com.soldatix.magnetter.common.MusicController;
import com.soldatix.magnetter.common.PauseManager;
import com.soldatix.magnetter.common.PrioritizedInputMultiplexer;
import com.soldatix.magnetter.common.SoundManager;
import com.soldatix.magnetter.common.eventmanager.EventManager;
import com.soldatix.magnetter.common.tweenengine.ActorAccessor;
import com.soldatix.magnetter.common.tweenengine.ColorAccessor;
import com.soldatix.magnetter.common.tweenengine.SpriteAccessor;
import com.soldatix.magnetter.common.tweenengine.Vector2Accessor;
import com.soldatix.magnetter.controllers.RateUsController;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.events.GlobalSuspendInfo;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.external.CloudServicesWrapper;
import com.soldatix.magnetter.external.PurchaseController;
import com.soldatix.magnetter.external.PurchaseKey;
import com.soldatix.magnetter.external.PurchaseListener;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.soldatix.magnetter.gwtawarescreen.KeyBindingsScreen;
import com.soldatix.magnetter.loadscreen.LoadScreen;
import com.soldatix.magnetter.menuscreen.MenuScreen;
import com.soldatix.magnetter.overlayscene.OverlayScene;
import com.valnotro.screenmanager.Screen;
import com.valnotro.screenmanager.StackScreenManager;

public class App extends StackScreenManager implements LoadScreen.Listener {

    static {
        // Runs once when the class loads, before any tween can start, so these accessors are
        // available to every screen.
        Tween.setCombinedAttributesLimit(4);
        Tween.setWaypointsLimit(8);
        Tween.registerAccessor(Vector2.class, new Vector2Accessor());
        Tween.registerAccessor(Color.class, new ColorAccessor());
        Tween.registerAccessor(Actor.class, new ActorAccessor());
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());

        AppColors.registerColors();
    }

    //////////////////////

    private static App instance;

    /**
     * The instance is only set in create, so calls made before create has run throw.
     */
    public static App inst() {
        if (instance == null) {
            throw new IllegalStateException("App is not shown yet. Perhaps, you're trying to retrieve it too early.");
        }
        return instance;
    }

    //////////////////////

    private final AppParams params;
    private final ActionResolver actionResolver;
    private final Localization localization;
    private GameDataProvider gameDataProvider;
    private final PrioritizedInputMultiplexer inputMultiplexer;
    private final EventManager eventManager;
    private final CloudServicesWrapper cloudServicesWrapper;
    private final TweenManager tweenManager;
    private final PauseManager pauseManager;

    // Globally available stuff
    private AssetManager assets;
    private MsgHelper msgHelper;
    private SoundManager soundManager;
    private MusicController musicController;
    private PurchaseController purchaseController;
    private OverlayScene overlayScene;
    private RateUsController rateUsController;

    public App(ActionResolver actionResolver, AppParams params) {
        this.params = params;
        // The stored resolver is wrapped so callers of getActionResolver trigger the rate-us
        // event.
        this.actionResolver = new ActionResolverInterceptor(actionResolver);

        // Debug mode replaces any purchase manager given in params, changing the caller's
        // AppParams object itself.
        if (params.debug)
            params.purchaseManager = new DebugPurchaseManager();

        localization = new Localization();
        gameDataProvider = new GameDataProvider();
        inputMultiplexer = new PrioritizedInputMultiplexer();
        inputMultiplexer.addProcessor(new GlobalInputHandler(), Integer.MAX_VALUE); //Place global input processor on top

        eventManager = new EventManager();
        // Receives the constructor argument, not the wrapping interceptor stored in the field.
        cloudServicesWrapper = new CloudServicesWrapper(actionResolver);
        tweenManager = new TweenManager();
        pauseManager = new PauseManager();
    }

    @Override
    public void create() {
        super.create();

        // Set after super.create, so anything calling App.inst() during that call fails.
        instance = this;

        Gdx.app.setLogLevel(params.debug ? Application.LOG_DEBUG : Application.LOG_INFO);
        // Back key events reach the input handler instead of the platform's default action.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(inputMultiplexer);

        if (params.debug) {
            Gdx.app.log("App", "Game runs in debug mode");
        }

        // Runs before LoadScreen is created, since I18n lookups throw until a language is set.
        configureLocalization();

        rateUsController = new RateUsController(this);
        purchaseController = new PurchaseController(params.purchaseManager);
        purchaseController.setSuccessfulPurchaseListener(new SuccessfulPurchaseListener());

        showScreen(new LoadScreen(this), false);

        // On WebGL a key bindings screen is also shown after the load screen.
        if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
            showScreen(new KeyBindingsScreen(), true);
        }
    }

    /**
     * Uses the locally saved language, else the one in params, persisting it so later launches
     * reuse it; with neither set, startup fails. English is always loaded too and set as default
     * so missing keys fall back to it; loading EN twice is harmless because load skips languages
     * already present.
     */
    private void configureLocalization() {
        localization.addResourcePath("localization/about");
        localization.addResourcePath("localization/common");
        localization.addResourcePath("localization/heroes");
        localization.addResourcePath("localization/tutorial");
        localization.addResourcePath("localization/messages");
        localization.addResourcePath("localization/game_notifications");
        localization.addResourcePath("localization/progress_descriptions");

        Language language = LocalGameDataStorage.getLanguage();
        if (language == null) {
            //Get language from params
            if (params.language != null) {
                language = params.language;
                LocalGameDataStorage.setLanguage(language);
            } else {
                throw new IllegalStateException("You forget to set language");
            }
        }
        // Both loads must precede the setters, which throw for unloaded languages.
        localization.load(language);
        localization.load(Language.EN);
        localization.setLanguage(language);
        localization.setDefaultLanguage(Language.EN);
    }

    /**
     * Called by LoadScreen once assets are ready; until then the message, sound, music and asset
     * getters return null.
     */
    @Override
    public void onLoadComplete(AssetManager assets) {
        this.assets = assets;

        overlayScene = new OverlayScene(assets);
        // Sized explicitly because resize only reaches the overlay once it exists.
        overlayScene.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        msgHelper = new MsgHelper(assets, this, gameDataProvider);
        soundManager = new SoundManager(assets, gameDataProvider.getSettings());
        soundManager.setNotifyNoSound(params.loadSounds);
        soundManager.setNotifyNoMusic(params.loadMusic);
        musicController = new MusicController(soundManager);

        showScreen(new MenuScreen(), false);

        cloudServicesWrapper.onMenuLoaded();
    }

    /**
     * Input is reattached before screens resume, undoing the null set in pause.
     */
    @Override
    public void resume() {
        //Restore input processor
        Gdx.input.setInputProcessor(inputMultiplexer);

        super.resume();
    }

    /**
     * Input is detached after screens pause so no events arrive while paused.
     */
    @Override
    public void pause() {
        super.pause();

        //Disable input processor
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void render() {
        // Caps a frame's step at 0.05 seconds: a 0.2 second stall advances tweens and screens by
        // only 0.05.
        float deltaTime = Math.min(Gdx.graphics.getDeltaTime(), 0.05f);
        float affectedTime = pauseManager.affect(deltaTime);

        // Tweens and the current screen get the pause-adjusted time, while the overlay below
        // receives the clamped delta without that adjustment.
        tweenManager.update(affectedTime);

        Screen screen = getCurrentScreen();
        if (screen != null) {
            screen.render(affectedTime);
        }

        if (overlayScene != null) {
            overlayScene.render(deltaTime);
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        if (overlayScene != null) {
            overlayScene.resize(width, height);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (overlayScene != null) {
            overlayScene.dispose();
        }
        // Nulled after disposal so a second dispose, as during restartGame, does not dispose it
        // again.
        if (assets != null) {
            assets.dispose();
            assets = null;
        }
    }

    public AppParams getParams() {
        return params;
    }

    public MsgHelper getMsgs() {
        return msgHelper;
    }

    public SoundManager getSounds() {
        return soundManager;
    }

    public MusicController getMusicController() {
        return musicController;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public AssetManager getAssets() {
        return assets;
    }

    public ActionResolver getActionResolver() {
        return actionResolver;
    }

    public PurchaseController getPurchaseController() {
        return purchaseController;
    }

    public TweenManager getTweenManager() {
        return tweenManager;
    }

    public PauseManager getPauseManager() {
        return pauseManager;
    }

    public Localization getLocalization() {
        return localization;
    }

    /**
     * Priority 0 places the processor below the global handler, registered at Integer.MAX_VALUE.
     */
    public void addInputProcessor(InputProcessor inputProcessor) {
        inputMultiplexer.addProcessor(inputProcessor, 0);
    }

    public void addInputProcessor(InputProcessor inputProcessor, int priority) {
        inputMultiplexer.addProcessor(inputProcessor, priority);
    }

    public void removeInputProcessor(InputProcessor inputProcessor) {
        inputMultiplexer.removeProcessor(inputProcessor);
    }

    public CloudServicesWrapper getCloudServicesWrapper() {
        return cloudServicesWrapper;
    }

    /**
     * Save game data state to local storage
     */
    public void saveGameStateLocal() {
        LocalGameDataStorage.saveData(gameDataProvider.getGameData());
    }

    /**
     * Save game data state to local and cloud storages
     */
    public void saveGameState() {
        saveGameStateLocal();
        cloudServicesWrapper.save();
    }

    public GameDataProvider getDataProvider() {
        return gameDataProvider;
    }

    /**
     * Tears down screens and assets, clears pauses and running tweens, then runs create again on
     * this same instance, which shows the load screen anew.
     */
    private void restartGame() {
        dispose();
        pauseManager.releaseAll();
        tweenManager.killAll();

        create();
    }

    /**
     * Debug key codes are tried first; a code no debug case matches, or any key outside debug
     * mode, falls through to regular handling. Back and escape close the current screen and report
     * the key as handled; other keys return InputAdapter's default.
     */
    private class GlobalInputHandler extends InputAdapter {

        @Override
        public boolean keyDown(int keycode) {
            boolean handled = true;

            if (params.debug) {
                switch (keycode) {
                    case 251: {
                        // Restart app
                        restartGame();
                        break;
                    }
                    case 252: {
                        // Reload localization
                        localization.reload();
                        // Progress descriptions are reloaded after the localization tables are
                        // rebuilt.
                        gameDataProvider.getProgressModel().loadDescriptions();
                        Gdx.app.log("App", "Localization reloaded.");
                        break;
                    }
                    // Moves to the next language, saves it for the next launch, and loads it
                    // before setting it, since setLanguage throws otherwise.
                    case 253: {
                        // Change language
                        Language nextLanguage = Language.getNextLanguage(localization.getCurrentLanguage());
                        LocalGameDataStorage.setLanguage(nextLanguage);
                        localization.load(nextLanguage);
                        localization.setLanguage(nextLanguage);
                        Gdx.app.log("App", "Localization labguage changed to " + nextLanguage);
                        break;
                    }
                    case 254: {
                        // Refresh data files
                        App.this.saveGameStateLocal();
                        Gdx.app.log("App", "Game data files have been updated.");
                        break;
                    }
                    case 248: {
                        GlobalSuspendInfo.dispatchHold();
                        break;
                    }
                    case 249: {
                        GlobalSuspendInfo.dispatchRelease();
                        break;
                    }
                    case 250: {
                        showScreen(new GameScreen(), false);
                        break;
                    }
                    default: {
                        handled = false;
                    }
                }
            }

            // Regular globally handled keys
            if (!params.debug || !handled) {
                handled = true;

                switch (keycode) {
                    case Input.Keys.BACK:
                    case Input.Keys.ESCAPE:
                        closeCurrentScreen();
                        break;
                    default:
                        handled = super.keyDown(keycode);
                        break;
                }
            }

            return handled;
        }

    }

    /**
     * Registered on the purchase controller for successful purchases; it credits the purchased
     * key's gold reward and saves both locally and to the cloud. A failed purchase reaching it
     * throws.
     */
    private static class SuccessfulPurchaseListener implements PurchaseListener {

        @Override
        public void onPurchaseDone(PurchaseKey key, boolean success) {
            if (success) {
                GameDataProvider dataProvider = App.inst().getDataProvider();
                dataProvider.addGoldAndSaveState(key.reward);
                App.inst().saveGameState();
            } else {
                throw new IllegalStateException("It must be fired only on successful purchase");
            }
        }
    }

}
