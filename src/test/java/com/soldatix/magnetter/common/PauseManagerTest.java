/*
 * Checks that PauseManager.affect returns zero while any named hold is active and returns the
 * delta unchanged once no hold remains.
 */
package com.soldatix.magnetter.common;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PauseManagerTest {

    private final PauseManager pause = new PauseManager();

    @Test
    public void timeStandsStillWhileAnyKeyHolds() {
        pause.holdPause("revive_ad");
        // Two different keys hold together, and releasing one of them leaves time still stopped.
        pause.holdPause("countdown");
        assertEquals(0f, pause.affect(0.016f), 0f);

        pause.releasePause("countdown");
        assertEquals(0f, pause.affect(0.016f), 0f);

        pause.releasePause("revive_ad");
        assertEquals(0.016f, pause.affect(0.016f), 0f);
    }

    @Test
    public void aKeyHoldsOnceAndReleaseAllClearsEveryHold() {
        pause.holdPause("game");
        // Holding the same key twice does not count twice: one release frees it.
        pause.holdPause("game");
        pause.releasePause("game");
        assertEquals(0.5f, pause.affect(0.5f), 0f);

        pause.holdPause("game");
        pause.holdPause("tutor");
        pause.releaseAll();
        assertEquals(0.5f, pause.affect(0.5f), 0f);
    }
}
