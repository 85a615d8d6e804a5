/*
 * Spine-driven menu button. Construction parks the appear track on "pre_appear", and appear(delay)
 * swaps in "appear" once its timer runs out. Each draw polls the click listener's visual pressed
 * flag and plays "press" or "release" on a separate track, so pressing layers over appearing.
 * appear must run before the first act, since act advances the timer it creates.
 */
package com.soldatix.magnetter.menuscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.esotericsoftware.spine.SkeletonData;

class MainMenuButton extends SkeletonActor {

    private static final int TRACK_APPEAR = 1;
    private static final int TRACK_PRESSING = 2;

    private final ClickListener clickListener;
    private boolean pressedState;
    private Timer timer;

    public MainMenuButton(AssetManager assets) {
        super(assets.get("skeletons/main_menu_item.json", SkeletonData.class), 0f);
        this.clickListener = new ClickListener();
        this.addListener(clickListener);
        Scene2dUtils.addClickSound(this);

        getAnimState().setAnimation(TRACK_APPEAR, "pre_appear", false);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        boolean pressed = isPressed();
        // Only transitions trigger an animation, so holding the button doesn't restart "press"
        // every frame.
        if (pressedState != pressed) {
            pressedState = pressed;
            pressedChanged(pressed);
        }

        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        timer.update(delta);
    }

    public boolean isPressed() {
        return clickListener.isVisualPressed();
    }

    public void appear(float delay) {
        // A second call replaces the timer, dropping any pending appear.
        timer = new Timer();
        timer.start(delay, new TimeUpListener() {
            @Override
            public void onTimeUp() {
                getAnimState().setAnimation(TRACK_APPEAR, "appear", false);
            }
        });
    }

    private void pressedChanged(boolean pressed) {
        String s = pressed ? "press" : "release";
        getAnimState().setAnimation(TRACK_PRESSING, s, false);
    }
}
