/*
 * Bundles the per-session helper objects for the game screen, building each one in the constructor
 * and exposing it as a public final field. It also offers a static check of whether the game is in
 * its play state.
 */
package com.soldatix.magnetter.gamescreen.common;

import aurelienribon.tweenengine.TweenManager;

import com.soldatix.magnetter.common.TaskScheduler;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.box2d.ExplosionUtil;
import com.soldatix.magnetter.gamescreen.common.hero.HeroRevivalHandler;
import com.soldatix.magnetter.gamescreen.common.interior.InteriorInfos;
import com.soldatix.magnetter.gamescreen.common.juggling.JugglingItems;
import com.soldatix.magnetter.gamescreen.common.platforms.generators.GeneratorUtil;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;

public class Utils {
    public final ExplosionUtil explosionUtil;
    public final GeneratorUtil generatorUtil;
    public final InteriorInfos interiorInfos;
    public final JugglingItems jugglingItems;
    public final HeroRevivalHandler revivalHandler;
    public final TaskScheduler scheduler;
    /**
     * The two schedulers are separate instances, and so are the two tween managers, so tasks or
     * tweens queued on one are never run by updating the other.
     */
    public final TaskScheduler independentScheduler;
    public final TweenManager tweenManager;
    public final TweenManager independentTweenManager;

    public Utils(GameContext ctx) {
        explosionUtil = new ExplosionUtil(ctx);
        generatorUtil = new GeneratorUtil();
        interiorInfos = new InteriorInfos();
        // Test records are loaded right after the InteriorInfos instance is created, before the
        // remaining fields are built.
        interiorInfos.initTestRecords(ctx);

        jugglingItems = new JugglingItems();
        revivalHandler = new HeroRevivalHandler(ctx);
        scheduler = new TaskScheduler();
        independentScheduler = new TaskScheduler();
        tweenManager = new TweenManager();
        independentTweenManager = new TweenManager();
    }

    /**
     * Compares enum constants by identity, so any state other than PLAY returns false.
     */
    public static boolean isPlayState(GameContext ctx) {
        return ctx.getStateManager().getState() == StateManager.State.PLAY;
    }

}
