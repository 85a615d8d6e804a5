/*
 * Writes an XML properties save with the tutorial done and four games played, starts the game from
 * it and enters GameScreen. Each call to run presses SPACE to play, then on the game thread sets
 * the score and loot, kills the hero and reads the class names of the posted cards through private
 * fields by reflection. It then presses SPACE while the card holder accepts touches until the
 * screen is back in INTRO, so several runs chain within one game. After each run the test checks
 * the games played, the high score and the banked gold.
 */
package com.soldatix.magnetter.gamescreen.gamestate;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.desktop.DesktopGame;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.*;

/** A run's end: loot banked, the game counted, the high score kept, and the high-score card only after 5 games and above 100. */
public class DeathStateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DesktopGame game;
    private GameScreen screen;

    /**
     * Walks up the class hierarchy because a field may be declared in a superclass, and throws
     * once Object has been passed.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Plays a run that scores the given points and carries the given loot, dies, and returns the cards posted. */
    private String run(int score, int loot) throws Exception {
        game.key(Input.Keys.SPACE);
        game.waitUntil("play", () -> screen.getStateManager().getState() == StateManager.State.PLAY);
        // The same holder object is read both for the cards and for touchability in the wait loop.
        Object holder = field(field(field(screen.getGameUi(), "ui"), "postCards"), "postCardHolder");
        String cards = game.call(() -> {
            // Adds the difference, so the session score ends exactly at the requested value
            // whatever was scored since PLAY began.
            screen.getSystems().scoreSystem.addScore(score - screen.getSessionData().getScore());
            screen.getSessionData().loot.addGold(loot);
            GameUtil.tryKillHero(screen.getHero(), screen);
            StringBuilder names = new StringBuilder();
            // Read in the same game-thread call as the kill, so the list holds exactly what the
            // death posted.
            for (Object card : (List<?>) field(holder, "postCards")) names.append(card.getClass().getSimpleName()).append(' ');
            return names.toString().trim();
        });
        while (game.call(() -> screen.getStateManager().getState() != StateManager.State.INTRO)) {
            // SPACE is sent only while the holder is touchable; the loop polls every 100 ms.
            if (game.call(() -> ((Group) holder).isTouchable())) game.key(Input.Keys.SPACE);
            game.idle(100);
        }
        return cards;
    }

    @Test
    public void deathBanksTheRunAndPostsTheHighScoreCardOnlyAfterFiveGamesAbove100() throws Exception {
        File folder = tmp.newFolder();
        Properties save = new Properties();
        save.setProperty("tutorialCompleted", "true");
        // Four games, so the first run below is game 5.
        save.setProperty("totalGames", "4");
        try (OutputStream out = new FileOutputStream(new File(folder, "getreact.save"))) {
            save.storeToXML(out, null);
        }
        game = DesktopGame.startToMenu(false, folder);
        game.key(Input.Keys.P);
        game.waitForScreen("GameScreen");
        screen = game.call(() -> (GameScreen) game.app.getCurrentScreen());
        game.waitUntil("intro", () -> screen.getStateManager().getState() == StateManager.State.INTRO);
        // Baseline gold before any run.
        int gold = game.call(() -> App.inst().getDataProvider().getGoldAmount());

        // Game 5: a record, but too early for the card.
        assertEquals("", run(500, 30));
        game.run(() -> {
            assertEquals(5, App.inst().getDataProvider().getTotalGamesPlayed());
            assertEquals(500, App.inst().getDataProvider().getHighScore());
            assertEquals(gold + 30, App.inst().getDataProvider().getGoldAmount());
            // The loot is moved into the account and the session loot is emptied.
            assertEquals(0, screen.getSessionData().loot.getGoldAmount());
        });
        // Game 6: below the record.
        assertEquals("", run(400, 0));
        // 400 is below 500, so the record stays.
        assertEquals(500, (int) game.call(() -> App.inst().getDataProvider().getHighScore()));
        // Game 7: a new record.
        assertEquals("HighScorePostCard", run(600, 0));
        assertEquals(600, (int) game.call(() -> App.inst().getDataProvider().getHighScore()));
        game.close();
    }
}
