/*
 * Lays out one row, 0 to 8 wide, with a wooden platform near x 4 and blade traps anchored at x 0
 * and x 8, sometimes dropping one of the two traps. The constructor reads the game complexity once
 * from App and fixes the allowed blade types and a factor k. Each call refills a meta instance
 * kept in a field with boundary points: the left edge, the two platform edges, then the right
 * edge. It then calls convertPoints on that meta.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.gamescreen.entities.BladeTrap;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class SideBladeTrapPlatformGenerator implements PlatformGenerator {

    /**
     * The list grows with complexity: EASY uses the knife only, MEDIUM adds the short sword, and
     * HARD adds the long sword.
     */
    private final Array<BladeTrapLeaf.Type> bladeTypes = new Array<>();
    private PlatformAreaMeta meta = new PlatformAreaMeta();

    /**
     * k lowers the chance that a trap is dropped and scales the third BladeTrapLeaf argument. On
     * HARD that argument lies between 0.3 and 0.6.
     */
    private float k;

    public SideBladeTrapPlatformGenerator() {
        meta.cogGenerationAllowed = false;

        // The complexity is read only here, so an instance keeps the settings it was built with.
        GameComplexity gameComplexity = App.inst().getDataProvider().getProgressBonuses().gameComplexity;
        switch (gameComplexity) {
            case EASY:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                k = 1;
                break;
            case MEDIUM:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                k = 0.85f;
                break;
            case HARD:
                bladeTypes.add(BladeTrapLeaf.Type.KNIFE);
                bladeTypes.add(BladeTrapLeaf.Type.SHORT_SWORD);
                bladeTypes.add(BladeTrapLeaf.Type.LONG_SWORD);
                k = 0.6f;
                break;
            default:
                // Any other complexity value fails at construction.
                throw new IllegalStateException();
        }
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        Entity bladeTrap;
        final PlatformManagementSystem platformManagementSystem = ctx.getSystems().platformManagementSystem;

        meta.setY(y);

        boolean leftTrapNull = false;
        boolean rightTrapNull = false;

        // With probability 0.2 * k, exactly one side loses its trap and the other keeps it, so
        // both are never dropped. That is 20% on EASY and 12% on HARD.
        if (MathUtils.randomBoolean(0.2f * k)) {
            leftTrapNull = MathUtils.randomBoolean();
            rightTrapNull = !leftTrapNull;
        }

        if (!leftTrapNull) {
            // The left leaf's angle is -15 to 15 and the right's is 165 to 195, mirroring it about
            // 180. The left trap passes the leaf in the second slot and the right trap in the
            // first.
            BladeTrapLeaf trapLeaf = new BladeTrapLeaf(bladeTypes.random(), MathUtils.random(-15f, 15f), MathUtils.random(0.5f, 1f) * k);
            bladeTrap = BladeTrap.create(0, y, null, trapLeaf, ctx);
            ctx.getEngine().addEntity(bladeTrap);

            // The left boundary is 1.5 when the trap is present and 0 otherwise.
            meta.addPoint(1.5f);
            meta.addSpecialPoint(MathUtils.random(0.5f, 0.7f), y - 1.1f);
        } else {
            meta.addPoint(0);
        }

        PlatformType platformType;
        if (MathUtils.randomBoolean()) {
            platformType = PlatformType.WOODEN_SMALL;
        } else {
            platformType = PlatformType.WOODEN_MEDIUM;
        }
        // The platform centre lies between 3.7 and 4.3, and its two edges are added as boundary
        // points.
        float x = 4f + MathUtils.random(-0.3f, 0.3f);
        platformManagementSystem.createPlatform(x, platformType, angleEvaluator, 0.25f);
        meta.addPoint(x - platformType.halfWidth);
        meta.addPoint(x + platformType.halfWidth);

        if (!rightTrapNull) {
            BladeTrapLeaf trapLeaf = new BladeTrapLeaf(bladeTypes.random(), MathUtils.random(165f, 195f), MathUtils.random(0.5f, 1f) * k);
            bladeTrap = BladeTrap.create(8, y, trapLeaf, null, ctx);
            ctx.getEngine().addEntity(bladeTrap);

            meta.addPoint(6.5f);
            meta.addSpecialPoint(MathUtils.random(7.3f, 7.5f), y - 1.1f);
        } else {
            // Mirrors the left side: the boundary is 6.5 with a trap and 8 without one.
            meta.addPoint(8f);
        }
        meta.convertPoints();
        return meta;
    }
}
