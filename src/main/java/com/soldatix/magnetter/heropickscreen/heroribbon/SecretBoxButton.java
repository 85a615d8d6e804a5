/*
 * Reuses the hero-pick skeleton as the button for random mode. It swaps the top picture, removes
 * the undiscovered and spell-related attachments, and forwards presses on the hero area to a
 * Listener. Selection works as in HeroButton, with a looping highlight on its own track.
 */
package com.soldatix.magnetter.heropickscreen.heroribbon;

import com.badlogic.gdx.assets.AssetManager;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.spine.AnimPressBBHandler;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

public class SecretBoxButton extends SkeletonActor {

    /**
     * These track numbers keep the press animation apart from the highlight loop, so pressing does
     * not cancel the highlight.
     */
    private static final int TRACK_PRESS = 2;
    private static final int TRACK_SELECTION_HIGHLIGHT = 3;

    private boolean selected;

    private Listener listener;

    public SecretBoxButton(AssetManager assets) {
        super(assets.get("skeletons/btn_hero_pick.json", SkeletonData.class), 0);

        registerBBAttach("btn_hero_bb", "btn_hero_bb", "btn_hero", new AnimPressBBHandler(getAnimState(), TRACK_PRESS, "hero_press", "hero_release") {
            @Override
            public void onClick(float x, float y) {
                if (listener != null) listener.onPressed();
                Scene2dUtils.playClickSound();
            }
        });

        Skeleton skel = getSkeleton();

        // Unlike HeroButton, which hides spell slots by alpha, this button removes their
        // attachments outright, since it never shows a spell.
        skel.setAttachment("button_top", "btn_hero_top_sb");
        skel.setAttachment("undiscovered", null);

        skel.setAttachment("btn_spell_side", null);
        skel.setAttachment("btn_spell_top", null);
        skel.setAttachment("spell_pic", null);
        skel.setAttachment("level_token", null);
        skel.setAttachment("lvlup_token", null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSelected(boolean selected) {
        // The guard keeps repeated calls from restarting the highlight loop.
        if (this.selected != selected) {
            this.selected = selected;
            if (selected) {
                getAnimState().setAnimation(TRACK_SELECTION_HIGHLIGHT, "highlighting", true);
            } else {
                getAnimState().clearTrack(TRACK_SELECTION_HIGHLIGHT);
            }
        }
    }

    public interface Listener {
        void onPressed();
    }
}
