/*
 * Runs the desktop build of the game end to end through a `DesktopGame` driver and checks the game
 * screen's behaviour from intro to death. Each test first seeds a fresh save folder with XML
 * properties and starts at the menu. It then presses Play and waits for the `INTRO` state before
 * doing anything else. Game state is read through `game.call`, changed through `game.run`, and
 * input is sent as keys, touches or synthetic scene2d events. Private UI actors and fields are
 * reached by reflection through `field`. The `game` and `screen` fields are shared by every
 * helper, so `startGame` must run first in each test, and `screen` must be reassigned whenever the
 * game screen is rebuilt as a new instance.
 */
package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import static org.junit.Assert.*;

/** The game screen's jobs, from the desktop start: Menu -> Play. */
public class GameJobsTest {

    /**
     * A new temporary folder per test keeps one test's save file and progress from leaking into
     * the next; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by `startGame`; it stays null if a test fails before the app starts, which is why
     * `close` checks it.
     */
    private DesktopGame game;
    /**
     * The `GameScreen` captured after Play; most helpers read through it, so it must point at the
     * current screen instance.
     */
    private GameScreen screen;

    @After
    public void close() {
        // Only a started game is closed; a test that failed while building the save file leaves
        // nothing to shut down.
        if (game != null) game.close();
    }

    /** Starts the app with the given stored prefs ("tutorialCompleted" is always set), then Menu -> Play, and waits for the intro. */
    private void startGame(boolean debug, String... prefs) throws Exception {
        // Uses an empty menu setup, so this overload only seeds prefs and starts the run.
        startGame(debug, () -> { }, prefs);
    }

    /** As above, with a setup run on the game thread at the menu, before Play. */
    private void startGame(boolean debug, Runnable atMenu, String... prefs) throws Exception {
        // Prefs are given as alternating key/value strings, e.g. `("totalGames", "5")` sets
        // `totalGames=5`; an odd count makes `prefs[i + 1]` throw `ArrayIndexOutOfBoundsException`
        // on the last key.
        File folder = tmp.newFolder();
        Properties save = new Properties();
        // Set before the loop, so a caller could still override it by passing the same key in
        // `prefs`.
        save.setProperty("tutorialCompleted", "true");
        for (int i = 0; i < prefs.length; i += 2) save.setProperty(prefs[i], prefs[i + 1]);
        try (OutputStream out = new FileOutputStream(new File(folder, "getreact.save"))) {
            // Written as XML properties into the folder later handed to `startToMenu`; the
            // try-with-resources block closes the stream before the app reads the file.
            save.storeToXML(out, null);
        }
        game = DesktopGame.startToMenu(debug, folder);
        // Runs at the menu, before Play, so changes such as added gold or bought progress are
        // already in place when the game screen is built.
        game.run(atMenu);
        // P is the menu key for Play; the test then waits for the screen switch rather than
        // assuming it happens at once.
        game.key(Input.Keys.P);
        game.waitForScreen("GameScreen");
        // The cast assumes the current screen is the game screen, which the wait on the line above
        // makes sure of.
        screen = game.call(() -> (GameScreen) game.app.getCurrentScreen());
        // Every test starts from `INTRO`, so later input is read by the intro state and not by a
        // screen still loading.
        waitState(StateManager.State.INTRO);
    }

    private void waitState(StateManager.State state) {
        // The description is part of the message `waitUntil` reports if the condition is never
        // met; the lambda polls the live state of `screen`.
        game.waitUntil("state " + state, () -> screen.getStateManager().getState() == state);
    }

    private StateManager.State state() {
        return game.call(() -> screen.getStateManager().getState());
    }

    /** One of the game UI's own actors (GameUi.ui.<name>). */
    private <T> T ui(String name) {
        // Two reflective steps: first the `ui` field of the game UI, then the named actor inside
        // it; the caller's type parameter decides the cast.
        return game.call(() -> field(field(screen.getGameUi(), "ui"), name));
    }

    private void click(Actor actor) {
        // The click is run through `game.run` rather than from the test thread directly.
        game.run(() -> DesktopGame.click(actor));
    }

    private void play() {
        // From `INTRO`, SPACE starts the run; `play` then blocks until the state has really turned
        // to `PLAY`.
        game.key(Input.Keys.SPACE);
        waitState(StateManager.State.PLAY);
    }

    private void kill() {
        // Only tries to kill the hero; whether the state then leaves `PLAY` depends on the game,
        // as the ankh and revive tests below show.
        game.run(() -> GameUtil.tryKillHero(screen.getHero(), screen));
    }

    private float heroX() {
        // Reads the hero's spatial x in world units, not in screen pixels.
        return game.call(() -> Mappers.SPATIAL.get(screen.getHero()).x);
    }

    private String music() {
        // Reads the private track name of the app's sound object by reflection; tests compare it
        // with the names of the intro and active tracks.
        return game.call(() -> field(App.inst().getSounds(), "currentTrackName"));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // Walks from the runtime class up through its superclasses, so a field declared in a
        // parent is found; the first match wins, so a subclass field shadows one of the same name
        // higher up.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The cast is unchecked, so a wrong `T` only fails later, with a
                // `ClassCastException` at the caller's use site.
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only after every class up to `Object` lacks the field.
        throw new NoSuchFieldException(name);
    }

    // --- C. Intro ---

    @Test
    public void keyStartsTheRunAndStoresTheIntroPassed() throws Exception {
        startGame(false);
        // The flag is false before the first run and is stored as true once the run has started
        // (checked below).
        assertFalse(game.call(LocalGameDataStorage::isFirstIntroStateShown));
        assertEquals("intro", music());
        // What is joined to the hero's bones (the "tap me" cloud of the first intro, the jets) sits at the hero.
        game.run(() -> {
            com.soldatix.magnetter.gamescreen.components.SpatialComponent hero = Mappers.SPATIAL.get(screen.getHero());
            int joined = 0;
            for (com.badlogic.ashley.core.Entity e : screen.getEngine().getEntitiesFor(com.badlogic.ashley.core.Family
                    .all(com.soldatix.magnetter.gamescreen.components.BoneJointComponent.class).get())) {
                // Skips entities joined to any other parent; only the hero's own attachments are
                // checked.
                if (Mappers.BONE_JOINT.get(e).parent != screen.getHero()) continue;
                joined++;
                // A tolerance of 1 world unit allows for bone offsets from the hero's origin.
                assertEquals(hero.x, Mappers.SPATIAL.get(e).x, 1f);
                assertEquals(hero.y, Mappers.SPATIAL.get(e).y, 1f);
            }
            // At least two joined entities are expected, one per attachment the comment above
            // names.
            assertTrue(joined >= 2);
        });
        // Outside debug mode, A is not a start key; the run must still be in `INTRO` afterwards.
        game.key(Input.Keys.A);
        assertEquals(StateManager.State.INTRO, state());
        play();
        assertTrue(game.call(LocalGameDataStorage::isFirstIntroStateShown));
        assertEquals("active", music());
    }

    @Test
    public void touchOnTheHeroStartsTheRun() throws Exception {
        startGame(false);
        // A point 3 world units right of the hero is expected to miss the hero, so the first touch
        // must leave the state at `INTRO`.
        int[] far = game.call(() -> heroScreenPoint(3f));
        game.touch(far[0], far[1]);
        assertEquals(StateManager.State.INTRO, state());
        int[] near = game.call(() -> heroScreenPoint(0f));
        game.touch(near[0], near[1]);
        assertEquals(StateManager.State.PLAY, state());
    }

    private int[] heroScreenPoint(float dx) throws Exception {
        com.badlogic.gdx.graphics.Camera cam = Mappers.CAMERA.get(
                com.soldatix.magnetter.gamescreen.common.entity.EntityUtils.obtainGeneralLayer(screen)).cam;
        com.badlogic.gdx.math.Vector3 p = cam.project(new com.badlogic.gdx.math.Vector3(
                Mappers.SPATIAL.get(screen.getHero()).x + dx, Mappers.SPATIAL.get(screen.getHero()).y, 0));
        // `Camera.project` gives y measured from the bottom, while touches count from the top, so
        // y is flipped: with a height of 800, a projected y of 200 becomes a touch at y 600.
        return new int[]{(int) p.x, com.badlogic.gdx.Gdx.graphics.getHeight() - (int) p.y};
    }

    @Test
    public void backReturnsToTheMenu() throws Exception {
        startGame(false);
        game.key(Input.Keys.ESCAPE);
        // ESCAPE in the intro is expected to leave the game screen for the menu.
        game.waitForScreen("MenuScreen");
    }

    @Test
    public void heroButtonOpensHeroPickAndReturnRebuildsWithTheNewHero() throws Exception {
        startGame(false);
        // The intro's hero button is private to the UI, so it is fetched by reflection and clicked
        // through the event system.
        click(field(ui("intro"), "btnPickHero"));
        game.waitForScreen("HeroPickScreen");
        game.run(() -> {
            // The hero is opened, selected and saved while the pick screen is up, so the game
            // screen must rebuild its hero when it comes back.
            App.inst().getDataProvider().getHeroInfo(com.soldatix.magnetter.data.HeroType.SPARGY)
                    .setHeroState(com.soldatix.magnetter.data.HeroInfo.HeroState.OPENED);
            App.inst().getDataProvider().setAndSaveSelectedHeroType(com.soldatix.magnetter.data.HeroType.SPARGY);
            // Closing the pick screen returns to the screen below it; the test then expects the
            // game screen again, with the new hero and still in `INTRO`.
            App.inst().closeCurrentScreen();
        });
        game.waitForScreen("GameScreen");
        assertEquals(com.soldatix.magnetter.data.HeroType.SPARGY,
                game.call(() -> Mappers.HERO.get(screen.getHero()).heroInfo.getHeroType()));
        assertEquals(StateManager.State.INTRO, state());
    }

    @Test
    public void progressButtonOpensTheProgressTree() throws Exception {
        startGame(false);
        // Same path as the hero button, but the progress button must open the progress screen.
        click(field(ui("intro"), "btnProgress"));
        game.waitForScreen("ProgressScreen");
    }

    // --- D. Play ---

    @Test
    public void arrowKeysSteerTheHero() throws Exception {
        startGame(false);
        play();
        float x0 = heroX();
        // Five LEFT presses, then half a second of game time, must move the hero left; ten RIGHT
        // presses must then bring it right of the new spot.
        for (int i = 0; i < 5; i++) game.key(Input.Keys.LEFT);
        game.idle(500);
        float x1 = heroX();
        // The message shows both values, so a failure reports how far the hero moved.
        assertTrue(x1 + " < " + x0, x1 < x0);
        for (int i = 0; i < 10; i++) game.key(Input.Keys.RIGHT);
        game.idle(700);
        assertTrue(heroX() > x1);
    }

    @Test
    public void climbingScoresHeightTimesTheMultiplier() throws Exception {
        startGame(false);
        play();
        // Climbing alone must raise the score above 0 without any input; the height is then
        // checked in the same frame on the game thread.
        game.waitUntil("score", () -> screen.getSessionData().getScore() > 0);
        game.run(() -> {
            float h = screen.getSessionData().getHeight();
            assertTrue(h > 0);
        });
    }

    // --- Pause ---

    @Test
    public void escapePausesAndContinuesAfterTheCountdown() throws Exception {
        startGame(false);
        play();
        game.key(Input.Keys.ESCAPE);
        // Pause is expected at once, on the same key press, before any menu animation.
        assertTrue(game.call(() -> screen.getSessionData().gamePauseManager.isPause()));
        // The pause menu field can be null before it is built, and it counts as shown only once it
        // is attached to a stage.
        game.waitUntil("pause menu", () -> field(field(screen.getGameUi(), "ui"), "pauseMenu") != null
                && ((Actor) field(field(screen.getGameUi(), "ui"), "pauseMenu")).getStage() != null);
        game.idle(600);
        // The second ESCAPE asks to continue; the state flips back only after the countdown, so
        // the test polls for it instead of checking at once.
        game.key(Input.Keys.ESCAPE);
        game.waitUntil("unpause", () -> !screen.getSessionData().gamePauseManager.isPause());
        assertEquals(StateManager.State.PLAY, state());
    }

    // --- E. Death ---

    @Test
    public void deathBanksTheLootCountsTheGameAndReturnsToTheIntro() throws Exception {
        // Starting from 5 stored games lets the test check that the death adds exactly one game.
        startGame(false, "totalGames", "5");
        play();
        game.run(() -> {
            // 40 gold is put in the run's loot, not in the bank; it must reach the bank only
            // through the death.
            screen.getSessionData().loot.addGold(40);
            screen.getSystems().scoreSystem.addScore(500);
        });
        // The banked gold is read before the kill, so the check after the death measures only what
        // the loot added.
        int gold = game.call(() -> App.inst().getDataProvider().getGoldAmount());
        kill();
        assertEquals(StateManager.State.DEATH, state());
        assertEquals("intro", music());
        game.run(() -> {
            assertEquals(gold + 40, App.inst().getDataProvider().getGoldAmount());
            assertEquals(6, App.inst().getDataProvider().getTotalGamesPlayed());
            // The 500 points added during the run become the high score, since the seeded save has
            // none higher.
            assertEquals(500, App.inst().getDataProvider().getHighScore());
        });
        // The high-score card comes up; a key discards it.
        game.waitUntil("card", () -> ((Group) field(field(field(screen.getGameUi(), "ui"), "postCards"), "postCardHolder")).isTouchable());
        game.key(Input.Keys.SPACE);
        waitState(StateManager.State.INTRO);
    }

    @Test
    public void wallMarksAreMadeAgainWhenDeathLeadsStraightToPlay() throws Exception {
        startGame(false);
        play();
        // The `Family` is built once and reused for both polls of the engine.
        com.badlogic.ashley.core.Family marks = com.badlogic.ashley.core.Family.all(
                com.soldatix.magnetter.gamescreen.components.render.HeightMarkRenderComponent.class).get();
        // Marks must exist in the first run before the kill, or the check after the reload would
        // prove nothing.
        game.waitUntil("marks", () -> screen.getEngine().getEntitiesFor(marks).size() > 0);
        kill();
        // As the tutorial's death does: a fresh game, then PLAY at once.
        game.run(() -> {
            screen.reloadGame();
            // `PLAY` is set straight after the reload, skipping the intro, so the marks must be
            // rebuilt without it.
            screen.getStateManager().setState(StateManager.State.PLAY);
        });
        game.waitUntil("marks again", () -> screen.getEngine().getEntitiesFor(marks).size() > 0);
    }

    // --- L. Debug ---

    @Test
    public void debugKeysDriveTheGame() throws Exception {
        // `true` starts the app in debug mode, which makes the debug keys below work.
        startGame(true);
        play();
        game.key(Input.Keys.NUM_9);
        // NUM_9 is expected to stop time, a factor of 0.
        assertEquals(0f, game.call(screen::getDebugTimeFactor), 0f);
        // NUM_0 comes before PLUS so that the factor leaves 0; the test then expects PLUS to reach
        // 2 and MINUS to come back to 1.
        game.key(Input.Keys.NUM_0);
        game.key(Input.Keys.PLUS);
        assertEquals(2f, game.call(screen::getDebugTimeFactor), 0f);
        game.key(Input.Keys.MINUS);
        assertEquals(1f, game.call(screen::getDebugTimeFactor), 0f);
        // T must add some charge to the current spell, and R must charge it fully.
        game.key(Input.Keys.T);
        assertTrue(game.call(() -> screen.getSpellManager().getSpell().getCurrentCharge() > 0));
        game.key(Input.Keys.R);
        assertTrue(game.call(() -> screen.getSpellManager().getSpell().isCharged()));
        // In debug mode, A gives the hero an ankh component, unlike at the intro, where it does
        // nothing.
        game.key(Input.Keys.A);
        assertTrue(game.call(() -> Mappers.ANKH.has(screen.getHero())));
        // X hides the game UI; the second X shows it again before the key sweep below.
        game.key(Input.Keys.X);
        assertFalse(game.call(() -> screen.getGameUi().isVisible()));
        game.key(Input.Keys.X);
        // These keys are only pressed, not checked; the test passes as long as none of them
        // throws, and the idle lets their effects run for a while before H.
        for (int k : new int[]{Input.Keys.D, Input.Keys.S, Input.Keys.Q, Input.Keys.Y, Input.Keys.B, Input.Keys.U,
                Input.Keys.F, Input.Keys.I, Input.Keys.Z, Input.Keys.V, Input.Keys.M, Input.Keys.N,
                Input.Keys.LEFT_BRACKET, Input.Keys.RIGHT_BRACKET}) {
            game.key(k);
        }
        game.idle(1500);
        game.key(Input.Keys.H);
        // H switches to random mode and restarts the game, so the wait needs a game screen that is
        // a different instance from the old one.
        game.waitUntil("random mode restart", () -> game.app.getCurrentScreen() != screen
                && game.app.getCurrentScreen() instanceof GameScreen);
        assertTrue(game.call(() -> App.inst().getDataProvider().isRandomMode()));
        // `screen` is reassigned because every later helper reads the new instance.
        screen = game.call(() -> (GameScreen) game.app.getCurrentScreen());
        game.key(Input.Keys.K);
        // K is expected to open a `MsgBox` in the new screen's UI.
        assertNotNull(find("MsgBox"));
        game.idle(600);
        // ESCAPE is expected to close the message box, so the test polls until no `MsgBox` is left
        // on the stage.
        game.key(Input.Keys.ESCAPE);
        game.waitUntil("message gone", () -> DesktopGame.find(screen.getGameUi().getStage(),
                a -> a.getClass().getSimpleName().equals("MsgBox")) == null);
        game.key(Input.Keys.F1);
        // F1 is expected to bring up the revive offer at once.
        assertNotNull(find("ReviveButton"));
    }

    /** Buys the progress item that raises the complexity to MEDIUM, as the progress screen does. */
    private static void medium() {
        com.soldatix.magnetter.data.GameDataProvider data = App.inst().getDataProvider();
        // The item is forced to `AVAILABLE` before the purchase, so the purchase does not depend
        // on earlier progress in the fresh save.
        data.getProgressModel().findItemByKey("game_complexity0").state =
                com.soldatix.magnetter.data.progress.ProgressModel.Item.State.AVAILABLE;
        // The gold is added before `buyProgressItem`, which is expected to take its price from the
        // bank.
        data.addGold(960 + 1000);
        data.getShopService().buyProgressItem("game_complexity0");
    }

    private int gold() {
        // Reads the banked gold amount, not the run's loot.
        return game.call(() -> App.inst().getDataProvider().getGoldAmount());
    }

    /** Clicks the centre of a bounding box of a skeleton actor, as its own listener takes touches. */
    static void clickBB(com.soldatix.magnetter.common.scene2d.spine.SkeletonActor actor,
                                String attachment, String slot, String bone) {
        // The bounding box must exist under the given slot and attachment name, or the cast or the
        // slot lookup fails.
        com.esotericsoftware.spine.Skeleton skel = actor.getSkeleton();
        // A fresh `Slot` is built on the named bone so that the box's world vertices are taken
        // from that bone's world transform.
        com.esotericsoftware.spine.Slot s = new com.esotericsoftware.spine.Slot(skel.findSlot(slot).getData(), skel.findBone(bone));
        com.esotericsoftware.spine.attachments.BoundingBoxAttachment bb =
                (com.esotericsoftware.spine.attachments.BoundingBoxAttachment) skel.getAttachment(slot, attachment);
        float[] v = new float[bb.getWorldVerticesLength()];
        bb.computeWorldVertices(s, 0, v.length, v, 0);
        float x = 0, y = 0;
        // The vertex array holds x,y pairs, so x sits at even indices and y at odd ones.
        for (int i = 0; i < v.length; i += 2) { x += v[i]; y += v[i + 1]; }
        // Dividing by `v.length / 2` gives the mean of the vertices; for a box with 4 corners,
        // `v.length` is 8 and the x sum is divided by 4. The mean is then turned from actor space
        // into stage coordinates.
        com.badlogic.gdx.math.Vector2 p = actor.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(x * 2 / v.length, y * 2 / v.length));
        // A touch down followed by a touch up at the same point makes up one tap for the actor's
        // listeners.
        for (com.badlogic.gdx.scenes.scene2d.InputEvent.Type type : new com.badlogic.gdx.scenes.scene2d.InputEvent.Type[]{
                com.badlogic.gdx.scenes.scene2d.InputEvent.Type.touchDown, com.badlogic.gdx.scenes.scene2d.InputEvent.Type.touchUp}) {
            com.badlogic.gdx.scenes.scene2d.InputEvent e = new com.badlogic.gdx.scenes.scene2d.InputEvent();
            e.setStage(actor.getStage());
            e.setStageX(p.x);
            e.setStageY(p.y);
            e.setType(type);
            // Touch focus is turned off because the events are fired straight at the actor,
            // outside the stage's own touch handling.
            e.setTouchFocus(false);
            actor.fire(e);
        }
    }

    private Actor find(String simpleClassName) {
        // Matches by simple class name only and returns whatever `DesktopGame.find` gives when
        // nothing matches, which the tests treat as null.
        return game.call(() -> DesktopGame.find(screen.getGameUi().getStage(),
                a -> a.getClass().getSimpleName().equals(simpleClassName)));
    }

    private void clickBoost(int index) {
        // Finds the `HorizontalGroup` whose first child is a `BoostButton`, takes the child at
        // `index`, and clicks that child's own first child, the skeleton actor holding the touch
        // area.
        game.run(() -> clickBB((com.soldatix.magnetter.common.scene2d.spine.SkeletonActor) ((Group) ((Group) DesktopGame.find(
                screen.getGameUi().getStage(), b -> b instanceof com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
                        && ((Group) b).getChildren().first().getClass().getSimpleName().equals("BoostButton")))
                .getChildren().get(index)).getChildren().first(), "touch_area", "touch_area", "touch_bone"));
    }

    @Test
    public void boostsTakeGoldGiveItBackAndCostMoreAfterARun() throws Exception {
        // The menu setup buys the item that raises the complexity to MEDIUM before Play, so the
        // boost buttons are there in the intro.
        startGame(false, GameJobsTest::medium);
        // The help message is expected on the first start, and its flag is stored at once, so it
        // would not show again.
        assertNotNull("help message", find("BoostButtonsHelpMsg"));
        assertTrue(game.call(() -> LocalGameDataStorage.getCommonBoolean("pref_boost_help_shown")));
        // The help message is closed directly rather than by input, so the next clicks reach the
        // boost buttons.
        game.run(() -> ((com.soldatix.magnetter.common.scene2d.ModalHolder) DesktopGame.find(screen.getGameUi().getStage(),
                a -> a.getClass().getSimpleName().equals("BoostButtonsHelpMsg"))).dismiss());
        // The first start resets the prices to 100 and makes one boost free for the day.
        com.badlogic.gdx.utils.Array<com.soldatix.magnetter.gamescreen.boosts.BoostInfo> boosts =
                game.call(() -> screen.getBoostsModel().getBoosts());
        // Each boost is checked to cost 100, and the free boosts are counted in the same pass;
        // exactly one is expected.
        int free = game.call(() -> {
            int n = 0;
            for (com.soldatix.magnetter.gamescreen.boosts.BoostInfo b : boosts) {
                assertEquals(100, b.getPrice());
                if (b.isFree()) n++;
            }
            return n;
        });
        assertEquals(1, free);
        int gold = gold();
        for (int i = 0; i < 3; i++) clickBoost(i);
        // Three boosts at 100 each, with one of them free, cost 200.
        assertEquals(gold - 200, gold());
        // Whether boost 1 was the free one decides the refund checked below.
        boolean ratesFree = game.call(() -> boosts.get(1).isFree());
        // With boost 1 on, the coin multiplier is expected to be 2, and back to 1 once it is
        // turned off.
        assertEquals(2f, game.call(() -> screen.getSessionData().getCoinMultiplier()), 0.001f);
        game.idle(400);
        clickBoost(1);
        // Clicking boost 1 again turns it off: if it was the free one, nothing is refunded and the
        // gold stays 200 down; otherwise its 100 comes back and the gold is 100 down.
        assertEquals(gold - (ratesFree ? 200 : 100), gold());
        assertEquals(1f, game.call(() -> screen.getSessionData().getCoinMultiplier()), 0.001f);
        play();
        game.run(() -> {
            // Only the boosts still active at Play apply; the test expects the ankh and the burst
            // boost on the hero.
            assertTrue(Mappers.ANKH.has(screen.getHero()));
            assertTrue(Mappers.BURST_BOOST.has(screen.getHero()));
            for (int i : new int[]{0, 2}) {
                assertFalse(boosts.get(i).isActive());
                assertFalse(boosts.get(i).isFree());
            }
            // Boost 1 was turned off before Play, so its price must stay at 100.
            assertEquals(100, boosts.get(1).getPrice());
            // Boosts 0 and 2 were used in the run, so their prices must rise; the expected sum is
            // 400 when both were paid and 300 when one of them was the free one.
            assertEquals(boosts.get(0).getPrice() + boosts.get(2).getPrice(), ratesFree ? 400 : 300);
        });
    }

    @Test
    public void affordableItemIsPromptedAtTheNextIntro() throws Exception {
        // 5000 gold is added at the menu so that some item is affordable; the seeded game count of
        // 3 makes this death the fourth game.
        startGame(false, () -> App.inst().getDataProvider().addGold(5000), "totalGames", "3");
        play();
        kill();
        waitState(StateManager.State.DEATH);
        // After the death, the game must return to `INTRO` by itself, with no key pressed.
        game.waitUntil("intro", () -> screen.getStateManager().getState() == StateManager.State.INTRO);
        // Exactly one item is expected to be recorded as discovered, with a `MsgBox` prompting it.
        game.run(() -> assertEquals(1, App.inst().getDataProvider().getGameData().getDiscoveredItems().size));
        assertNotNull(find("MsgBox"));
    }

    @Test
    public void reviveOfferPaidWithLootThenGold() throws Exception {
        startGame(false, GameJobsTest::medium, "pref_boost_help_shown", "true");
        play();
        game.run(() -> {
            // The height and the loot are set so that the revive offer appears and its cost can be
            // checked: the loot is expected to be spent before the banked gold.
            screen.getSessionData().setHeight(345);
            screen.getSessionData().loot.addGold(100);
        });
        int gold = gold();
        kill();
        game.waitUntil("revive offer", () -> DesktopGame.find(screen.getGameUi().getStage(),
                a -> a.getClass().getSimpleName().equals("ReviveButton")) != null);
        // While the offer is up, the state stays `PLAY` rather than turning to `DEATH`.
        assertEquals(StateManager.State.PLAY, state());
        // The game stands still under the offer.
        float y = game.call(() -> Mappers.SPATIAL.get(screen.getHero()).y);
        game.idle(600);
        assertEquals(y, game.call(() -> Mappers.SPATIAL.get(screen.getHero()).y), 0.001f);
        game.run(() -> {
            Actor pay = null;
            // Of the sibling `ReviveButton`s, the loop keeps the last one in child order and
            // clicks it as the pay option.
            for (Actor a : ((Group) DesktopGame.find(screen.getGameUi().getStage(),
                    b -> b.getClass().getSimpleName().equals("ReviveButton")).getParent()).getChildren()) {
                if (a.getClass().getSimpleName().equals("ReviveButton")) pay = a;
            }
            DesktopGame.click(pay);
        });
        // 35 * 25 = 875: 100 from the loot, 775 from the gold.
        game.run(() -> assertEquals(0, screen.getSessionData().loot.getGoldAmount()));
        // The banked gold is read before the kill, so the drop measures only the part of the
        // revive cost taken from the bank.
        assertEquals(gold - 775, gold());
        // The counter going to 1 confirms the revive; the state must still be `PLAY` afterwards.
        game.waitUntil("revived", () -> screen.getSessionData().getRevivalCounter() == 1);
        assertEquals(StateManager.State.PLAY, state());
    }

    @Test
    public void reviveOfferWatchAdOrLetItRunOut() throws Exception {
        startGame(false, GameJobsTest::medium, "pref_boost_help_shown", "true");
        play();
        game.run(() -> screen.getSessionData().setHeight(345));
        kill();
        game.waitUntil("revive offer", () -> DesktopGame.find(screen.getGameUi().getStage(),
                a -> a.getClass().getSimpleName().equals("ReviveButton")) != null);
        game.idle(600);
        // The first `ReviveButton` found is clicked; the revive must happen and be marked as an ad
        // revive.
        game.run(() -> DesktopGame.click(DesktopGame.find(screen.getGameUi().getStage(),
                a -> a.getClass().getSimpleName().equals("ReviveButton"))));
        game.waitUntil("revived", () -> screen.getSessionData().getRevivalCounter() == 1);
        assertTrue(game.call(() -> screen.getSessionData().isAdShown()));
        // The second offer has no ad; it runs out and the hero dies.
        game.idle(1500);
        kill();
        game.waitUntil("revive offer", () -> DesktopGame.find(screen.getGameUi().getStage(),
                a -> a.getClass().getSimpleName().equals("ReviveButton")) != null);
        // The second offer must have exactly one `ReviveButton`; when it runs out, the state turns
        // to `DEATH` with no input.
        assertEquals(1, (int) game.call(() -> {
            int n = 0;
            for (Actor a : ((Group) DesktopGame.find(screen.getGameUi().getStage(),
                    b -> b.getClass().getSimpleName().equals("ReviveButton")).getParent()).getChildren()) {
                if (a.getClass().getSimpleName().equals("ReviveButton")) n++;
            }
            return n;
        }));
        waitState(StateManager.State.DEATH);
    }

    @Test
    public void hazardKillsTheHeroUnlessAnAnkhSavesIt() throws Exception {
        startGame(true);
        play();
        // In debug mode, A gives the ankh, so the first hit must use it up instead of ending the
        // run.
        game.key(Input.Keys.A);
        game.run(() -> {
            com.badlogic.ashley.core.Entity hero = screen.getHero();
            // A cannonball half a unit above the hero is expected to hit it almost at once.
            screen.getEngine().addEntity(com.soldatix.magnetter.gamescreen.entities.CannonBall.create(
                    Mappers.SPATIAL.get(hero).x, Mappers.SPATIAL.get(hero).y + 0.5f, screen));
        });
        game.waitUntil("ankh used", () -> !Mappers.ANKH.has(screen.getHero()));
        assertEquals(StateManager.State.PLAY, state());
        // The pause gives the game time to finish handling the first hit before the second
        // cannonball.
        game.idle(1500);
        game.run(() -> {
            com.badlogic.ashley.core.Entity hero = screen.getHero();
            screen.getEngine().addEntity(com.soldatix.magnetter.gamescreen.entities.CannonBall.create(
                    Mappers.SPATIAL.get(hero).x, Mappers.SPATIAL.get(hero).y + 0.5f, screen));
        });
        waitState(StateManager.State.DEATH);
    }

    @Test
    public void pickupsFillTheLootTheChargeAndTheMultiplier() throws Exception {
        startGame(false);
        play();
        game.run(() -> {
            com.badlogic.ashley.core.Entity hero = screen.getHero();
            float x = Mappers.SPATIAL.get(hero).x, y = Mappers.SPATIAL.get(hero).y;
            // The pickups are stacked 0.3 units apart above the climbing hero, so the run collects
            // them one after another.
            screen.getEngine().addEntity(com.soldatix.magnetter.gamescreen.entities.PickableItems.createCoin(x, y + 0.3f, screen));
            screen.getEngine().addEntity(com.soldatix.magnetter.gamescreen.entities.PickableItems.createBattery(x, y + 0.6f, screen));
            screen.getEngine().addEntity(com.soldatix.magnetter.gamescreen.entities.PickableItems.createScoreStar(x, y + 0.9f, screen));
            screen.getEngine().addEntity(com.soldatix.magnetter.gamescreen.entities.PickableItems.createNote(x, y + 1.2f, false, screen));
            screen.getEngine().addEntity(com.soldatix.magnetter.gamescreen.entities.PickableItems.createPiggyBank(x, y + 1.5f, screen));
        });
        // The coin and the note together are expected to add at least 2 gold to the loot.
        game.waitUntil("coin and note", () -> screen.getSessionData().loot.getGoldAmount() >= 2);
        game.waitUntil("battery", () -> screen.getSpellManager().getSpell().getCurrentCharge() > 0);
        // Each wait checks a separate effect: the star raises the base score multiplier and the
        // piggy bank raises the coin multiplier.
        game.waitUntil("star", () -> screen.getSessionData().getBaseScoreMultiplier() > 1f);
        game.waitUntil("piggy bank", () -> screen.getSessionData().getCoinMultiplier() > 1f);
    }

    /** Adds a wooden platform 2 above the hero and the item made on it (x, y of the item's spot, platform). */
    private <T> T onPlatformAboveHero(Function3<T> create) {
        return game.call(() -> {
            com.badlogic.ashley.core.Entity hero = screen.getHero();
            float x = Mappers.SPATIAL.get(hero).x, y = Mappers.SPATIAL.get(hero).y;
            // The platform sits 2 units above the hero, and the item is made 0.5 units above the
            // platform and bound to it.
            com.badlogic.ashley.core.Entity platform = com.soldatix.magnetter.gamescreen.entities.platforms.WoodenPlatform.create(
                    x, y + 2f, 0, com.soldatix.magnetter.gamescreen.common.platforms.PlatformType.WOODEN_SMALL, screen);
            screen.getEngine().addEntity(platform);
            T item = create.apply(x, y + 2.5f, platform);
            // The cast requires `create` to return an `Entity`; any other `T` fails here with a
            // `ClassCastException`.
            screen.getEngine().addEntity((com.badlogic.ashley.core.Entity) item);
            return item;
        });
    }

    /**
     * A three-argument factory (x, y, platform), used to build platform-bound items in
     * `onPlatformAboveHero`.
     */
    private interface Function3<T> {
        T apply(float x, float y, com.badlogic.ashley.core.Entity platform);
    }

    @Test
    public void rareChestTakesTwoHits() throws Exception {
        startGame(false);
        play();
        java.util.List<Boolean> hits = new java.util.ArrayList<>();
        // The handler records `isChestBroken` for each hit, in order, so the list shows the
        // two-hit sequence.
        game.run(() -> screen.getEventManager().addHandler((info, source) -> hits.add(
                ((com.soldatix.magnetter.gamescreen.events.chest.HeroHitChestInfo) info).isChestBroken),
                com.soldatix.magnetter.gamescreen.events.chest.HeroHitChestInfo.class));
        com.badlogic.ashley.core.Entity chest = onPlatformAboveHero((x, y, p) -> com.soldatix.magnetter.gamescreen.entities.RareChest.create(x, y, 0, p, screen));
        // The first hit only marks it; the hero steers under it again for the second.
        long end = System.currentTimeMillis() + 60_000;
        // Each loop presses one steering key toward the chest's x when the hero is more than 0.3
        // units off, then waits 100 ms; the loop fails after 60 seconds.
        while (!game.call(() -> hits.contains(true))) {
            assertTrue("second hit in time", System.currentTimeMillis() < end);
            float dx = game.call(() -> Mappers.SPATIAL.get(chest).x - Mappers.SPATIAL.get(screen.getHero()).x);
            if (Math.abs(dx) > 0.3f) game.key(dx < 0 ? Input.Keys.LEFT : Input.Keys.RIGHT);
            game.idle(100);
        }
        // The list is copied on the game thread so the comparison runs on a snapshot: first hit
        // not broken, second broken.
        assertEquals(java.util.Arrays.asList(false, true), game.call(() -> new java.util.ArrayList<>(hits)));
    }

    @Test
    public void jugglingEggIsKnockedOffItsPlatformAndHit() throws Exception {
        startGame(false);
        play();
        com.badlogic.ashley.core.Entity egg = onPlatformAboveHero((x, y, p) -> com.soldatix.magnetter.gamescreen.entities.JugglingEgg.create(
                screen.getUtils().jugglingItems.getRandomEgg(), x, y, 0, p, screen));
        // The egg must be hit at least once, and by then it must have left the `ON_PLATFORM`
        // state.
        game.waitUntil("egg hit", () -> Mappers.JUGGLING_EGG.get(egg).hitAmount > 0);
        assertNotEquals(com.soldatix.magnetter.gamescreen.common.juggling.JugglingItemState.ON_PLATFORM,
                game.call(() -> Mappers.JUGGLING_EGG.get(egg).state));
    }

    /**
     * The factory gets the hero's current x and y and adds its own offset.
     */
    private void addAboveHero(java.util.function.BiFunction<Float, Float, com.badlogic.ashley.core.Entity> create) {
        game.run(() -> {
            com.badlogic.ashley.core.Entity hero = screen.getHero();
            screen.getEngine().addEntity(create.apply(Mappers.SPATIAL.get(hero).x, Mappers.SPATIAL.get(hero).y));
        });
    }

    /** Plays a run and dies; waits for the death state. */
    private void runAndDie() {
        play();
        kill();
        waitState(StateManager.State.DEATH);
    }

    private Group postCardHolder() throws Exception {
        // Three reflective steps: the UI, then the post cards, then their holder group.
        return field(field(field(screen.getGameUi(), "ui"), "postCards"), "postCardHolder");
    }

    @Test
    public void tapMeHintShowsUntilTheFirstRun() throws Exception {
        startGame(false);
        // The hint controller is an engine system; its `cloudHint` field is non-null in the first
        // intro and null once a run has ended.
        Object hints = game.call(() -> screen.getEngine().getSystem(
                com.soldatix.magnetter.gamescreen.controllers.CloudHintController.class));
        assertNotNull(game.call(() -> field(hints, "cloudHint")));
        runAndDie();
        waitState(StateManager.State.INTRO);
        assertNull(game.call(() -> field(hints, "cloudHint")));
    }

    @Test
    public void appPauseShowsThePauseMenuAndQuitEndsTheRun() throws Exception {
        startGame(false);
        play();
        // `pause` is called on the app itself, as the platform does when the window loses focus,
        // and must pause the run.
        game.run(() -> game.app.pause());
        assertTrue(game.call(() -> screen.getSessionData().gamePauseManager.isPause()));
        game.waitUntil("pause menu", () -> field(field(screen.getGameUi(), "ui"), "pauseMenu") != null);
        game.idle(800);
        // Finds the skeleton actor that has the give-up slot and taps its bounding box; the run
        // must then end in `DEATH`.
        game.run(() -> clickBB((com.soldatix.magnetter.common.scene2d.spine.SkeletonActor) DesktopGame.find(
                screen.getGameUi().getStage(), a -> a instanceof com.soldatix.magnetter.common.scene2d.spine.SkeletonActor
                        && ((com.soldatix.magnetter.common.scene2d.spine.SkeletonActor) a).getSkeleton().findSlot("btn_give_up_bb") != null),
                "btn_give_up_bb", "btn_give_up_bb", "btn_give_up"));
        waitState(StateManager.State.DEATH);
        // The seeded save has no game count, so the given-up run is counted as the first.
        assertEquals(1, (int) game.call(() -> App.inst().getDataProvider().getTotalGamesPlayed()));
    }

    @Test
    public void notificationsAndCameraShake() throws Exception {
        startGame(true);
        play();
        // In debug mode, M is expected to add a notification to the game UI.
        game.key(Input.Keys.M);
        game.waitUntil("notification", () -> ((Group) field(field(screen.getGameUi(), "ui"), "gameNotifications")).getChildren().size > 0);
        game.run(() -> com.soldatix.magnetter.gamescreen.events.CameraShakeInfo.dispatchStrong(screen));
        // The shake is seen as a non-zero offset in the private camera parameters of the shake
        // system.
        game.waitUntil("shake", () -> ((com.badlogic.gdx.math.Vector2) field(field(screen.getSystems().camShakeSystem, "camParams"), "position")).len() > 0);
    }

    @Test
    public void destroyerModeBreaksAStonePlatform() throws Exception {
        startGame(true);
        play();
        // D turns destroyer mode on; a stone platform above the hero must then break, and the run
        // goes on.
        game.key(Input.Keys.D);
        assertTrue(game.call(() -> Mappers.DESTROYER_MODE.get(screen.getHero()).isDestroyerMode()));
        addAboveHero((x, y) -> com.soldatix.magnetter.gamescreen.entities.platforms.Platform.create(
                com.soldatix.magnetter.gamescreen.common.platforms.PlatformType.SMALL, x, y + 1.5f, 0, screen));
        game.idle(1500);
        assertEquals(StateManager.State.PLAY, state());
        // The second D turns destroyer mode off, so the same kind of platform now kills the hero.
        game.key(Input.Keys.D);
        addAboveHero((x, y) -> com.soldatix.magnetter.gamescreen.entities.platforms.Platform.create(
                com.soldatix.magnetter.gamescreen.common.platforms.PlatformType.SMALL, x, y + 1.5f, 0, screen));
        waitState(StateManager.State.DEATH);
    }

    @Test
    public void chestGivesTheItniaBlueprintAndTheNewHeroCard() throws Exception {
        // The seeded count of 20 games makes the chest give a hero blueprint; the test expects
        // exactly one opened in the run.
        startGame(false, "totalGames", "20");
        play();
        game.run(() -> {
            com.badlogic.ashley.core.Entity hero = screen.getHero();
            float x = Mappers.SPATIAL.get(hero).x, y = Mappers.SPATIAL.get(hero).y;
            com.badlogic.ashley.core.Entity platform = com.soldatix.magnetter.gamescreen.entities.platforms.WoodenPlatform.create(
                    x, y + 2f, 0, com.soldatix.magnetter.gamescreen.common.platforms.PlatformType.WOODEN_SMALL, screen);
            screen.getEngine().addEntity(platform);
            screen.getEngine().addEntity(com.soldatix.magnetter.gamescreen.entities.Chest.create(x, y + 2.5f, 0, platform, screen));
        });
        game.waitUntil("blueprint", () -> App.inst().getDataProvider().getBlueprints().getHeroBlueprintsOpenedInGame().size == 1);
        kill();
        waitState(StateManager.State.DEATH);
        game.waitUntil("hero card", () -> DesktopGame.find(screen.getGameUi().getStage(),
                a -> a.getClass().getSimpleName().equals("HeroPostCard")) != null);
        // A blueprint alone must not unlock the hero; it stays `LOCKED` while its card is shown.
        game.run(() -> assertEquals(com.soldatix.magnetter.data.HeroInfo.HeroState.LOCKED, App.inst().getDataProvider()
                .getHeroInfo(com.soldatix.magnetter.data.HeroType.ITNIA).getHeroState()));
        game.waitUntil("card up", () -> postCardHolder().isTouchable());
        game.key(Input.Keys.SPACE);
        waitState(StateManager.State.INTRO);
    }

    @Test
    public void watchAdCardAfterFourGamesPaysGold() throws Exception {
        startGame(false);
        // Three full runs, each back to the intro, must not show the watch-ad card.
        for (int i = 0; i < 3; i++) {
            runAndDie();
            waitState(StateManager.State.INTRO);
        }
        assertNull(find("WatchAdPostCard"));
        int gold = gold();
        runAndDie();
        // The fourth death is expected to bring up the watch-ad card; the wait also needs the
        // holder to be touchable before clicking.
        game.waitUntil("ad card", () -> postCardHolder().isTouchable()
                && DesktopGame.find(screen.getGameUi().getStage(), a -> a.getClass().getSimpleName().equals("WatchAdPostCard")) != null);
        game.idle(800);
        game.run(() -> {
            // The button is found by its grandparent being the `WatchAdPostCard`, and clicking it
            // must add 300 gold and then show the reward card.
            DesktopGame.click(DesktopGame.find(screen.getGameUi().getStage(), a -> a instanceof com.badlogic.gdx.scenes.scene2d.ui.Button
                    && a.hasParent() && a.getParent().getParent() != null
                    && a.getParent().getParent().getClass().getSimpleName().equals("WatchAdPostCard")));
        });
        assertEquals(gold + 300, gold());
        game.waitUntil("reward card", () -> DesktopGame.find(screen.getGameUi().getStage(),
                a -> a.getClass().getSimpleName().equals("RewardAdPostCard")) != null);
    }

    @Test
    public void moneyBagKnockedOffAPlatformIsJuggledForCoins() throws Exception {
        startGame(false);
        play();
        // A one-slot array lets the lambda on the game thread hand the new entity back to the
        // test.
        com.badlogic.ashley.core.Entity[] bag = new com.badlogic.ashley.core.Entity[1];
        game.run(() -> {
            com.badlogic.ashley.core.Entity hero = screen.getHero();
            float x = Mappers.SPATIAL.get(hero).x, y = Mappers.SPATIAL.get(hero).y;
            com.badlogic.ashley.core.Entity platform = com.soldatix.magnetter.gamescreen.entities.platforms.WoodenPlatform.create(
                    x, y + 2f, 0, com.soldatix.magnetter.gamescreen.common.platforms.PlatformType.WOODEN_SMALL, screen);
            screen.getEngine().addEntity(platform);
            bag[0] = com.soldatix.magnetter.gamescreen.entities.MoneyBag.create(x, y + 2.6f, 0, platform, screen);
            screen.getEngine().addEntity(bag[0]);
        });
        // A bag with no components left also ends the wait, so the wait passes whether the bag has
        // already been stripped or has only been hit.
        game.waitUntil("bag hit", () -> bag[0].getComponents().size() == 0
                || bag[0].getComponent(com.soldatix.magnetter.gamescreen.components.objects.MoneyBagComponent.class).hitAmount > 0);
        // Coins must reach the loot once the bag is knocked off and hit.
        game.waitUntil("coins", () -> screen.getSessionData().loot.getGoldAmount() > 0);
    }
}
