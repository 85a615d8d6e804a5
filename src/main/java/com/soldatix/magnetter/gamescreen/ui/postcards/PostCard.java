/*
 * Base class for postcards: a scene2d Group with appear and disappear animations whose actions
 * subclasses may override. disappear() sets an acting flag that blocks both appear() and further
 * disappear() calls. When the animation ends it clears the flag and notifies the optional
 * listener. Subclasses build their children in their own constructors, centred on the group's
 * origin.
 */
package com.soldatix.magnetter.gamescreen.ui.postcards;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.soldatix.magnetter.gamescreen.GameContext;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

abstract class PostCard extends Group {

    protected final GameContext ctx;

    private boolean acting = false;
    private Listener listener;

    public PostCard(GameContext ctx) {
        this.ctx = ctx;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public final void appear() {
        // appear() never sets acting, so it is ignored only while a disappear is running.
        if (!acting) {
            addAction(sequence(
                    visible(true),
                    getAppearAction()));
        }
    }

    public final void disappear() {
        if (!acting) {
            acting = true;
            // Touch is disabled before the animation so the card cannot be triggered twice. The
            // listener is called only after the card is hidden and acting is cleared.
            addAction(sequence(
                    visible(true),
                    touchable(Touchable.disabled),
                    getDisappearAction(),
                    visible(false),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            acting = false;
                            if (listener != null) listener.disappearComplete();
                        }
                    })));
        }
    }

    protected Action getAppearAction() {
        float scaleX, scaleY;
        // One axis is instantly squashed to 0 and the other stretched to 2, chosen at random. Both
        // then spring back to 1 over 0.75 s.
        if (MathUtils.randomBoolean()) {
            scaleX = 0f;
            scaleY = 2f;
        } else {
            scaleX = 2f;
            scaleY = 0f;
        }

        return sequence(
                scaleTo(scaleX, scaleY),
                scaleTo(1, 1, 0.75f, Interpolation.elasticOut));
    }

    protected Action getDisappearAction() {
        float duration = 0.35f;

        // The angle is random between 75 and 120 degrees in either direction. For example, 90 with
        // a negative sign spins the card -90 degrees while it drops 300 units over 0.35 s.
        float rotation =
                MathUtils.random(75f, 120f)
                        * (MathUtils.randomBoolean() ? 1f : -1f);

        // Actor declares its own moveBy/rotateBy, so the action factories are qualified
        return parallel(
                fadeIn(duration * 0.5f),
                Actions.moveBy(0, -300, duration, Interpolation.swingIn),
                Actions.rotateBy(rotation, duration, Interpolation.pow2In)
        );
    }

    /**
     * Callback for when a disappear animation has finished and the card is hidden.
     */
    public static interface Listener {
        void disappearComplete();
    }
}
