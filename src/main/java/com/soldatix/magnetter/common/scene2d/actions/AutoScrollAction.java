/*
 * Action that waits DELAY seconds, then scrolls a ScrollPane toward its end with speed ramping up
 * to SPEED_MAX, and ends itself once the pane is fully scrolled. A touch on the pane halts
 * scrolling and restarts the timer, whose onTimeUp call re-arms it.
 */
package com.soldatix.magnetter.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;

public class AutoScrollAction extends Action implements TimeUpListener{
    private static final float DELAY = 10f;
    /**
     * Speed grows by 20 per second up to 20, so full speed is reached one second after scrolling
     * starts.
     */
    private static final float SPEED_INCR = 20f;
    private static final float SPEED_MAX = 20f;
    private float speed = 0f;

    private boolean active = false;
    private boolean finished = false;

    private final ScrollPane scrollPane;
    private final InputListener inputListener;
    private final Timer timer;

    public AutoScrollAction(ScrollPane scrollPane) {
        this.scrollPane = scrollPane;

        inputListener = new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                stopScroll();
                // Returning false leaves the touch unclaimed, so the pane's own scrolling still
                // handles it.
                return false;
            }
        };
        scrollPane.addListener(inputListener);

        timer = new Timer();
        timer.start(DELAY, this);
    }

    @Override
    public void onTimeUp() {
        active = true;
    }

    @Override
    public boolean act(float delta) {
        timer.update(delta);

        if (active) {
            doAutoScroll(delta);
        }

        // Checked every frame, so a pane already at its end finishes before scrolling starts;
        // returning true lets the actor drop the action.
        if (scrollPane.getScrollPercentY() >= 1f) {
            finishAction();
        }

        return finished;
    }

    private void stopScroll(){
        if (!finished && active) {
            active = false;
            speed = 0;
            timer.restart();
        }
    }

    private void finishAction(){
        finished = true;
        scrollPane.removeListener(inputListener);
    }

    private void doAutoScroll(float delta) {
        speed = Math.min(SPEED_MAX, speed + SPEED_INCR * delta);
        float distance = speed * delta;

        scrollPane.setScrollY(scrollPane.getScrollY() + distance);
    }
}
