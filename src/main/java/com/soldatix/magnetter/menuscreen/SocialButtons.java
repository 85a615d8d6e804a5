/*
 * Stacks three social network link buttons in a column. They share one up/down background and
 * differ by icon and by the page their UrlClickListener opens, and each also gets the shared click
 * sound. animateAppear pops the buttons in one after another, each with its own delay.
 */
package com.soldatix.magnetter.menuscreen;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.UrlClickListener;

import static com.badlogic.gdx.math.Interpolation.elasticOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class SocialButtons extends VerticalGroup {

    public SocialButtons(final TextureAtlas atlas) {
        // Five pixels between stacked buttons.
        space(5);

        final PressButton btnFb = new PressButton(atlas, "social_btn_up", "social_btn_down");
        btnFb.setImage("social_fb");
        btnFb.setPressShiftY(1);
        // A centered origin makes the pop-in scale grow from each button's middle rather than its
        // corner.
        btnFb.setOrigin(Align.center);
        btnFb.addListener(new UrlClickListener("https://fb.com/example-studio"));
        Scene2dUtils.addClickSound(btnFb);

        final PressButton btnVk = new PressButton(atlas, "social_btn_up", "social_btn_down");
        btnVk.setImage("social_vk");
        btnVk.setPressShiftY(1);
        btnVk.setOrigin(Align.center);
        btnVk.addListener(new UrlClickListener("https://vk.com/example-studio"));
        Scene2dUtils.addClickSound(btnVk);

        final PressButton btnTwitter = new PressButton(atlas, "social_btn_up", "social_btn_down");
        btnTwitter.setImage("social_twitter");
        btnTwitter.setPressShiftY(1);
        btnTwitter.setOrigin(Align.center);
        btnTwitter.addListener(new UrlClickListener("https://twitter.com/example-studio"));
        Scene2dUtils.addClickSound(btnTwitter);

        // VerticalGroup stacks children top to bottom in insertion order, so this button is at the
        // top and the last one added is at the bottom.
        addActor(btnTwitter);
        addActor(btnVk);
        addActor(btnFb);
    }

    /**
     * With initialDelay 0.2, the bottom button starts at 0.2, the middle at 0.25 and the top at
     * 0.3.
     */
    public void animateAppear(float initialDelay) {
        float delay = initialDelay;
        final SnapshotArray<Actor> children = getChildren();
        // Pop the buttons in one by one, starting from the bottom one
        for (int i = children.size - 1; i >= 0; i--) {
            final Actor actor = children.get(i);
            // alpha(0) and scaleTo(0, 0) have no duration, so they apply at once and keep the
            // button hidden during its delay. Any actions from an earlier call are not cleared
            // first.
            actor.addAction(sequence(
                    alpha(0),
                    scaleTo(0, 0),
                    delay(delay),
                    parallel(
                            scaleTo(1f, 1f, 1f, elasticOut),
                            alpha(1f, 0.5f)
                    )
            ));
            // Steps of 0.05 seconds set the stagger between buttons.
            delay += 0.05f;
        }
    }
}
