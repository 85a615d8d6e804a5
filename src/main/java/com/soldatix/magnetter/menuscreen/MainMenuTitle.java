/*
 * Title skeleton that plays "appear" once on track 0 and then loops "swing", queued on the same
 * track so it starts only after appear ends.
 */
package com.soldatix.magnetter.menuscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;

class MainMenuTitle extends SkeletonActor {

    public MainMenuTitle(AssetManager assetManager) {
        super(assetManager.get("skeletons/main_menu_title.json", SkeletonData.class), 2f);

        AnimationState animState = getAnimState();
        animState.setAnimation(0, "appear", false);
        animState.addAnimation(0, "swing", true, 0);
    }
}
