/*
 * Builds platform areas ahead of a climbing hero, using the hero's vertical travel rather than
 * time as the clock. Each update during play measures how far the hero moved up since the last
 * update and feeds that distance to the creation timer and the generation helpers. When the timer
 * runs out, one area is generated above the hero, and coins and special items are placed on it.
 * The timer is then restarted with that area's height plus an interval. Entering the play state
 * resets the helpers and places two areas at once. The hero must be present before play starts,
 * because the start and the updates read its position.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.events.model.ProgressBonusesUpdatedInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.CoinGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerationIntervalController;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGeneratorSelector;
import com.soldatix.magnetter.gamescreen.common.platforms.SpecialItemGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.system.HeroDependantSystem;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;

/** Listens to hero's position to create new platform islands. */
public class PlatformGenerationSystem extends HeroDependantSystem implements TimeUpListener, EventHandler {
    /**
     * Vertical offset above the hero's current y at which a new area is started.
     */
    private static final float FIRST_GENERATION_DIST = 9f;

    private Timer creationTimer;
    private PlatformGeneratorSelector platformGeneratorSelector;
    private CoinGenerator coinGenerator;
    private SpecialItemGenerator specialItemGenerator;
    private PlatformGenerationIntervalController intervalController;

    /**
     * Net vertical travel since the hero was added; upward and downward moves cancel each other
     * out.
     */
    private float height;
    private float prevY;

    /**
     * Height of the most recently generated area, used to stack the second opening area on top of
     * the first one.
     */
    private float areaHeight = 0;

    private PlatformAngleEvaluator angleEvaluator = new PlatformAngleEvaluator();

    /**
     * True only while the state is play; it gates all distance tracking in the update.
     */
    private boolean isActive;

    private SpatialComponent heroSpatial;

    private GameContext ctx;

    public PlatformGenerationSystem(GameContext ctx) {
        super(SystemPriorities.OBSTACLE_GENERATION);
        this.ctx = ctx;

        creationTimer = new Timer();
        platformGeneratorSelector = new PlatformGeneratorSelector(ctx);
        coinGenerator = new CoinGenerator(ctx);
        specialItemGenerator = new SpecialItemGenerator(ctx);
        // The special item generator is attached to the coin generator as its alternative, so both
        // take part in placing items after each area.
        coinGenerator.setAlternativeGenerator(specialItemGenerator);
        intervalController = new PlatformGenerationIntervalController(ctx);
    }

    public float getHeight() { return height; }

    private void refreshGenerationControllers() {
        platformGeneratorSelector.init();
        intervalController.init();
    }

    @Override
    protected void heroAdded() {
        heroSpatial = Mappers.SPATIAL.get(hero);
        refreshGenerationControllers();
        height = 0f;
    }

    @Override
    protected void heroRemoved() {
        heroSpatial = null;
        platformGeneratorSelector.reset();
        intervalController.reset();
    }

    // Subscribes to game state changes and progress bonus updates.
    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        ctx.getEventManager().addHandler(this, GameStateChangedInfo.class);
        App.inst().getEventManager().addHandler(this, ProgressBonusesUpdatedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        // Only the state-change subscription is removed from the game's event manager, while every
        // subscription of this system is removed from the application-wide manager.
        ctx.getEventManager().removeHandler(this, GameStateChangedInfo.class);
        App.inst().getEventManager().removeHandler(this);
    }

    private void startTimer(float t) {
        creationTimer.start(t, this);
    }

    @Override
    public void updateInternal(float deltaTime) {
        if (isActive) {
            // Tracks hero's vertical progress while the game is in play.
            float yDif = heroSpatial.y - prevY;
            prevY = heroSpatial.y;
            height += yDif;

            platformGeneratorSelector.update(yDif);
            creationTimer.update(yDif);
            intervalController.update(yDif);
            specialItemGenerator.update(yDif);
        }
    }

    @Override
    public void onTimeUp() {
        // Spacing example: with an interval of 3 and an area 5 high, the next area starts 9 above
        // the hero plus 3. The timer then fires after 3 + 5 = 8 more units of climbing.
        float generatedDist = generatePlatforms(computeCreationY());
        startTimer(generatedDist);
    }

    private float generatePlatforms(float y) {
        // Prepares angle points for the new area.
        angleEvaluator.generatePoints(y);

        // Decide what platform generation logic should be used.
        PlatformAreaMeta meta = platformGeneratorSelector.generatePlatforms(ctx, y, angleEvaluator);
        // Decide the interval to the next platform generation.
        float nextGenerationDist = intervalController.computeGenerationDistance();
        // The returned distance covers the new area's height as well as the gap, so the next area
        // is never placed over the one just built.
        nextGenerationDist += meta.generatedHeight;
        areaHeight = meta.generatedHeight;

        coinGenerator.platformsGenerated(meta);
        specialItemGenerator.platformsAndCoinsGenerated(meta);
        // The cogs are reset only after both the coin and special item generators have read this
        // area's layout.
        meta.resetCogs();

        // Return interval to next creation.
        return nextGenerationDist;
    }

    private float computeCreationY() {
        return computeFirstCreationY() + intervalController.computeGenerationDistance();
    }

    private float computeSecondCreationY() {
        // The second area begins above the first area's top, with one interval between them.
        return computeFirstCreationY() + areaHeight + intervalController.computeGenerationDistance();
    }

    private float computeFirstCreationY() {
        return FIRST_GENERATION_DIST + heroSpatial.y;
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof GameStateChangedInfo) {
            GameStateChangedInfo i = (GameStateChangedInfo) info;
            isActive = (i.newState == StateManager.State.PLAY);
            switch (i.newState) {
                case PLAY:
                    initGeneration();
                    break;
            }
        } else if (info instanceof ProgressBonusesUpdatedInfo) {
            // At this point all progress bonuses were updated.
            // We should refresh generation controllers to use all those bonuses.
            if (ctx.getStateManager().getState() != StateManager.State.PLAY) {
                refreshGenerationControllers();
            }
        }
    }

    private void initGeneration() {
        // Starting from the hero's present y keeps the first update's difference small instead of
        // a jump from an old position.
        prevY = heroSpatial.y;

        coinGenerator.reset();
        specialItemGenerator.reset();

        areaHeight = 0;

        // When game starts, generate the first two islands one above the other.
        float generatedDist = generatePlatforms(computeFirstCreationY());
        generatedDist += generatePlatforms(computeSecondCreationY());
        // One interval is removed because the timer needs only the gap above the second area. With
        // an interval of 3 and heights 5 and 4, the sum is 8 + 7 - 3 = 12, which is 3 + 5 + 4. The
        // second area spans hero+17 to hero+21. After 12 units of climbing, the next area starts
        // at hero+24, exactly one interval above the second area's top, provided the interval is
        // the same on every call.
        generatedDist -= intervalController.computeGenerationDistance();

        startTimer(generatedDist);
    }
}
