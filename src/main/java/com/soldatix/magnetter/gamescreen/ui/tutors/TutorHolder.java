/*
 * Wraps one tutor card in a modal with a dimmed backdrop, back-key and cancel dismissal, and a 1.5
 * s guard against early dismissal, and hands the entry and exit animations to the card itself.
 * While the modal is showing it holds a game pause under a key unique to this holder, and it
 * releases that pause when dismissal starts.
 */
package com.soldatix.magnetter.gamescreen.ui.tutors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.soldatix.magnetter.common.scene2d.ModalHolder;
import com.soldatix.magnetter.gamescreen.GameContext;

final class TutorHolder extends ModalHolder<BaseTutor> implements ModalHolder.LifecycleListener,
        ModalHolder.ContentAnimations<BaseTutor> {

    private static final Color COLOR_DIM = new Color(0x00000088);

    private final GameContext ctx;

    private final String pauseKey;

    public TutorHolder(GameContext ctx, BaseTutor content) {
        super(content);
        this.ctx = ctx;
        TextureAtlas atlas = ctx.getAssets().get("atlases/game_ui.atlas");

        TextureRegion dimRegion = atlas.findRegion("white_pixel");

        ignoreKeys(251, 43);
        cancelable(true);
        consumeInput(false);
        dismissOnBack(true);
        preventDismissInput(1.5f);
        dimDrawable(dimRegion, COLOR_DIM);
        fadeDuration(0.25f);
        lifecycleListener(this);
        contentAnimations(this);

        // The class name plus hash code keeps this holder's pause separate from other holders'
        // pauses, so releasing it leaves theirs held.
        pauseKey = getClass().getSimpleName() + hashCode();
    }

    @Override
    public void onShowing(ModalHolder modalHolder) {
        // Matched by the release in onDismissing under the same key.
        ctx.getTimeManager().holdPause(pauseKey);
    }

    @Override
    public void onDismissing(ModalHolder modalHolder) {
        ctx.getTimeManager().releasePause(pauseKey);
    }

    @Override
    public void performAppearAnimation(BaseTutor content) {
        content.performAppearAnimation();
    }

    @Override
    public void performDisappearAnimation(BaseTutor content) {
        content.performDisappearAnimation();
    }
}
