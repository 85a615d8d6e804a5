/*
 * Builds one platform area of width 8 around a blade trap at x = 4: a short platform at each edge,
 * a trap with two blade leaves in the middle, and four special-item points above and below the
 * trap. The blade types and the factor k come from the game complexity read once in the
 * constructor; k lowers both the chance of a missing leaf and the last leaf parameter. Every call
 * reuses and returns the same PlatformAreaMeta instance, filling its y, boundary points and
 * special points.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.gamescreen.entities.BladeTrap;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class CenteredBladeTrapPlatformGenerator implements PlatformGenerator {

    private final Array<BladeTrapLeaf.Type> bladeTypes = new Array<>();
    private PlatformAreaMeta meta = new PlatformAreaMeta();

    /**
     * Example: HARD sets k = 0.6, so a leaf is missing with chance 0.5 × 0.6 = 0.3 and the last
     * leaf value falls within 0.3–0.6 instead of 0.5–1.
     */
    private float k; // complexity modifier for missing leaf chance and leaf parameters

    public CenteredBladeTrapPlatformGenerator() {
        switch (App.inst().getDataProvider().getProgressBonuses().gameComplexity) {
            case EASY:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                k = 1f;
                break;
            case MEDIUM:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                k = 0.85f;
                break;
            case HARD:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                k = 0.6f;
                break;
            default:
                // Complexity values other than the three listed are rejected at construction.
                throw new IllegalStateException();
        }
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        PlatformManagementSystem platformManagementSystem = ctx.getSystems().platformManagementSystem;

        meta.setY(y);

        PlatformType platformType;
        float xOffset;

        {//--- Random-sized short platform ---
            platformType = MathUtils.randomBoolean() ? PlatformType.WOODEN_SMALL : PlatformType.XSMALL;
            // The platform is centred half its width in from the left edge plus up to 0.2, and its
            // right edge is recorded as a point.
            xOffset = MathUtils.random(0.2f);

            platformManagementSystem.createPlatform(platformType.halfWidth + xOffset, platformType, angleEvaluator, 0.25f);
            meta.addPoint(platformType.width + xOffset);
        }

        {//--- Blade leaves ---
            BladeTrapLeaf leftLeaf = null;
            BladeTrapLeaf rightLeaf = null;
            boolean leftLeafNull = false;
            boolean rightLeafNull = false;

            // At most one leaf is dropped: a single roll decides whether any is missing and a fair
            // coin picks which side.
            if (MathUtils.randomBoolean(0.5f * k)) {
                if (MathUtils.randomBoolean()) {
                    leftLeafNull = true;
                } else {
                    rightLeafNull = true;
                }
            }

            if (leftLeafNull) leftLeaf = null;
            else leftLeaf = new BladeTrapLeaf(bladeTypes.random(), MathUtils.random(165f, 195f), MathUtils.random(0.5f, 1f) * k);
            if (rightLeafNull) rightLeaf = null;
            else rightLeaf = new BladeTrapLeaf(bladeTypes.random(), MathUtils.random(-15f, 15f), MathUtils.random(0.5f, 1f) * k);

            Entity trap = BladeTrap.create(4f, y, leftLeaf, rightLeaf, ctx);
            ctx.getEngine().addEntity(trap);

            // With a leaf present the recorded x is 2 on the left and 6 on the right; without it
            // the point moves in to 3.5 or 4.5, mirrored about x = 4.
            meta.addPoint(leftLeafNull ? 3.5f : 2f);
            meta.addPoint(rightLeafNull ? 4.5f : 6f);
        }

        {//--- Random-sized short platform ---
            platformType = MathUtils.randomBoolean() ? PlatformType.WOODEN_SMALL : PlatformType.XSMALL;
            xOffset = MathUtils.random(0.2f);

            // Mirror of the first platform: placed from x = 8 inward, its left edge recorded as a
            // point.
            platformManagementSystem.createPlatform(8f - platformType.halfWidth - xOffset, platformType, angleEvaluator, 0.25f);
            meta.addPoint(8f - platformType.width - xOffset);
        }

        {//--- Special item points ---
            // Boundary points are converted before special points are added; the four points
            // straddle the centre at x 3–3.4 and 4.6–5, 0.9 above and below the trap.
            meta.convertPoints();
            meta.addSpecialPoint(MathUtils.random(3f, 3.4f), 0.9f + y);
            meta.addSpecialPoint(MathUtils.random(4.6f, 5f), 0.9f + y);
            meta.addSpecialPoint(MathUtils.random(3f, 3.4f), y - 0.9f);
            meta.addSpecialPoint(MathUtils.random(4.6f, 5f), y - 0.9f);
        }

        return meta;
    }

}
