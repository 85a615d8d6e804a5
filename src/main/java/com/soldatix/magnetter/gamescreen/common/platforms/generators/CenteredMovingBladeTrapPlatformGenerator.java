/*
 * Builds one blade trap that rides a short horizontal sliding track across the middle of the row,
 * then returns an area description with free edge intervals and two special points. The
 * constructor fixes the difficulty multipliers and the allowed blade types once. generatePlatforms
 * then creates the track and the trap, joins them with EntityUtils.connectToTrack, and fills the
 * meta field, which is the same instance returned on every call.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.gamescreen.entities.BladeTrap;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;

public class CenteredMovingBladeTrapPlatformGenerator implements PlatformGenerator {

    /**
     * Blade types a leaf may draw from: KNIFE on every difficulty, plus SHORT_SWORD on HARD.
     */
    private final Array<BladeTrapLeaf.Type> bladeTypes = new Array<>();

    private PlatformAreaMeta meta = new PlatformAreaMeta();

    /**
     * Multiplier on track speed; for example 1.15 on MEDIUM turns a draw of 1.8 into 2.07.
     */
    private float velK;
    /**
     * Multiplier on each leaf's third argument, lowered as difficulty rises (1.0, 0.85, 0.6); a
     * draw of 0.8 on HARD gives 0.48.
     */
    private float complexityK;

    public CenteredMovingBladeTrapPlatformGenerator() {
        velK = GameUtil.chooseByComplexity(1f, 1.15f, 1.3f);
        complexityK = GameUtil.chooseByComplexity(1.0f, 0.85f, 0.6f);

        switch (App.inst().getDataProvider().getProgressBonuses().gameComplexity) {
            case EASY:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                complexityK = 1.0f;
                break;

            case MEDIUM:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                complexityK = 0.85f;
                break;

            case HARD:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                complexityK = 0.6f;
                break;

            // Any complexity outside the three cases fails construction instead of leaving
            // bladeTypes empty.
            default: throw new IllegalStateException();
        }
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        meta.setY(y);

        // One leaf's second argument is drawn near 180 and the other's near 0, each within 15
        // either way, so the two start roughly opposite.
        BladeTrapLeaf leftLeaf = new BladeTrapLeaf(
                bladeTypes.random(),
                MathUtils.random(165f, 195f),
                MathUtils.random(0.5f, 1f) * complexityK);

        BladeTrapLeaf rightLeaf = new BladeTrapLeaf(
                bladeTypes.random(),
                MathUtils.random(-15f, 15f),
                MathUtils.random(0.5f, 1f) * complexityK);

        Entity trap = BladeTrap.create(4, y, leftLeaf, rightLeaf, ctx);

        // Track points are centered on the track's origin: a width of 3 gives points at -1.5 and
        // +1.5 around an origin drawn between 3.5 and 4.5.
        float trackW = MathUtils.random(2.5f, 3.5f);
        float velocity = velK * MathUtils.random(1.7f, 2f);
        Entity track = SlidingTrack.create(MathUtils.random(3.5f, 4.5f), y, velocity, Array.with(
                new Vector2(-trackW / 2f, 0),
                new Vector2(+trackW / 2f, 0)), false, ctx);
        // The track is in the engine before the trap is connected to it, and the trap is added
        // last.
        ctx.getEngine().addEntity(track);

        EntityUtils.connectToTrack(trap, track, ctx);

        ctx.getEngine().addEntity(trap);

        // The outer strips 0–1.5 and 6.5–8 are recorded as intervals, and two special points go in
        // the middle band, one unit above and one below the trap row.
        meta.addInterval(0, 1.5f);
        meta.addInterval(6.5f, 8f);
        meta.addSpecialPoint(MathUtils.random(3f, 5f), 1 + y);
        meta.addSpecialPoint(MathUtils.random(3f, 5f), y - 1);

        return meta;
    }
}
