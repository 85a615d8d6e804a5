/*
 * Builds the tutorial level as the hero climbs by running a fixed sequence of part generators, one
 * per stage. Entering the PLAY state unloads the spell and starts a one-second timer. When the
 * timer expires, the generator at the saved lastPartIndex prepares the hero and generates, and the
 * Y it returns becomes the trigger height. Each time the hero passes that height, the current part
 * is generated again until it reports completion. The index then advances, or after the last part
 * the tutorial finishes. Every stage change is announced with a TutorPartChangedInfo event.
 */
package com.soldatix.magnetter.gamescreen.systems.tutorial;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.system.HeroDependantSystem;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.TutorPartChangedInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.soldatix.magnetter.gamescreen.systems.tutorial.generators.AbilityPartGenerator;
import com.soldatix.magnetter.gamescreen.systems.tutorial.generators.BatteriesPartGenerator;
import com.soldatix.magnetter.gamescreen.systems.tutorial.generators.ChestPartGenerator;
import com.soldatix.magnetter.gamescreen.systems.tutorial.generators.CogsPartGenerator;
import com.soldatix.magnetter.gamescreen.systems.tutorial.generators.ControlPartGenerator;
import com.soldatix.magnetter.gamescreen.systems.tutorial.generators.DeadlyRocksPartGenerator;
import com.soldatix.magnetter.gamescreen.systems.tutorial.generators.WoodenPartGenerator;
import com.soldatix.magnetter.gamescreen.tutorial.TutorialData;

public class TutLevelGenerationSystem extends HeroDependantSystem implements EventHandler {

    /**
     * Added to the hero's Y to give where new parts start: a hero at y=3 gets a part starting at
     * 12.
     */
    public static final int NEXT_GEN_DIST = 9;

    private final GameContext ctx;
    private Array<TutorialPartGenerator> partGenerators;

    private SpatialComponent heroSpatial;
    private float destinationY;
    private PlatformAngleEvaluator angleEvaluator;

    /**
     * isActive tracks whether the state is PLAY. isCompleted turns true after the last part and
     * stops all further updates.
     */
    private boolean isActive;
    private boolean isCompleted;

    private InitialTimer initialTimer;

    public TutLevelGenerationSystem(GameContext ctx) {
        super(SystemPriorities.OBSTACLE_GENERATION);
        angleEvaluator = new PlatformAngleEvaluator();
        initialTimer = new InitialTimer();

        this.ctx = ctx;

        initGenerators();
    }

    private void initGenerators() {
        // The order of additions defines the stages, because lastPartIndex indexes this array and
        // reordering changes which stage saved progress resumes at.
        partGenerators = new Array<TutorialPartGenerator>();

        // Movement control.
        partGenerators.add(new ControlPartGenerator(ctx));

        // Wooden stuff.
        partGenerators.add(new WoodenPartGenerator(ctx));

        // Chest
        partGenerators.add(new ChestPartGenerator(ctx));

        // Deadly rocks
        partGenerators.add(new DeadlyRocksPartGenerator(ctx));

        // Ability
        partGenerators.add(new AbilityPartGenerator(ctx));

        // Batteries
        partGenerators.add(new BatteriesPartGenerator(ctx));

        // Cogs
        partGenerators.add(new CogsPartGenerator(ctx));
    }

    @Override
    protected void heroAdded() {
        heroSpatial = Mappers.SPATIAL.get(hero);
    }

    @Override
    protected void heroRemoved() {
        heroSpatial = null;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        ctx.getEventManager().addHandler(this,
                GameStateChangedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        ctx.getEventManager().removeHandler(this,
                GameStateChangedInfo.class);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof GameStateChangedInfo) {
            GameStateChangedInfo i = (GameStateChangedInfo)info;

            // Any state other than PLAY pauses both the height checks and the initial timer, since
            // updateInternal returns early.
            isActive = i.newState == StateManager.State.PLAY;

            switch (i.newState) {
                case PLAY:
                    ctx.getSpellManager().unloadSpell();
                    // Every change into PLAY restarts the timer, so startGeneration runs again one
                    // second later.
                    initialTimer.start();
                    break;
            }
        }
    }

    private void startGeneration() {
        generatePart(true);
        // Fire update parts event immediately after the first generation call.
        int index = ctx.getSessionData().getTutorialData().lastPartIndex;
        // The event reports the move from index-1 to index. For the first part that is -1 to 0.
        TutorPartChangedInfo.dispatch(ctx, index - 1, index);
    }

    private void generatePart(boolean firstTime) {
        int index = ctx.getSessionData().getTutorialData().lastPartIndex;
        TutorialPartGenerator generator = partGenerators.get(index);
        if (firstTime) {
            generator.beforeGeneration(hero);
        }
        // The returned Y is the height the hero must rise past before generateNextPart runs.
        destinationY = generator.generate(computeGenerationDist(), angleEvaluator);
    }

    private float computeGenerationDist() {
        return NEXT_GEN_DIST + heroSpatial.y;
    }

    @Override
    protected void updateInternal(float delta) {
        if (isCompleted || !isActive) return;

        // The height check is skipped while the timer is running.
        if (initialTimer.isRunning()) {
            initialTimer.update(delta);
        }
        else if (heroSpatial.y > destinationY) {
            generateNextPart();
        }
    }

    private void generateNextPart() {
        TutorialData tutorialData = ctx.getSessionData().getTutorialData();
        TutorialPartGenerator currentGenerator = partGenerators.get(tutorialData.lastPartIndex);

        // Wait until user completes the current part training.
        if (!currentGenerator.isPartCompleted()) {
            // An unfinished part is generated again above the hero without calling
            // beforeGeneration, so the same training repeats until isPartCompleted returns true.
            generatePart(false);
        }
        // Finish tutorial if it's the last one part.
        else if (tutorialData.lastPartIndex == partGenerators.size - 1) {
            // A new index of -1 signals that no tutorial part follows.
            TutorPartChangedInfo.dispatch(ctx, tutorialData.lastPartIndex, -1);
            isCompleted = true;
            ctx.finishTutorial(true);
        }
        // Launch next generation.
        else {
            // The shared TutorialData index is what generatePart and later calls read to pick the
            // generator.
            tutorialData.lastPartIndex++;
            TutorPartChangedInfo.dispatch(ctx, tutorialData.lastPartIndex - 1, tutorialData.lastPartIndex);
            generatePart(true);
        }
    }

    /**
     * Delays the first generation by one second after entering PLAY, then hands off to
     * startGeneration.
     */
    private class InitialTimer implements TimeUpListener {
        private final Timer timer = new Timer();

        public void start() {
            timer.start(1f, this);
        }

        public void update(float delta) {
            timer.update(delta);
        }

        public boolean isRunning() {
            return timer.isRunning();
        }

        @Override
        public void onTimeUp() {
            startGeneration();
        }
    }
}
