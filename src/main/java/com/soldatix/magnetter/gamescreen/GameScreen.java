/*
 * Runs one game session: the constructor builds the sound, engine, physics, UI, spell and system
 * objects, then fills the Ashley engine with a fresh level through reloadGameInternal and enters
 * PLAY for the tutorial or INTRO otherwise. Most of those objects receive this screen as their
 * GameContext and reach each other through its getters. Each frame, render scales the real delta
 * by debugTimeFactor and TimeManager, then drives tweens, schedulers, the engine and spells on
 * game time and the UI on unaffected time. While still in INTRO, show rebuilds the level when the
 * mode, hero or owned items changed. When disposed during PLAY, it banks the session loot.
 */
package com.soldatix.magnetter.gamescreen;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.PrioritizedInputMultiplexer;
import com.soldatix.magnetter.common.eventmanager.EventManager;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectCache;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.GameDataUtil;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroInfoFactory;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.gamescreen.boosts.BoostsModel;
import com.soldatix.magnetter.gamescreen.common.Systems;
import com.soldatix.magnetter.gamescreen.common.Utils;
import com.soldatix.magnetter.gamescreen.common.entity.LayerFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.DestroyerModeComponent;
import com.soldatix.magnetter.gamescreen.components.InfoComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.AtlasRefComponent;
import com.soldatix.magnetter.gamescreen.components.render.BackTilesRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.BlackHoleRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.DrawOrderComponent;
import com.soldatix.magnetter.gamescreen.components.render.LayerComponent;
import com.soldatix.magnetter.gamescreen.components.render.SideWallsRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.TintComponent;
import com.soldatix.magnetter.gamescreen.components.render.VisibilityComponent;
import com.soldatix.magnetter.gamescreen.entities.SecretBox;
import com.soldatix.magnetter.gamescreen.entities.enclose.WorldEnclose;
import com.soldatix.magnetter.gamescreen.entities.hero.Hero;
import com.soldatix.magnetter.gamescreen.events.HeroCreatedInfo;
import com.soldatix.magnetter.gamescreen.events.ResizeInfo;
import com.soldatix.magnetter.gamescreen.events.TutorMsgInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.soldatix.magnetter.gamescreen.session.SessionData;
import com.soldatix.magnetter.gamescreen.spells.SpellManager;
import com.soldatix.magnetter.gamescreen.systems.Box2dContactResolverSystem;
import com.soldatix.magnetter.gamescreen.systems.GameSoundManager;
import com.soldatix.magnetter.gamescreen.ui.GameUi;
import com.soldatix.magnetter.gamescreen.ui.InputPriorities;
import com.soldatix.magnetter.progressscreen.ProgressScreen;
import com.valnotro.screenmanager.BaseScreen;
import com.valnotro.screenmanager.Bundle;

/**
 * Class-wide suppression covers the calls to createEntity, which this class marks deprecated but
 * still uses in initEntities.
 */
@SuppressWarnings("deprecation")
public class GameScreen extends BaseScreen implements GameContext {

    public static final String LOG_TAG = "GameScreen";

    /**
     * Initial and maximum pool sizes handed to PooledEngine, first for recycled entities, then for
     * components.
     */
    public static final int ENTITY_POOL_INITIAL_SIZE = 20;
    public static final int ENTITY_POOL_MAX_SIZE = 100;

    public static final int COMPONENT_POOL_INITIAL_SIZE = 15;
    public static final int COMPONENT_POOL_MAX_SIZE = 100;

    /**
     * Minimum world area in units that the ExtendViewport in resize keeps visible;
     * MIN_VIEWPORT_HEIGHT also offsets the camera Y in reloadGameInternal.
     */
    public static final float MIN_VIEWPORT_WIDTH = 9.6F;
    public static final float MIN_VIEWPORT_HEIGHT = 6F;

    //-------------------------------------------------------------------------
    private final AssetManager assets;
    private final GameUi gameUi;

    private final PooledEngine engine;
    private final GameDataProvider gameDataProvider;
    private final Batch batch;
    private final Utils utils;
    private final Systems systems;

    private final WorldWrapper worldWrapper;
    private final Box2dContactResolverSystem box2dContactResolverSystem;

    private final BoostsModel boostsModel;
    private final SessionData sessionData;

    private final GameSoundManager soundManager;
    private final CameraState cameraState;
    private final TimeManager timeManager;
    private final StateManager stateManager;
    private final PrioritizedInputMultiplexer inputMultiplexer;
    private final ParticleEffectCache particleEffectCache;

    private ActionResolver actionResolver;
    private SpellManager spellManager;
    private EventManager eventManager;

    /**
     * Multiplies every real frame delta in render, so it scales game time, the independent tweens
     * and schedulers and the UI alike.
     */
    private float debugTimeFactor = 1;
    /**
     * Random mode in effect when the level was last built; show compares it with the provider's
     * current mode.
     */
    private boolean createdInRandomMode = false;
    /**
     * Replaced by initEntities on every reload, so holders of an older reference keep a removed
     * entity.
     */
    private Entity hero;
    /**
     * Lets callers keep an app pause from triggering the game pause during PLAY.
     */
    private boolean showPauseMenuOnAppPause = true;

    //-------------------------------------------------------------------------
    public GameScreen() {
        timeManager = new TimeManager(this);
        sessionData = new SessionData(this);

        // Tutorial data is prepared only while local storage reports the tutorial as not
        // completed.
        if (!LocalGameDataStorage.tutorialHasCompleted()) {
            sessionData.initTutorialData();
        }

        App app = App.inst();
        assets = app.getAssets();
        actionResolver = app.getActionResolver();
        gameDataProvider = app.getDataProvider();

        soundManager = new GameSoundManager(this);
        particleEffectCache = new ParticleEffectCache(assets);

        engine = new PooledEngine(ENTITY_POOL_INITIAL_SIZE, ENTITY_POOL_MAX_SIZE, COMPONENT_POOL_INITIAL_SIZE, COMPONENT_POOL_MAX_SIZE);

        // One batch of capacity 4096 is shared with the rest of the game through getBatch and
        // released in dispose.
        batch = new PolygonSpriteBatch(4096);
        utils = new Utils(this);
        eventManager = new EventManager();
        stateManager = new StateManager(this);

        worldWrapper = new WorldWrapper();

        boostsModel = new BoostsModel(this);

        cameraState = new CameraState(this);

        inputMultiplexer = new PrioritizedInputMultiplexer();
        inputMultiplexer.setMaxPointers(1);

        // The debug input processor is registered at GAME_DEBUG priority only when the app runs
        // with the debug parameter.
        if (app.getParams().debug) {
            inputMultiplexer.addProcessor(new DebugInputHandler(this), InputPriorities.GAME_DEBUG);
        }

        gameUi = new GameUi(this);

        spellManager = new SpellManager(this);

        // The contact resolver is kept in a field because reloadGameInternal clears its contacts
        // on every rebuild.
        systems = new Systems(this, engine, worldWrapper);
        box2dContactResolverSystem = systems.box2dContactResolverSystem;

        // Runs only after every object it uses has been assigned: the time manager, engine,
        // contact resolver, spell manager, camera state, boosts model and session data.
        reloadGameInternal();

        if (sessionData.isTutorial()) {
            stateManager.setState(StateManager.State.PLAY);
        } else {
            stateManager.setState(StateManager.State.INTRO);
        }

        // Runs after the start state is set, so a debug tutorial message arrives in PLAY.
        tryShowDebugTutorial();
    }

    /**
     * Entities and components come from the PooledEngine's pools through these pass-throughs.
     */
    @Override
    @Deprecated
    public Entity createEntity() {
        return engine.createEntity();
    }

    @Override
    @Deprecated
    public void removeEntity(Entity entity) {
        engine.removeEntity(entity);
    }

    @Override
    @Deprecated
    public <T extends Component> T createComponent(Class<T> componentType) {
        return engine.createComponent(componentType);
    }

    @Override
    public void show(Bundle bundle) {
        super.show(bundle);

        // The RGBA hex string becomes the GL clear color on each show; render's glClear then fills
        // the screen with it.
        Color bgColor = Color.valueOf("0D0D21FF");
        Gdx.gl20.glClearColor(bgColor.r, bgColor.g, bgColor.b, bgColor.a);

        // The input multiplexer joins the app's input chain here and leaves it in hide, so the
        // screen gets no input while hidden.
        App.inst().addInputProcessor(inputMultiplexer);
        gameUi.onScreenShow();

        // Rebuilds happen only in INTRO, so returning to this screen mid-play does not reset the
        // session.
        if (stateManager.getState() == StateManager.State.INTRO) {
            // A switch of random mode since the last build forces a rebuild whatever the hero.
            if (gameDataProvider.isRandomMode() != createdInRandomMode) {
                reloadGameInternal();
            } else {
                HeroInfo currHeroInfo = Mappers.HERO.get(getHero()).heroInfo;
                HeroType currHeroType = currHeroInfo.getHeroType();

                // In random mode the hero was not taken from the selection, so only normal mode
                // compares the selected type with the current hero's type.
                if (!gameDataProvider.isRandomMode() && getDataProvider().getSelectedHeroType() != currHeroType) {
                    reloadGameInternal();
                } else if (bundle.get(ProgressScreen.BUNDLE_NEW_ITEM_OWNED, Boolean.valueOf(false)).booleanValue()) {
                    reloadGameInternal();
                }
            }
        }
    }

    @Override
    public void resume() {
        super.resume();

        boostsModel.refreshPrices();
    }

    @Override
    public void pause() {
        super.pause();

        // The game pause is requested only if the app enables pause handling, no caller disabled
        // it through setShowPauseMenuOnAppPause, and play is running.
        if (App.inst().getParams().pauseHandling && showPauseMenuOnAppPause && stateManager.getState() == StateManager.State.PLAY) {
            sessionData.gamePauseManager.setPause(true);
        }
    }

    @Override
    public void hide(Bundle bundle) {
        super.hide(bundle);
        gameUi.onScreenHide();

        App.inst().removeInputProcessor(inputMultiplexer);
    }

    @Override
    public void dispose() {
        super.dispose();

        // Loot is added and the state saved only when disposing during PLAY; in any other state
        // nothing is stored here.
        if (stateManager.getState() == StateManager.State.PLAY) {
            gameDataProvider.addSessionLoot(sessionData.loot);
            App.inst().saveGameStateLocal();
        }

        spellManager.dispose();
        batch.dispose();
        gameUi.dispose();
        worldWrapper.dispose();
        boostsModel.dispose();
    }

    private void initEntities() {
        // Starts a fresh level with time at normal speed, then adds the general layer, hero,
        // optional secret box, three drawable layers and world enclosure.
        timeManager.reset();

        Entity generalLayer;
        engine.addEntity(generalLayer = LayerFactory.createGeneralLayer(this));

        HeroInfo heroInfo;
        // The tutorial always uses the RACH hero with spell level 1; random mode takes a random
        // hero info, and normal mode the selected one.
        if (sessionData.isTutorial()) {
            heroInfo = HeroInfoFactory.initInfo(HeroType.RACH);
            heroInfo.getSpellInfo().setLevel(1);
        } else if (gameDataProvider.isRandomMode()) {
            heroInfo = gameDataProvider.getRandomHeroInfo();
        } else {
            heroInfo = gameDataProvider.getSelectedHeroInfo();
        }

        hero = Hero.create(this, heroInfo, 4f, 0.75f);
        engine.addEntity(hero);
        // Dispatched after the hero field is set and the entity added, so listeners calling
        // getHero see the new hero.
        HeroCreatedInfo.dispatch(this);

        // The secret box is built against the hero and exists only in random mode.
        if (gameDataProvider.isRandomMode()) {
            Entity secretBox = SecretBox.create(this, hero);
            engine.addEntity(secretBox);
        }

        // Binds the spell to the new hero; reloadGameInternal has already reset the previous
        // spell.
        spellManager.initSpell(hero);

        {
            // Each of the three blocks adds a layer with its LayerOrder value, then a drawable
            // entity tied to that layer by LayerComponent.
            Entity layer = LayerFactory.createLayer("Side wall layer", 1f, 1.1f, LayerOrder.SIDE_WALLS, this);
            engine.addEntity(layer);
            Entity sideWalls = createEntity()
                    .add(engine.createComponent(SideWallsRenderComponent.class).init())
                    .add(engine.createComponent(InfoComponent.class).init("Side walls drawable"))
                    .add(engine.createComponent(DrawOrderComponent.class).init())
                    .add(engine.createComponent(VisibilityComponent.class).init())
                    .add(engine.createComponent(AtlasRefComponent.class).init())
                    .add(engine.createComponent(LayerComponent.class).init(layer));
            engine.addEntity(sideWalls);
        }

        {
            Entity layer = LayerFactory.createLayer("Background tiles layer", 1f, 0.9f, LayerOrder.BACKGROUND_TILES, this);
            engine.addEntity(layer);
            Entity backTiles = createEntity()
                    .add(engine.createComponent(BackTilesRenderComponent.class).init())
                    .add(engine.createComponent(InfoComponent.class).init("Background tile drawable"))
                    .add(engine.createComponent(DrawOrderComponent.class).init())
                    .add(engine.createComponent(VisibilityComponent.class).init())
                    .add(engine.createComponent(AtlasRefComponent.class).init())
                    .add(engine.createComponent(LayerComponent.class).init(layer));
            engine.addEntity(backTiles);
        }

        {
            Entity layer = LayerFactory.createLayer("Black hole", 1f, 1f, LayerOrder.BLACK_HOLE, this);
            engine.addEntity(layer);
            // Of the three drawables, only the black hole has a SpatialComponent, a tint and a
            // SimpleJointComponent that points at the hero.
            Entity blackHole = createEntity()
                    .add(engine.createComponent(BlackHoleRenderComponent.class).init())
                    .add(engine.createComponent(InfoComponent.class).init("Black hole effect"))
                    .add(engine.createComponent(SpatialComponent.class).init())
                    .add(engine.createComponent(DrawOrderComponent.class).init())
                    .add(engine.createComponent(VisibilityComponent.class).init())
                    .add(engine.createComponent(AtlasRefComponent.class).init())
                    .add(engine.createComponent(LayerComponent.class).init(layer))
                    .add(engine.createComponent(TintComponent.class).init(Color.valueOf("260e30")))
                    .add(engine.createComponent(SimpleJointComponent.class).init(hero));
            engine.addEntity(blackHole);
        }

        final Array<Entity> worldEndEntities = WorldEnclose.create(this);
        for (int i = 0; i < worldEndEntities.size; i++) {
            Entity entity = worldEndEntities.get(i);
            engine.addEntity(entity);
        }
    }

    @Override
    public void resize(int width, int height) {
        // A new viewport keeps at least 9.6 by 6 units visible and extends the other axis; for
        // 1920 by 1080 the scale is min(200, 180) = 180, so the world width becomes 1920 / 180 ≈
        // 10.67.
        ExtendViewport viewport = new ExtendViewport(MIN_VIEWPORT_WIDTH, MIN_VIEWPORT_HEIGHT);

        viewport.update(width, height, true);
        final float viewWithPixels = viewport.getWorldWidth();

        // Horizontal pixels per world unit, stored in a static; in the example above 1920 / 10.67
        // = 180, and 1200 by 1000 keeps width 9.6 and gives 125.
        CameraState.DEFAULT_PPU = width / viewWithPixels;

        // The event fires after DEFAULT_PPU is updated, so listeners read the new value.
        ResizeInfo.fireEvent(this, width, height);
        gameUi.resize(width, height);
    }

    @Override
    public void render(float realDelta) {
        // With realDelta 0.016, debug factor 1 and a TimeManager factor of 0.5, affectedDelta is
        // 0.008 once PauseManager's adjustment leaves the value unchanged.
        final float delta = realDelta * debugTimeFactor;
        final float affectedDelta = timeManager.affect(delta);

        // Each tween manager and scheduler has a twin: one runs on affected time and follows pause
        // and slow motion, while the independent one runs on debug-scaled real time.
        utils.tweenManager.update(affectedDelta);
        utils.independentTweenManager.update(delta);

        utils.scheduler.update(affectedDelta);
        utils.independentScheduler.update(delta);

        // The screen is cleared before engine.update because drawing happens inside the engine's
        // systems.
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        engine.update(affectedDelta);
        spellManager.update(affectedDelta);

        // The UI gets time without TimeManager's effect, so it keeps animating during pause or
        // slow motion.
        gameUi.update(delta);
    }

    private void reloadGameInternal() {
        // Recorded first so that show can later detect a switch of random mode.
        createdInRandomMode = gameDataProvider.isRandomMode();
        // Cancels any slow-motion ramp left from the previous session.
        timeManager.setFactor(1f);
        engine.removeAllEntities();
        // Contacts gathered for the removed entities are cleared, so they are not resolved against
        // the new level.
        box2dContactResolverSystem.clearContacts();

        spellManager.resetSpell();

        // A zero-length update lets the systems run once over the emptied engine before new
        // entities arrive, without advancing time.
        engine.update(0f);

        initEntities();

        cameraState.setX(4f);
        // Y is raised by half the amount by which the screen height times WorldWrapper.UPP exceeds
        // MIN_VIEWPORT_HEIGHT; if that product is 8, Y = 3 + (8 - 6) / 2 = 4.
        cameraState.setY(3f + (Gdx.graphics.getHeight() * WorldWrapper.UPP - MIN_VIEWPORT_HEIGHT) / 2f);

        sessionData.setCoinMultiplier(GameDataUtil.getCoinMultiplier(App.inst().getDataProvider()));

        boostsModel.refreshPrices();
        // The tutorial resets progress bonuses, while normal play refreshes them from the progress
        // model.
        if (sessionData.isTutorial()) {
            gameDataProvider.getProgressBonuses().reset();
        } else {
            gameDataProvider.getProgressBonuses().refresh(gameDataProvider.getProgressModel());
        }
    }

    @Override
    public void finishTutorial(boolean showResultPopup) {
        // Calls made outside the tutorial are logged with a stack trace and otherwise ignored.
        if (!sessionData.isTutorial()) {
            Gdx.app.error(LOG_TAG, "Attempt to finish tutorial, while it's not tutorial :O", new RuntimeException());
            return;
        }

        Gdx.app.log(LOG_TAG, "Tutorial has completed");
        // Completion is stored before the hero's X is stabilized and the tutorial UI takes over.
        LocalGameDataStorage.tutorialCompleted();

        systems.heroControlSystem.stabilizeHeroX();

        gameUi.getTutorialCommands().finishTutorial(showResultPopup);
    }

    /** Fires debug tutorial message, if it has been set. */
    private void tryShowDebugTutorial() {
        if (sessionData.isTutorial() && App.inst().getParams().debug) {
            // The value indexes TutorMsgInfo.Type.values(); an index out of range throws
            // ArrayIndexOutOfBoundsException.
            Integer tutorNum = sessionData.getTutorialData().info.debug_tutor;
            if (tutorNum != null) {
                TutorMsgInfo.dispatch(this, TutorMsgInfo.Type.values()[tutorNum]);
            }
        }
    }

    @Override
    public void toggleAnkh(boolean activate) {
        Hero.toggleAnkh(this, activate);
    }

    @Override
    public boolean isAnkhActivated() {
        // Reads the current hero field, so after a reload it reflects the new hero.
        return Hero.hasAnkh(hero);
    }

    @Override
    public ActionResolver getActionResolver() {
        return actionResolver;
    }

    @Override
    public GameSoundManager getSounds() {
        return soundManager;
    }

    @Override
    public GameDataProvider getDataProvider() {
        return gameDataProvider;
    }

    @Override
    public BoostsModel getBoostsModel() {
        return boostsModel;
    }

    @Override
    public TimeManager getTimeManager() {
        return timeManager;
    }

    @Override
    public StateManager getStateManager() {
        return stateManager;
    }

    @Override
    public Systems getSystems() {
        return systems;
    }

    @Override
    public void reloadGame() {
        reloadGameInternal();
    }

    @Override
    public PrioritizedInputMultiplexer getInput() {
        return inputMultiplexer;
    }

    @Override
    public World getWorld() {
        return worldWrapper.getWorld();
    }

    @Override
    public Utils getUtils() {
        return utils;
    }

    @Override
    public Entity getHero() {
        return hero;
    }

    @Override
    public float getWorldWidth() {
        return worldWrapper.getWorldWidth();
    }

    @Override
    public float getWorldHeight() {
        return worldWrapper.getWorldHeight();
    }

    @Override
    public float getDebugTimeFactor() {
        return debugTimeFactor;
    }

    @Override
    public void setDebugTimeFactor(float timeFactor) {
        this.debugTimeFactor = timeFactor;
    }

    @Override
    public void reverseDebugDestroyerMode() {
        DestroyerModeComponent mode = Mappers.DESTROYER_MODE.get(hero);
        mode.reverseDebugDestroyerMode();
    }

    @Override
    public void switchSpeedMode() {
        systems.velocityController.switchSpeedMode();
    }

    @Override
    public CameraState getCamState() {
        return cameraState;
    }

    @Override
    public Batch getBatch() {
        return batch;
    }

    @Override
    public AssetManager getAssets() {
        return assets;
    }

    @Override
    public PooledEngine getEngine() {
        return engine;
    }

    @Override
    public EventManager getEventManager() {
        return eventManager;
    }

    @Override
    public SpellManager getSpellManager() {
        return spellManager;
    }

    @Override
    public GameUi getGameUi() {
        return gameUi;
    }

    @Override
    public SessionData getSessionData() {
        return sessionData;
    }

    @Override
    public ParticleEffectCache getParticlesCache() {
        return particleEffectCache;
    }

    @Override
    public void setShowPauseMenuOnAppPause(boolean showPauseMenuOnAppPause) {
        this.showPauseMenuOnAppPause = showPauseMenuOnAppPause;
    }
}
