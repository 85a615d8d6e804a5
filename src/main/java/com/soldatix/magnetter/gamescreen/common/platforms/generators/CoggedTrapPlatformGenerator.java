/*
 * Places two cogs on the screen edges and a blade trap at the center above them, sometimes with
 * one leaf removed. It reports special points around the cogs and the trap, plus a free interval
 * where a leaf is missing. The constructor sets the allowed blade types and a difficulty
 * multiplier k. generatePlatforms fills the meta field, the same instance returned on every call.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CogType;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.gamescreen.entities.BladeTrap;
import com.soldatix.magnetter.gamescreen.entities.Cog;

/**
 * Generates couple cogs and trap rotating over them.
 */
public class CoggedTrapPlatformGenerator implements PlatformGenerator {

    /**
     * KNIFE on all difficulties, with SHORT_SWORD added on HARD.
     */
    private final Array<BladeTrapLeaf.Type> bladeTypes = new Array<>();

    private PlatformAreaMeta meta = new PlatformAreaMeta();

    /**
     * Difficulty multiplier that scales both each leaf's third argument and the chance of dropping
     * a leaf.
     */
    private float k;

    public CoggedTrapPlatformGenerator() {
        switch (App.inst().getDataProvider().getProgressBonuses().gameComplexity) {
            case EASY:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                k = 1.0f;
                break;

            case MEDIUM:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                k = 0.85f;
                break;

            case HARD:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                k = 0.6f;
                break;

            default: throw new IllegalStateException();
        }
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        meta.generatedHeight = 1;

        // Everything is built half a unit above the given y, including the meta's y.
        y+=0.5f;
        meta.setY(y);

        ctx.getEngine().addEntity(Cog.create(0, y, CogType.MEDIUM, false, ctx));
        ctx.getEngine().addEntity(Cog.create(8, y, CogType.MEDIUM, true, ctx));

        // A point 1.4 below the row is always added near each cog; the point 1.4 above each cog is
        // added on a coin flip.
        meta.addSpecialPoint(MathUtils.random(0.5f, 0.6f), y - 1.4f);
        if (MathUtils.randomBoolean()) meta.addSpecialPoint(MathUtils.random(0.5f, 0.6f), y + 1.4f);
        meta.addSpecialPoint(MathUtils.random(7.4f, 7.5f), y - 1.4f);
        if (MathUtils.randomBoolean()) meta.addSpecialPoint(MathUtils.random(7.4f, 7.5f), y + 1.4f);

        boolean leftLeafNull = false;
        boolean rightLeafNull = false;

        // Drop chance is 0.5 * k: 0.5 on EASY, 0.425 on MEDIUM and 0.3 on HARD. When it hits, one
        // leaf is removed with equal odds for each side, never both.
        if (MathUtils.randomBoolean(0.5f * k)) {
            if (MathUtils.randomBoolean()) {
                leftLeafNull = true;
            } else {
                rightLeafNull = true;
            }
        }

        // A removed leaf is passed as null. The remaining leaves start near 180 and near 0, within
        // 5 either way, and the trap sits 0.8 above the cog row.
        Entity trap = BladeTrap.create(4, y + 0.8f,
                leftLeafNull ? null : new BladeTrapLeaf(bladeTypes.random(), MathUtils.random(175f, 185f), MathUtils.random(0.5f, 1f) * k),
                rightLeafNull ? null : new BladeTrapLeaf(bladeTypes.random(), MathUtils.random(-5f, 5f), MathUtils.random(0.5f, 1f) * k),
                ctx);
        ctx.getEngine().addEntity(trap);

        // Two points in the center band, 1.8 above and 0.2 below the row.
        meta.addSpecialPoint(MathUtils.random(3.4f, 5.6f), y + 1.8f);
        meta.addSpecialPoint(MathUtils.random(3.4f, 5.6f), y + -0.2f);

        // The side whose leaf was removed gets its span between the cog and the center recorded as
        // free.
        if (leftLeafNull) meta.addInterval(1.5f, 3.4f);
        if (rightLeafNull) meta.addInterval(4.6f, 6.5f);

        return meta;
    }

}
