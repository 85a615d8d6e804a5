/*
 * Registry of interior descriptions that hands out random picks, either from all of them or
 * filtered by placement and platform type. Each added info goes into a flat list and into the
 * above or below TypeClassifiedArray for its placement. The shared classifier matches an info to a
 * platform type when its landing width fits the type's width. initTestRecords clears everything,
 * then registers a fixed set built through InteriorInfo.Builder, so the needed atlas must be
 * loaded first.
 */
package com.soldatix.magnetter.gamescreen.common.interior;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.TypeClassifiedArray;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;

public class InteriorInfos {

    /**
     * Stateless, so a single static instance serves both classified arrays.
     */
    private static final PlatformTypeClassifier classifier = new PlatformTypeClassifier();

    private final Array<InteriorInfo> interiors = new Array<>();
    /**
     * Built with every PlatformType value as the set of categories.
     */
    private final TypeClassifiedArray<PlatformType, InteriorInfo> aboveInteriors = new TypeClassifiedArray<>(classifier, PlatformType.values());
    private final TypeClassifiedArray<PlatformType, InteriorInfo> belowInteriors = new TypeClassifiedArray<>(classifier, PlatformType.values());

    public void initTestRecords(GameContext ctx) {
        // Clearing first stops repeated calls from piling up records; the identity check in
        // addInfo would not catch them, because each call builds new instances.
        clear();

        addInfo(new InteriorInfo.Builder(ctx).region("rock_heap0").rotate().above().get());
        addInfo(new InteriorInfo.Builder(ctx).region("rock_heap1").rotate().above().get());
        addInfo(new InteriorInfo.Builder(ctx).region("single_rock0").rotate().above().get());
        addInfo(new InteriorInfo.Builder(ctx).region("single_rock1").rotate().above().get());
        addInfo(new InteriorInfo.Builder(ctx).region("grass0").rotate().above().get());
        addInfo(new InteriorInfo.Builder(ctx).region("grass1").rotate().above().get());
        addInfo(new InteriorInfo.Builder(ctx).region("grass2").rotate().above().get());

        addInfo(new InteriorInfo.Builder(ctx).region("wooden_crate0").rotate().flippable().above().get());
        addInfo(new InteriorInfo.Builder(ctx).region("wooden_crate1").rotate().flippable().above().get());

        addInfo(new InteriorInfo.Builder(ctx).region("skull0").rotate().above().get());
        addInfo(new InteriorInfo.Builder(ctx).region("skull1").rotate().above().get());
        // The second skull1 is a separate instance, so it passes the identity check and doubles
        // that region's weight in uniform random picks.
        addInfo(new InteriorInfo.Builder(ctx).region("skull1").rotate().above().get()); // Increase skull chance!
        addInfo(new InteriorInfo.Builder(ctx).region("lamp0").rotate().above().get());

        // Skeleton records must pass size here because fixSize throws for skeletons.
        addInfo(new InteriorInfo.Builder(ctx).skeleton("chain0").anim("swing").size(0.2f, 0.75f).originY(0.95f).below().get());
        addInfo(new InteriorInfo.Builder(ctx).skeleton("chain1").anim("swing").size(0.2f, 0.75f).originY(0.95f).below().get());
        addInfo(new InteriorInfo.Builder(ctx).skeleton("chain2").anim("swing").size(0.2f, 0.75f).originY(0.95f).below().get());
        addInfo(new InteriorInfo.Builder(ctx).skeleton("rope0").anim("swing").size(0.7f, 0.3f).originY(0.9f).below().flippable().get());

        // Without rotate these keep angleDependent false.
        addInfo(new InteriorInfo.Builder(ctx).region("cobweb0").below().get());
        addInfo(new InteriorInfo.Builder(ctx).region("cobweb1").below().get());
        addInfo(new InteriorInfo.Builder(ctx).region("cobweb2").below().get());
    }

    public void clear() {
        interiors.clear();
        aboveInteriors.clear();
        belowInteriors.clear();
    }

    public void addInfo(InteriorInfo info) {
        // Identity comparison: two distinct infos with equal content are both added.
        if (interiors.contains(info, true)) {
            Gdx.app.error("InteriorInfos", "Such info already added: " + info);
            return;
        }

        interiors.add(info);

        // The info is already in the flat list here, so the default branch leaves it pickable by
        // getRandom only.
        switch (info.placement) {
            case ABOVE:
                aboveInteriors.add(info);
                break;
            case BELOW:
                belowInteriors.add(info);
                break;
            default:
                Gdx.app.error("InteriorInfos", "Unknown interior placement: " + info.placement);
                break;
        }
    }

    public InteriorInfo getRandom() {
        // libGDX Array.random returns null when nothing has been added.
        return interiors.random();
    }

    public InteriorInfo getRandomAbove(PlatformType platformType) {
        return aboveInteriors.random(platformType);
    }

    public InteriorInfo getRandomBelow(PlatformType platformType) {
        return belowInteriors.random(platformType);
    }

    private static class PlatformTypeClassifier implements TypeClassifiedArray.TypeClassifier<PlatformType, InteriorInfo> {
        @Override
        public boolean belongTo(PlatformType type, InteriorInfo value) {
            // Example: a landing of 0.9 fits a platform type of width 1.0 but not one of width
            // 0.8; landing defaults to width when not set.
            return value.landing <= type.width;
        }
    }

}
