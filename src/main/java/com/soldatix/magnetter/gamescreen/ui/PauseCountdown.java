/*
 * A modal that plays a localized "get ready" Spine animation over a dim tint while it holds the
 * game's time pause. On appear it turns off the show-pause-menu-on-app-pause flag and holds a
 * pause under a fixed key. The first Spine event fired by the animation dismisses the modal. The
 * disappear hook then restores the flag, releases the pause and runs the optional completion
 * action.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.scene2d.ModalHolder;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

public class PauseCountdown extends ModalHolder {
    /**
     * Same key for holdPause and releasePause, so this modal's hold pairs with its release.
     */
    private static final String PAUSE_KEY = "pause_countdown";

    private Runnable completionAction;

    public PauseCountdown(GameContext ctx) {
        content(new Content(ctx.getAssets(), this));

        // Input is consumed and cancel is off; the animation event calls dismiss().
        consumeInput(true);
        cancelable(false);
        dimTint(Colors.get("GAME_PAUSE_DIM"));

        contentAnimations(new ContentAnimations() {
            @Override
            public void performAppearAnimation(Actor content) {
                ctx.setShowPauseMenuOnAppPause(false);
                ctx.getTimeManager().holdPause(PAUSE_KEY);
            }

            @Override
            public void performDisappearAnimation(Actor content) {
                ctx.setShowPauseMenuOnAppPause(true);
                ctx.getTimeManager().releasePause(PAUSE_KEY);
                // Runs after the pause is released, so the action sees time running again. When no
                // action is set, nothing extra happens.
                if (completionAction != null) completionAction.run();
            }
        });
    }

    public void setCompletionAction(Runnable runnable) {
        this.completionAction = runnable;
    }

    private static class Content extends SkeletonActor {
        public Content(AssetManager assets, final ModalHolder modalHolder) {
            super(assets.get("skeletons/pause_get_ready.json", SkeletonData.class), 0f);

            // Chooses the skin named by the current locale key; Spine's setSkin by name throws if
            // the skeleton has no such skin.
            getSkeleton().setSkin(I18n.getLocale().key);

            AnimationState animState = getAnimState();
            // Plays once on track 0, without looping.
            animState.setAnimation(0, "animation", false);
            animState.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    // Any event from any track dismisses the modal; the entry and event are not
                    // checked.
                    modalHolder.dismiss();
                }
            });
        }
    }
}
