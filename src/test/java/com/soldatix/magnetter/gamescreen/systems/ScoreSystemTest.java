/*
 * Plays one run of the desktop game on a fresh temporary save folder and checks the score held in
 * the session data. It calls tutorialCompleted, opens the game with P, starts the run with SPACE,
 * grants two chest bonuses, lets the hero climb, then forces a death to see the next intro start
 * from zero.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.gdx.Input;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.desktop.DesktopGame;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.soldatix.magnetter.gamescreen.session.SessionData;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/** The score: the climbed height times the multiplier, which chest multipliers raise for 8 s; a new intro clears it. */
public class ScoreSystemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scoreIsHeightTimesTheMultiplierAndTheBonusStacksUntilItExpires() throws Exception {
        DesktopGame game = DesktopGame.startToMenu(false, tmp.newFolder());
        game.run(LocalGameDataStorage::tutorialCompleted);
        game.key(Input.Keys.P);
        game.waitForScreen("GameScreen");
        GameScreen screen = game.call(() -> (GameScreen) game.app.getCurrentScreen());
        game.waitUntil("intro", () -> screen.getStateManager().getState() == StateManager.State.INTRO);
        SessionData data = screen.getSessionData();
        // The base is read rather than fixed, so the expectations below follow any change to it.
        float base = game.call(data::getBaseScoreMultiplier);
        // No score before the run.
        game.idle(300);
        assertEquals(0, (int) game.call(data::getScore));
        game.key(Input.Keys.SPACE);
        game.waitUntil("play", () -> screen.getStateManager().getState() == StateManager.State.PLAY);

        // The bonuses and both samples share one call, so the later deltas count only climbing
        // done at the raised multiplier; two bonuses give 3 × base.
        float[] start = game.call(() -> {
            screen.getSystems().scoreSystem.applyScoreMultiplierBonus();
            screen.getSystems().scoreSystem.applyScoreMultiplierBonus();
            assertEquals(base * 3, data.getScoreMultiplier(), 0.001f);
            return new float[]{screen.getSystems().scoreSystem.getScore(), data.getHeight()};
        });
        game.idle(700);
        game.run(() -> {
            float height = data.getHeight() - start[1];
            // Without real climbing, the score check below would pass trivially at zero.
            assertTrue(height > 0.5f);
            // The tolerance is 1% of the gain: a climb of 2 at base 1 must add 6 ± 0.06.
            assertEquals(height * base * 3, screen.getSystems().scoreSystem.getScore() - start[0], 0.01f * height * base * 3);
            screen.setDebugTimeFactor(4f);
        });
        game.waitUntil("bonus over", () -> Math.abs(data.getScoreMultiplier() - base) < 0.001f);

        // Only the state is forced; the wait below checks that the game moves on to INTRO by
        // itself.
        game.run(() -> screen.getStateManager().setState(StateManager.State.DEATH));
        game.waitUntil("intro again", () -> screen.getStateManager().getState() == StateManager.State.INTRO);
        game.run(() -> {
            assertEquals(0, data.getScore());
            assertEquals(0f, data.getHeight(), 0f);
        });
        game.close();
    }
}
