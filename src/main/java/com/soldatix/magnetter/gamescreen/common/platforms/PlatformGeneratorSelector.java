/*
 * Generates each platform line by delegating to a generator drawn from a weighted shuffler. It
 * asks the shuffler for one other than the previous pick, then may add a cog below the line.
 * PlatformGeneratorsController receives the same shuffler and fills and re-weights it through init
 * and update. init must run before generatePlatforms, and reset clears the remembered pick.
 */
package com.soldatix.magnetter.gamescreen.common.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.CommonUtils;
import com.soldatix.magnetter.common.WeightShuffler;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.gamescreen.entities.BladeTrap;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.entities.SpikedBlock;
import com.soldatix.magnetter.gamescreen.entities.StaticCannon;

public class PlatformGeneratorSelector implements PlatformGenerator{
    private PlatformGenerator prevGenerator;

    /**
     * Shared with the controller, which receives this instance in the constructor and manages its
     * contents.
     */
    private WeightShuffler<PlatformGenerator> generators = new WeightShuffler<PlatformGenerator>();
    private PlatformGeneratorsController controller;

    private final CogGenerator cogGenerator;

    public PlatformGeneratorSelector(GameContext ctx) {
        this.controller = new PlatformGeneratorsController(generators, ctx);
        this.cogGenerator = new CogGenerator();
    }

    /**
     * The controller must init first so the shuffler has entries when the first previous pick is
     * taken from it.
     */
    public void init() {
        controller.init();
        prevGenerator = generators.get();
    }

    public void update(float distance) {
        controller.update(distance);
        cogGenerator.update(distance);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        // Remembering the pick steers the next draw away from repeating the same generator; after
        // reset the previous pick is null.
        PlatformGenerator generator = generators.getOtherThan(prevGenerator);
        prevGenerator = generator;
        PlatformAreaMeta platformAreaMeta = generator.generatePlatforms(ctx, y, angleEvaluator);

        // The cog is placed 2 units below the line's y, and only when the generated area's
        // metadata allows it.
        if (platformAreaMeta.cogGenerationAllowed) {
            cogGenerator.generateCog(ctx, platformAreaMeta, y - 2);
        }

        return platformAreaMeta;
    }

    /**
     * Places one random hazard setup at y; MathUtils.random(2) yields 0, 1 or 2. The setups are a
     * blade trap at x 4 with one leaf near 180 and one near 0 degrees; two cannons at x 0.4 and
     * 7.6 aimed inward; or a spiked block on a closed five-point sliding track.
     */
    private void testGeneration(GameContext ctx, float y) {
        switch (MathUtils.random(2)) {
            case 0:
                Entity entity = BladeTrap.create(4f, y,
                        new BladeTrapLeaf(CommonUtils.random(BladeTrapLeaf.Type.values()), MathUtils.random(150f, 210f), MathUtils.random(0.2f, 0.75f)),
                        new BladeTrapLeaf(CommonUtils.random(BladeTrapLeaf.Type.values()), MathUtils.random(-30f, 30f), MathUtils.random(0.2f, 0.75f)),
                        ctx);
                ctx.getEngine().addEntity(entity);
                break;
            case 1:
                Entity cannonLeft = StaticCannon.create(0.4f, y, MathUtils.random(-45f, 45f), 0.3f, false, ctx);
                ctx.getEngine().addEntity(cannonLeft);

                Entity cannonRight = StaticCannon.create(7.6f, y, MathUtils.random(135f, 225f), 0.3f, false, ctx);
                ctx.getEngine().addEntity(cannonRight);
                break;
            case 2:
                Entity track = SlidingTrack.create(4f, y, Array.with(
                        new Vector2(-3, 0), new Vector2(0, 1), new Vector2(3, 0), new Vector2(0, -1), new Vector2(-3, 0)
                ), true, ctx);
                Entity spikedBlock = SpikedBlock.create(3f, y, track, ctx);
                ctx.getEngine().addEntity(track);
                ctx.getEngine().addEntity(spikedBlock);
                break;
        }
    }

    /**
     * Clearing the previous pick leaves the first draw after reset unconstrained.
     */
    public void reset() {
        controller.reset();
        cogGenerator.reset();
        prevGenerator = null;
    }
}
