/*
 * A scene2d Action that waits DELAY seconds on a Timer and then scrolls the pane down, ramping the
 * speed up to SPEED_MAX. A touch-down on the pane while scrolling stops the scroll, resets the
 * speed and restarts the delay. Each act call checks whether the pane is at its bottom. When it
 * is, the action finishes and removes its touch listener.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;

/**
 * After a delay scrolls the {@link ScrollPane} to the bottom. A touch on the pane pauses scrolling and restarts the delay.
 */
public class AutoScrollAction extends Action implements TimeUpListener {

    private static final float SPEED_MAX = 20f;
    /**
     * Acceleration per second, so the speed reaches SPEED_MAX after one second of scrolling.
     */
    private static final float SPEED_INCR = 20f;
    private static final float DELAY = 10f;

    private final ScrollPane scrollPane;
    private final InputListener inputListener;
    private final Timer timer;

    private float speed = 0;
    private boolean active = false;
    private boolean finished = false;

    public AutoScrollAction(ScrollPane scrollPane) {
        this.scrollPane = scrollPane;
        this.inputListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                stopScroll();
                // Returning false leaves the touch to the pane's other listeners.
                return false;
            }
        };

        this.scrollPane.addListener(inputListener);

        this.timer = new Timer();
        this.timer.start(DELAY, this);
    }

    @Override
    public void onTimeUp() {
        this.active = true;
    }

    @Override
    public boolean act(float delta) {
        timer.update(delta);
        if (this.active) {
            doAutoScroll(delta);
        }

        // Checked whether or not scrolling is active, so scrolling to the bottom by hand also ends
        // the action.
        if (scrollPane.getScrollPercentY() >= 1f) {
            finishAction();
        }

        return finished;
    }

    private void stopScroll() {
        // Touches during the initial delay, or after the action has finished, change nothing.
        if (!finished && this.active) {
            this.active = false;
            this.speed = 0;
            this.timer.restart();
        }
    }

    private void finishAction() {
        this.finished = true;
        this.scrollPane.removeListener(inputListener);
    }

    private void doAutoScroll(float delta) {
        // With delta 0.5, the speed goes from 0 to 10 and the scroll moves 5; on the next 0.5
        // frame it is capped at 20 and the scroll moves 10.
        speed = Math.min(SPEED_MAX, speed + SPEED_INCR* delta);
        float scrollShift = speed * delta;
        scrollPane.setScrollY(scrollPane.getScrollY() + scrollShift);
    }
}
