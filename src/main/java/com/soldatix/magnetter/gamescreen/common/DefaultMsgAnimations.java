/*
 * Supplies the show and hide animations that a modal holder plays on message content, as scene2d
 * actions added to the actor.
 */
package com.soldatix.magnetter.gamescreen.common;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soldatix.magnetter.common.scene2d.ModalHolder;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class DefaultMsgAnimations implements ModalHolder.ContentAnimations<Actor> {

    @Override
    public void performAppearAnimation(Actor content) {
        // Instantly sets width scale to zero and height scale to two, then springs both to 1 over
        // 0.75 seconds with an elastic overshoot.
        content.addAction(sequence(
                scaleTo(0f, 2f),
                scaleTo(1f, 1f, 0.75f, Interpolation.elasticOut)
        ));
    }

    @Override
    public void performDisappearAnimation(Actor content) {
        float time = 0.35f;
        // Picks a tilt between 75 and 120 degrees with a random sign, so each dismissal spins a
        // different way.
        float angle = MathUtils.random(75f, 120f) * (MathUtils.randomBoolean() ? 1 : -1);
        // The three actions run together, so the content drops 300 units while it turns over 0.35
        // seconds.
        content.addAction(parallel(
                fadeIn(time / 2f),
                moveBy(0, -300, time, Interpolation.swingIn),
                rotateBy(angle, time, Interpolation.pow2In)
        ));
    }
}
