/*
 * Checks the Timer countdown. update subtracts each delta, and the listener fires once when the
 * time runs out, after which the timer stops. Two more behaviours are covered: a listener may
 * start its own timer again, and restart repeats the last countdown while reset stops it without
 * firing.
 */
package com.soldatix.magnetter.common;

import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TimerTest {

    private final Timer timer = new Timer();
    private int fired;

    @Test
    public void firesOnceWhenTheTimeRunsOut() {
        timer.start(1f, () -> fired++);

        timer.update(0.75f);
        assertEquals(0, fired);
        // 1 s minus 0.75 s leaves 0.25 of the duration, given as a fraction rather than a
        // percentage.
        assertEquals(0.25f, timer.getTimeLeftPercentage(), 1e-6f);

        timer.update(0.5f);
        // The first 0.5 s overshoots the 0.25 s left and fires. The second update finds the timer
        // stopped, so the count stays at 1 and the time left stays at 0.
        timer.update(0.5f);

        assertEquals(1, fired);
        assertFalse(timer.isRunning());
        assertEquals(0f, timer.getTimeLeft(), 0f);
    }

    /** The revive countdown ticks by starting its timer again from its own listener. */
    @Test
    public void aListenerMayStartItsOwnTimerAgain() {
        timer.start(1f, new TimeUpListener() {
            @Override
            public void onTimeUp() {
                fired++;
                if (fired < 3) {
                    timer.start(1f, this);
                }
            }
        });

        // Updates 1 to 3 each fire, and the listener restarts the timer after the first two. After
        // the third it stops restarting, so updates 4 and 5 do nothing.
        for (int i = 0; i < 5; i++) {
            timer.update(1f);
        }

        assertEquals(3, fired);
        assertFalse(timer.isRunning());
    }

    @Test
    public void restartRunsTheLastCountdownAgainAndResetStopsWithoutFiring() {
        timer.start(2f, () -> fired++);
        timer.update(2f);
        // restart after the countdown has finished starts it again with the same 2 s and the same
        // listener.
        timer.restart();
        assertTrue(timer.isRunning());
        assertEquals(2f, timer.getTimeLeft(), 0f);
        timer.update(2f);
        assertEquals(2, fired);

        timer.restart();
        timer.update(1f);
        // reset with 1 s left stops the timer, so the later 5 s update does not fire.
        timer.reset();
        timer.update(5f);
        assertEquals(2, fired);
    }
}
