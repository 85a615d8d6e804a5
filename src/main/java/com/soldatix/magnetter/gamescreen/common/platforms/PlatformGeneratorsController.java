/*
 * Drives a weighted pool of platform generators by distance: init picks one script per generator
 * for the stored game complexity, and update advances timers that apply each script step to the
 * pool. The inner Builder turns each chained add/change/remove call into a list of Action objects
 * kept per generator in actionsIndex, and queues that generator for its first scheduling.
 * scheduleNextAction pops the front Action and either adds the generator to the pool at once or
 * starts a Timer whose ActionExecutor changes the pool when it fires and marks the generator for
 * rescheduling. A generator's steps therefore run strictly one after another, and nothing moves
 * until init has built and scheduled the scripts.
 */
package com.soldatix.magnetter.gamescreen.common.platforms;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.WeightShuffler;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.CenteredBladeTrapPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.CenteredCannonPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.CenteredCircularBladePlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.CenteredMovingBladeTrapPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.CenteredSpikedBlockPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.CogLinesPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.CoggedTrapPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.DemolitionPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.DoubleSpikedBlockPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.DoubleVerticalCircularBladePlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.DoubleWallCircularBladePlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.DualPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.LightCoggedCircularBladePlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.LoneStonePlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.LoneWoodenPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.MultiLineCircularBladePlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.RewardCannonPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.RhombusDoubleCircularPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.SeparateRhombusDoubleCircularPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.SideBladeTrapPlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.SimpleWithSidePlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.SquareCircularBladePlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.SquareDoubledCircularBladePlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.VerticalCircularBladePlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.WoodenAndStonePlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.WoodenHeavenPlatformGenerator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlatformGeneratorsController {
    /**
     * One Builder is reused for every script; it holds a single chain at a time, so each create
     * must be finished with build or removeAndBuild before the next create.
     */
    private final Builder builder = new Builder();
    /**
     * Weighted pool that the scripts edit: generators are added with a weight, reweighted and
     * removed from it as distance passes.
     */
    private WeightShuffler<PlatformGenerator> generators;
    /**
     * Remaining actions per generator, front first; scheduleNextAction consumes the list in place
     * and drops the entry once it is empty, so a missing entry means the script is finished.
     */
    private Map<PlatformGenerator, Array<Action>> actionsIndex = new HashMap<>();
    /**
     * Timers for pending timed actions; since a generator's next action is scheduled only after
     * its previous one fires, each generator has at most one timer here at a time.
     */
    private Array<Timer> timers = new Array<>();
    /**
     * Kept as a field so ActionExecutor.onTimeUp can remove the timer that just fired through the
     * same iterator update is looping with.
     */
    private Iterator<Timer> iterator;

    /** contains generators to reschedule their next action */
    private Array<PlatformGenerator> processedGenerators = new Array<>();
    /**
     * Generators built during init that still need their first action scheduled; scheduleActions
     * empties it.
     */
    private Array<PlatformGenerator> onlyForInit = new Array<>();

    /**
     * Used here only to read the game complexity in init.
     */
    private final GameContext ctx;

    public PlatformGeneratorsController(WeightShuffler<PlatformGenerator> generators, GameContext ctx) {
        this.generators = generators;
        this.ctx = ctx;
    }

    /**
     * Calling reset first lets init run again without leaving the previous pool entries, timers or
     * scripts behind.
     */
    public void init() {
        reset();

        GameComplexity gameComplexity = ctx.getDataProvider().getProgressBonuses().gameComplexity;
        // Each complexity registers its own script set; the builders fill actionsIndex and
        // onlyForInit, which scheduleActions then reads.
        switch (gameComplexity) {
            case EASY:
                initSoftGenerators();
                break;
            case MEDIUM:
                initMediumGenerators();
                break;
            case HARD:
                initHardGenerators();
                break;
            // Any complexity value other than the three handled is rejected rather than leaving
            // the pool empty.
            default: throw new IllegalStateException("Unknown game complexity: " + gameComplexity);
        }

        // Must come after the init*Generators call, because it only schedules generators the
        // builder has queued in onlyForInit.
        scheduleActions();
    }


    /**
     * Every dist below counts from the previous step firing, not from the start. Example,
     * WoodenHeavenPlatformGenerator(2): weight 15 at once, 12 after 85 more, 8 after another 85,
     * removed after a further 85, so it is gone at a total of 255.
     */
    private void initSoftGenerators() {
        builder.create(new WoodenHeavenPlatformGenerator(2))
                    .add(15f).change(12f, 42.5f * 2).change(8f, 42.5f * 2).removeAndBuild(42.5f * 2);
        builder.create(new WoodenHeavenPlatformGenerator(3))
                    .add(10f).change(7.5f, 37.5f * 2).change(5f, 37.5f * 2).removeAndBuild(50 * 2);

        builder.create(new WoodenAndStonePlatformGenerator())
                    .add(25f * 2).change(65f, 60).change(75f, 40).change(50f, 100f).build();

        // Ends in removeAndBuild, so this generator leaves the pool, while the
        // LoneStonePlatformGenerator built next uses build and keeps its last weight.
        builder.create(new LoneStonePlatformGenerator(PlatformType.LSMALL, PlatformType.SMALL, PlatformType.MEDIUM))
                    .add(75f / 3 * 3).change(50f, 125f).change(25f, 125f).removeAndBuild(125f);
        // A delayed add: weight 30 only after 25, then 50, 40 and 30 at 125 apart, staying at 30
        // since there is no remove.
        builder.create(new LoneStonePlatformGenerator())
                    .add(30f, 25).change(50f, 125f).change(40f, 125f)
                    .change(30f, 125f).build();

        builder.create(new LoneWoodenPlatformGenerator())
                    .add(100f).change(75f, 25f * 3).change(50f, 85f).change(25f, 100f).removeAndBuild(75f / 2 * 2);

        builder.create(new DualPlatformGenerator(PlatformType.XSMALL, PlatformType.LSMALL, PlatformType.SMALL, PlatformType.MEDIUM))
                    .add(35f, 35).change(55f, 75f).change(75f, 75).change(50f, 100f).removeAndBuild(100f);
        builder.create(new DualPlatformGenerator())
                    .add(25f, 50).change(45f, 75).change(65f, 75).change(85f, 100f)
                    .change(100f, 100f).build();

        builder.create(new SimpleWithSidePlatformGenerator())
                .add(20f / 4 * 2, 15).change(15f, 35f).change(25f, 30f).change(35f, 45f).change(40f, 75f)
                .change(60f, 100f).change(75f, 125f).change(100f, 100f).build();

        builder.create(new DemolitionPlatformGenerator())
                    .add(10f / 2, 50).change(10f, 75).change(15f, 75).change(20f, 75).change(25f, 75).build();

        builder.create(new CenteredCannonPlatformGenerator())
                .add(10f / 2, 25).change(10f, 50).change(20f, 50).change(30f, 100f).change(40f, 100f).build();

        builder.create(new SideBladeTrapPlatformGenerator())
                .add(10f / 2, 25).change(10f, 50).change(20f, 50).change(27.5f, 100f).change(40f, 100f).build();

        builder.create(new CenteredBladeTrapPlatformGenerator())
                .add(10f / 2, 75).change(10f, 75).change(20f, 50).change(30f, 100f).change(40f, 100f).build();

        builder.create(new CenteredCircularBladePlatformGenerator())
                .add(10f / 2, 75).change(10f, 75).change(20f, 50).change(30f, 100f).change(40f, 100f).build();

        builder.create(new RewardCannonPlatformGenerator())
                .add(10f / 2, 75).change(10f, 75).change(20f, 50).change(30f, 100f).change(40f, 100f).build();

        builder.create(new VerticalCircularBladePlatformGenerator())
                .add(10f / 2, 225).change(10f, 100f).change(20f, 100f).change(30f, 125f).build();

        builder.create(new DoubleSpikedBlockPlatformGenerator())
                .add(20f / 2, 350).change(15f, 75).change(20f, 75).change(25f, 75).change(30f, 75).change(35f, 75).build();

        builder.create(new CenteredMovingBladeTrapPlatformGenerator())
                .add(10f, 350).change(15f, 75).change(20f, 75).change(25f, 75).change(30f, 75).change(35f, 75).build();

        builder.create(new SquareCircularBladePlatformGenerator())
                .add(20f / 2, 300).change(15f, 75).change(20f, 75).change(25f, 75).change(30f, 75).change(35f, 75).build();

        builder.create(new CoggedTrapPlatformGenerator())
                .add(5f, 350).change(10f, 100f).change(15f, 100f).change(20f, 75).change(25f, 75).change(30f, 75)
                .change(35f, 75).build();
    }

    /**
     * Same scheme with other numbers and three more generators than the easy set. Example,
     * WoodenHeavenPlatformGenerator(3): 7/2 = 3.5 at once, then 2.75, 2 and 1.25 at 50 apart,
     * removed 50 later, at a total of 200.
     */
    private void initMediumGenerators() {
        builder.create(new WoodenHeavenPlatformGenerator(2))
                    .add(5f).change(4f, 100f / 2).change(3f, 100f / 2).change(2f, 100f / 2).removeAndBuild(100f);
        builder.create(new WoodenHeavenPlatformGenerator(3))
                    .add(7f / 2).change(2.75f, 50f).change(2f, 50f).change(1.25f, 50f).removeAndBuild(50f);

        builder.create(new LoneWoodenPlatformGenerator())
                    .add(40f).change(32.5f, 40f).change(25f, 40f)
                    .change(20f, 55f).change(10f, 100f).removeAndBuild(75f);
        builder.create(new LoneStonePlatformGenerator(PlatformType.LSMALL, PlatformType.SMALL, PlatformType.MEDIUM))
                    .add(30f).change(20f, 65f).change(15f, 50f).change(10f, 50f)
                    .removeAndBuild(75f);
        builder.create(new LoneStonePlatformGenerator())
                    .add(50f).change(60f, 35f).change(75f, 40f).change(60f, 40f)
                    .change(45f, 50f).change(35f, 50f)
                    .change(20f, 50f).change(15f, 50f).build();

        builder.create(new WoodenAndStonePlatformGenerator())
                    .add(60f / 4 * 2).change(45f, 75f).change(75f / 4 * 2, 75f / 3 * 2).change(30f, 65f)
                    .change(22.5f, 75f).change(15f, 75f).build();

        builder.create(new DualPlatformGenerator(PlatformType.XSMALL, PlatformType.LSMALL, PlatformType.SMALL, PlatformType.MEDIUM))
                    .add(30f).change(37.5f, 75f).change(45f, 50f).change(35f, 50f)
                    .change(25f, 60f).removeAndBuild(85f);
        builder.create(new DualPlatformGenerator())
                    .add(25f).change(30f, 50).change(35f, 25).change(45f, 50).change(60f, 50)
                    .change(80f, 75).change(100f, 75).build();

        builder.create(new SimpleWithSidePlatformGenerator())
                .add(20f).change(30f, 50f).change(40f, 50f).change(50f, 75f).change(75f, 75f)
                .change(100f, 75f).build();

        builder.create(new DemolitionPlatformGenerator())
                    .add(10f, 20).change(20f, 75).change(25f, 100).change(35f, 100).change(25f, 100).build();

        builder.create(new CenteredCannonPlatformGenerator())
                    .add(10f, 20).change(20f, 75).change(30f, 100).change(40f, 100).build();

        builder.create(new SideBladeTrapPlatformGenerator())
                    .add(10f, 20).change(20f, 75).change(27.5f, 100).change(40f, 100).build();

        builder.create(new CenteredBladeTrapPlatformGenerator())
                    .add(10f, 40).change(20f, 85).change(30f, 100).change(40f, 100).build();

        builder.create(new CenteredCircularBladePlatformGenerator())
                    .add(10f, 40).change(20f, 85).change(30f, 100).change(40f, 100).build();

        builder.create(new RewardCannonPlatformGenerator())
                    .add(10f, 40).change(20f, 85).change(30f, 100).change(40f, 100).build();

        builder.create(new CogLinesPlatformGenerator())
                .add(10f, 75).change(15f, 85).change(25f, 100).change(20f, 100).build();

        builder.create(new DoubleSpikedBlockPlatformGenerator())
                .add(5f, 50).change(8f, 75).change(16f, 75).change(20f, 75).change(25f, 100)
                .change(35f, 100).build();

        builder.create(new CenteredMovingBladeTrapPlatformGenerator())
                .add(5f, 65).change(10f, 55).change(20f, 85).change(30f, 100)
                .change(40f, 100).build();

        builder.create(new SquareCircularBladePlatformGenerator())
                .add(5f, 65).change(10f, 55).change(20f, 85).change(30f, 100)
                .change(40f, 100).build();

        builder.create(new VerticalCircularBladePlatformGenerator())
                .add(5f, 125f).change(10f, 100f).change(20f, 85).change(30f, 100).build();

        builder.create(new LightCoggedCircularBladePlatformGenerator())
                .add(5f, 100).change(10f, 75f).change(20f, 75f).change(30f, 125f)
                .change(40f, 125f).build();

        builder.create(new CenteredSpikedBlockPlatformGenerator())
                .add(5f, 100).change(10f, 75f).change(20f, 75f).change(30f, 125f)
                .change(40f, 125f).build();

        builder.create(new CoggedTrapPlatformGenerator())
                .add(5f, 200).change(10f, 75).change(20f, 125f).change(25f, 125f)
                .change(30f, 125f).build();
    }

    /**
     * The heaviest set, adding six generators used in no other complexity. Example,
     * WoodenHeavenPlatformGenerator(2): weight 3 at once, then 2, 1.5 and 1 at 75 / 1.5 = 50
     * apart, removed after 75 more, at a total of 225.
     */
    private void initHardGenerators() {
        builder.create(new WoodenHeavenPlatformGenerator(2))
                    .add(3f).change(2f, 75f / 1.5f).change(1.5f, 75f / 1.5f).change(1f, 75f / 1.5f).removeAndBuild(75f);
        builder.create(new WoodenHeavenPlatformGenerator(3))
                    .add(1.5f).change(1f, 50f).change(0.5f, 50f).removeAndBuild(50f);

        builder.create(new LoneWoodenPlatformGenerator())
                    .add(20f).change(15f, 40f).change(10f, 40f)
                    .change(7.5f, 60f).change(5f, 60f).removeAndBuild(75f);
        builder.create(new LoneStonePlatformGenerator(PlatformType.LSMALL, PlatformType.SMALL, PlatformType.MEDIUM))
                    .add(30f).change(20f, 50).change(15f, 50).change(10f, 50f)
                    .removeAndBuild(50f);
        builder.create(new LoneStonePlatformGenerator())
                    .add(50f).change(60f, 50f).change(55f, 35f)
                    .change(50f, 45f).change(35f, 50f).change(25f, 50f)
                    .change(17.5f, 50f).change(7.5f, 50f).build();

        builder.create(new WoodenAndStonePlatformGenerator())
                    .add(60f / 4 * 2).change(35f, 50f).change(40f, 50f)
                    .change(35f, 50f).change(30f, 50f)
                    .change(22.5f, 50f).change(30f / 4 * 2, 75f / 3 * 3).change(20f / 4 * 2, 75f / 3 * 3).build();

        builder.create(new DualPlatformGenerator(PlatformType.XSMALL, PlatformType.LSMALL, PlatformType.SMALL, PlatformType.MEDIUM))
                    .add(30f).change(35f, 60f).change(40f, 50f).change(30f, 50f)
                    .change(22.5f, 50f).change(15f, 60f).removeAndBuild(85f);
        builder.create(new DualPlatformGenerator())
                    .add(35f).change(40f, 50f).change(45f, 35f).change(55f, 50f)
                    .change(65f, 50f).change(85f, 75f).change(100f, 75f).build();

        builder.create(new SimpleWithSidePlatformGenerator())
                    .add(35f).change(40f, 50f).change(50f, 50f)
                    .change(65f, 75f).change(75f, 75f).change(100f, 75).build();

        builder.create(new DemolitionPlatformGenerator())
                    .add(10f).change(20f, 75).change(27.5f, 100).change(22.5f, 100)
                    .change(17.5f, 100).build();

        builder.create(new CenteredCannonPlatformGenerator())
                    .add(10f).change(20f, 75).change(30f, 100).change(40f, 100)
                    .change(30f, 100).build();

        builder.create(new SideBladeTrapPlatformGenerator())
                    .add(10f).change(20f, 75).change(27.5f, 100).change(40f, 100)
                    .change(30f, 100).build();

        builder.create(new CenteredBladeTrapPlatformGenerator())
                    .add(10f, 15).change(20f, 85f).change(30f, 100f).change(40f, 100f)
                    .change(30f, 100f).build();

        builder.create(new CenteredCircularBladePlatformGenerator())
                .add(10f, 15).change(20f, 85f).change(30f, 100f).change(40f, 100f)
                .change(30f, 100f).build();

        builder.create(new RewardCannonPlatformGenerator())
                    .add(10f, 15).change(20f, 85f).change(30f, 100f).change(40f, 100f)
                    .change(30f, 100f).build();

        builder.create(new DoubleSpikedBlockPlatformGenerator())
                    .add(5f, 30).change(8f, 75).change(16f, 75).change(20f, 75).change(25f, 100)
                    .change(35f, 100).change(40f, 100).build();

        builder.create(new CogLinesPlatformGenerator())
                .add(10f / 2, 75).change(20f / 2, 85).change(30f / 2, 100).change(40f / 2, 100).build();

        builder.create(new CenteredMovingBladeTrapPlatformGenerator())
                .add(7f, 40f).change(10f, 55f).change(20f, 85f).change(30f, 100f)
                .change(40f, 100f).build();

        builder.create(new SquareCircularBladePlatformGenerator())
                .add(5f, 40f).change(10f, 55f).change(20f, 85f).change(30f, 100f)
                .change(40f, 100f).build();

        builder.create(new VerticalCircularBladePlatformGenerator())
                .add(5f, 40f).change(10f, 55f).change(20f, 85f).change(30f, 125f).build();

        builder.create(new LightCoggedCircularBladePlatformGenerator())
                .add(5f, 60).change(10f, 75f).change(20f, 75f).change(30f, 125f)
                .change(40f, 125f).build();

        builder.create(new CenteredSpikedBlockPlatformGenerator())
                .add(5f, 60).change(10f, 75f).change(20f, 75f).change(30f, 125f)
                .change(40f, 125f).build();

        builder.create(new CoggedTrapPlatformGenerator())
                .add(5f, 80).change(10f, 75f).change(15f, 100).change(22.5f, 100)
                .change(30f, 100).change(37.5f, 100).change(45f, 100).build();

        // This and the following five generators all start with a delayed add of weight 2.5, so
        // they join the pool only after 80, or 120 for the last one.
        builder.create(new RhombusDoubleCircularPlatformGenerator())
                .add(2.5f, 80).change(7.5f, 75f).change(12f, 75f).change(15f, 50f)
                .change(22.5f, 100f).change(30f, 100f).change(37.5f, 100f)
                .change(45f, 100f).build();

        builder.create(new MultiLineCircularBladePlatformGenerator(3))
                .add(2.5f, 80).change(7.5f, 75f).change(12f, 75f).change(15f, 50f)
                .change(22.5f, 100f).change(30f, 100f).change(37.5f, 100f)
                .change(45f, 100f).build();

        builder.create(new SquareDoubledCircularBladePlatformGenerator())
                .add(2.5f, 80).change(7.5f, 75f).change(12f, 75f).change(15f, 50f)
                .change(22.5f, 100f).change(30f, 100f).change(37.5f, 100f)
                .change(45f, 100f).build();

        builder.create(new DoubleWallCircularBladePlatformGenerator())
                .add(2.5f, 80).change(7.5f, 75f).change(12f, 75f).change(15f, 50f)
                .change(22.5f, 100f).change(30f, 100f).change(37.5f, 100f)
                .change(45f, 100f).build();

        builder.create(new DoubleVerticalCircularBladePlatformGenerator())
                .add(2.5f, 80).change(7.5f, 75f).change(12f, 75f).change(15f, 50f)
                .change(22.5f, 100f).change(30f, 100f).change(37.5f, 100f)
                .change(45f, 100f).build();

        builder.create(new SeparateRhombusDoubleCircularPlatformGenerator())
                .add(2.5f, 120).change(5f, 50f).change(9f, 75f).change(12f, 75f).change(15f, 50f)
                .change(20f, 100f).change(27.5f, 100f).change(35f, 100f)
                .change(42.5f, 100f).build();
    }

    /**
     * Every timer gets the same distance value. Rescheduling waits until the loop ends, so the
     * timers array changes only through the iterator's removals while it is iterated, and each new
     * timer first advances on the next call.
     */
    public void update(float distance) {
        iterator = timers.iterator();
        while (iterator.hasNext()) {
            Timer timer = iterator.next();
            timer.update(distance);
        }
        handleProcessedGenerators();
    }

    /**
     * Runs once per init for every built generator in build order, then clears the queue so those
     * generators are scheduled only through handleProcessedGenerators afterwards.
     */
    private void scheduleActions() {
        for (int i = 0; i < onlyForInit.size; i++) {
            PlatformGenerator gen = onlyForInit.get(i);
            // True only when the first action was an immediate add with more left; the second call
            // schedules the next action, which the builder ensures is a change or remove with a
            // positive dist, so it always gets a timer and two calls are enough.
            if (scheduleNextAction(gen)) {
                scheduleNextAction(gen);
            }
        }
        onlyForInit.clear();
    }

    /**
     * Ignores scheduleNextAction's result: a generator here just fired a timed action, and a timed
     * ADD returns false anyway because only immediate additions ask to be scheduled again.
     */
    private void handleProcessedGenerators() {
        for (int i = 0; i < processedGenerators.size; i++) {
            PlatformGenerator generator = processedGenerators.get(i);
            scheduleNextAction(generator);
        }
        processedGenerators.clear();
    }

    /** @return True if the generator was added immediately and still has actions left to schedule */
    private boolean scheduleNextAction(PlatformGenerator generator) {
        boolean shouldScheduleAgain = false;
        // Null once the script is finished or after reset, in which case nothing is scheduled and
        // false is returned.
        Array<Action> nextActions = actionsIndex.get(generator);
        if (nextActions != null) {
            // Lists in the map are never empty, because an emptied list is removed right below and
            // the builder only stores a chain after add was called.
            Action nextAction = nextActions.removeIndex(0);
            if (nextActions.size == 0) {
                actionsIndex.remove(generator);
            }
            // An immediate add changes the pool now and needs no timer, so the caller has to
            // schedule the following action itself.
            if (isImmediatelyAddition(nextAction)) {
                generators.add(generator, nextAction.weight);
                if (nextActions.size > 0) shouldScheduleAgain = true;
            } else {
                // The timer starts when the previous action fires, so dist is the distance since
                // that step. Example: a change with dist 85 scheduled after an immediate add fires
                // once the timer has been given 85 of distance.
                Timer timer = new Timer();
                ActionExecutor executor = new ActionExecutor(nextAction, generator);
                timer.start(nextAction.dist, executor);
                timers.add(timer);
            }
        }
        return shouldScheduleAgain;
    }

    /**
     * add(weight) stores dist -1, which is what marks an add as immediate; an add with a dist of 0
     * or more runs through a timer instead.
     */
    private boolean isImmediatelyAddition(Action action) {
        return action.actionType == ActionType.ADD && action.dist < 0;
    }

    /**
     * Empties the shuffler, resets each timer before dropping it, and discards all pending scripts
     * and queued reschedules; init calls it first.
     */
    public void reset() {
        generators.clear();

        for (int i = 0; i < timers.size; i++) {
            Timer timer = timers.get(i);
            timer.reset();
        }
        timers.clear();

        actionsIndex.clear();
        processedGenerators.clear();
    }

    /**
     * Which pool operation an Action performs when it runs.
     */
    private enum ActionType {
        ADD,
        CHANGE,
        REMOVE
    }

    /**
     * Inner class, so buildInternal writes straight into the controller's onlyForInit and
     * actionsIndex.
     */
    private class Builder {
        private PlatformGenerator generator;
        private Array<Action> actions;
        /**
         * Enforces exactly one add per chain, which must come before any change, remove or build.
         */
        private boolean isAdded;

        /**
         * Throws if the previous chain was not finished with build or removeAndBuild, since those
         * are what clear generator.
         */
        public Builder create(PlatformGenerator generator) {
            if (this.generator != null) {
                throw new IllegalStateException("Builder is already building something");
            }
            this.actions = new Array<>();
            this.generator = generator;
            return this;
        }

        /** Adds the generator right away, without a distance delay. */
        public Builder add(float weight) {
            return add(weight, -1);
        }

        /**
         * dist is not checked here: a negative value, as passed by add(weight), means an immediate
         * addition, anything else is a delay before the generator joins the pool.
         */
        public Builder add(float weight, float dist) {
            checkNotAdded();
            checkWeight(weight);

            isAdded = true;
            actions.add(Action.add(weight, dist));
            return this;
        }

        /**
         * Needs a prior add and a dist above 0; the new weight replaces the old one once dist has
         * passed since the previous step.
         */
        public Builder change(float weight, float dist) {
            checkAddedAndDist(dist);
            checkWeight(weight);

            actions.add(Action.change(dist, weight));
            return this;
        }

        /**
         * Ends the chain with a removal; no change can follow, because the builder is reset
         * straight away.
         */
        public void removeAndBuild(float dist) {
            checkAddedAndDist(dist);

            actions.add(Action.remove(dist));
            buildInternal();
        }

        /**
         * Ends the chain without a removal, so the generator keeps its last weight in the pool
         * until reset.
         */
        public void build() {
            checkAdded();

            buildInternal();
        }

        /**
         * Stores the action list itself; scheduleNextAction later removes entries from it, so the
         * builder must not touch it after this, which its reset ensures.
         */
        private void buildInternal() {
            onlyForInit.add(generator);
            actionsIndex.put(generator, actions);
            reset();
        }

        /**
         * Clears the chain so the next create is allowed.
         */
        private void reset() {
            actions = null;
            generator = null;
            isAdded = false;
        }

        /**
         * A weight of exactly 0 passes this check; only negative weights are rejected.
         */
        private void checkWeight(float weight) {
            if (weight < 0) throw new IllegalStateException("Weight must be greater than 0");
        }

        /**
         * A zero or negative dist is rejected for change and remove, which is what keeps every
         * step after the add on a timer.
         */
        private void checkDist(float dist) {
            if (dist <= 0) throw new IllegalStateException("Dist must be greater than 0");
        }

        private void checkNotAdded() {
            if (isAdded) throw new IllegalStateException("add() was already called");
        }

        private void checkAddedAndDist(float dist) {
            checkAdded();
            checkDist(dist);
        }

        private void checkAdded() {
            if (!isAdded) throw new IllegalStateException("add() was not called");
        }
    }

    /**
     * One script step; weight is left at 0 for REMOVE because the remove factory never sets it.
     */
    private static class Action {
        public ActionType actionType;
        public float weight;
        public float dist;

        private Action() {
        }

        private Action(ActionType type, float dist) {
            this.actionType = type;
            this.dist = dist;
        }

        private Action(ActionType type, float weight, float dist) {
            this.actionType = type;
            this.weight = weight;
            this.dist = dist;
        }

        /**
         * Takes dist first and weight second, the reverse of add, while the constructor takes
         * weight before dist.
         */
        public static Action change(float dist, float weight) {
            return new Action(ActionType.CHANGE, weight, dist);
        }

        public static Action remove(float dist) {
            return new Action(ActionType.REMOVE, dist);
        }

        public static Action add(float weight, float dist) {
            return new Action(ActionType.ADD, weight, dist);
        }
    }

    /**
     * One executor per timer, binding the action to run to the generator it applies to.
     */
    private class ActionExecutor implements TimeUpListener {
        public Action action;
        public PlatformGenerator generator;

        public ActionExecutor(Action action, PlatformGenerator generator) {
            this.action = action;
            this.generator = generator;
        }

        /**
         * Removes whatever timer the shared iterator last returned, so it has to run inside
         * update's loop, from the update of the timer that fired; outside that loop the wrong
         * timer would be removed or iterator could still be null.
         */
        @Override
        public void onTimeUp() {
            switch (action.actionType) {
                case ADD:
                    // Reached only for delayed adds, since immediate adds are applied in
                    // scheduleNextAction and never get a timer.
                    generators.add(generator, action.weight);
                    break;
                case CHANGE:
                    generators.changeWeight(generator, action.weight);
                    break;
                case REMOVE:
                    // REMOVE is always a script's last step, so rescheduling this generator later
                    // finds no entry in actionsIndex and does nothing.
                    generators.remove(generator);
                    break;
                default:
                    throw new IllegalStateException();
            }
            // Timers are updated through this iterator, so the expired one is removed here
            iterator.remove();
            // The next action is scheduled in handleProcessedGenerators after update's loop, not
            // here, so that no timer is added while the timers are being iterated.
            processedGenerators.add(generator);
        }
    }
}
