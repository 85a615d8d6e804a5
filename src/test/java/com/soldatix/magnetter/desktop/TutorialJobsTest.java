/*
 * Runs the tutorial that a fresh folder's first Menu -> Play starts directly in PLAY, with Rach at
 * spell level 1. dismissTutor waits for a TutorHolder on the game UI stage and closes it with
 * BACK. waitForNormalIntro waits for a new GameScreen and checks that the completed flag was
 * stored. The screen field is reassigned whenever the game replaces its screen, so the helpers
 * always read the current one. The last tests drive TutLevelGenerationSystem and the event manager
 * directly, pushing the hero past each part's end instead of playing.
 */
package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Input;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/** The tutorial that the first Menu -> Play of a fresh install runs. */
public class TutorialJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DesktopGame game;
    private GameScreen screen;

    @After
    public void close() {
        if (game != null) game.close();
    }

    private void startTutorial(boolean debug) throws Exception {
        // A new empty folder means no tutorial flag is saved, so P enters the tutorial; debug is
        // true only for the test that uses the O and J keys.
        game = DesktopGame.startToMenu(debug, tmp.newFolder());
        game.key(Input.Keys.P);
        game.waitForScreen("GameScreen");
        screen = game.call(() -> (GameScreen) game.app.getCurrentScreen());
        game.run(() -> {
            assertTrue(screen.getSessionData().isTutorial());
            assertEquals(StateManager.State.PLAY, screen.getStateManager().getState());
            assertEquals(HeroType.RACH, Mappers.HERO.get(screen.getHero()).heroInfo.getHeroType());
            assertEquals(1, screen.getSpellManager().getSpell().level);
        });
    }

    private boolean onStage(String simpleClassName) {
        // Searches the game UI stage, where tutor messages, the pause menu and the medal are
        // shown.
        return game.call(() -> DesktopGame.find(screen.getGameUi().getStage(),
                a -> a.getClass().getSimpleName().equals(simpleClassName)) != null);
    }

    /** Waits for a tutor message and dismisses it with BACK once it lets itself be dismissed. */
    private void dismissTutor() {
        game.waitUntil("tutor message", () -> DesktopGame.find(screen.getGameUi().getStage(),
                a -> a.getClass().getSimpleName().equals("TutorHolder")) != null);
        // Waits 1.7 s before BACK, for the message to allow being dismissed.
        game.idle(1700);
        game.key(Input.Keys.BACK);
        game.waitUntil("tutor gone", () -> DesktopGame.find(screen.getGameUi().getStage(),
                a -> a.getClass().getSimpleName().equals("TutorHolder")) == null);
    }

    /** Waits for the tutorial's end: a new game screen with the normal intro. */
    private void waitForNormalIntro() {
        GameScreen old = screen;
        // The old screen is kept only for the identity comparison; any new screen object ends the
        // wait.
        game.waitUntil("new game screen", () -> game.app.getCurrentScreen() != old);
        screen = game.call(() -> (GameScreen) game.app.getCurrentScreen());
        game.waitUntil("intro", () -> screen.getStateManager().getState() == StateManager.State.INTRO);
        // The new run is not a tutorial and the completed flag is stored, which together mark a
        // real end of the tutorial.
        assertFalse(game.call(() -> screen.getSessionData().isTutorial()));
        assertTrue(game.call(LocalGameDataStorage::tutorialHasCompleted));
    }

    @Test
    public void firstGameRunsTheTutorialFromItsFirstPartAndSkipEndsIt() throws Exception {
        startTutorial(false);
        dismissTutor();
        // Right after the first message the tutorial is still at part 0.
        assertEquals(0, (int) game.call(() -> screen.getSessionData().getTutorialData().lastPartIndex));
        game.key(Input.Keys.ESCAPE);
        game.waitUntil("pause menu", () -> DesktopGame.find(screen.getGameUi().getStage(),
                a -> a instanceof SkeletonActor && ((SkeletonActor) a).getSkeleton().findSlot("btn_give_up_bb") != null) != null);
        game.idle(800);
        game.run(() -> {
            SkeletonActor menu = (SkeletonActor) DesktopGame.find(screen.getGameUi().getStage(),
                    a -> a instanceof SkeletonActor && ((SkeletonActor) a).getSkeleton().findSlot("btn_give_up_bb") != null);
            // In the tutorial the give-up slot shows the attachment named skip.
            assertEquals("skip", menu.getSkeleton().findSlot("pic_give_up").getAttachment().getName());
            // Clicks the give-up button through GameJobsTest.clickBB, which ends the tutorial.
            GameJobsTest.clickBB(menu, "btn_give_up_bb", "btn_give_up_bb", "btn_give_up");
        });
        waitForNormalIntro();
    }

    @Test
    public void deathInTheTutorialShowsNoCardsAndReturnsToPlay() throws Exception {
        startTutorial(false);
        game.idle(1500);
        game.run(() -> GameUtil.tryKillHero(screen.getHero(), screen));
        // The kill takes effect at once, so the state is already DEATH when it is read.
        assertEquals(StateManager.State.DEATH, game.call(() -> screen.getStateManager().getState()));
        game.waitUntil("play again", () -> screen.getStateManager().getState() == StateManager.State.PLAY);
        game.run(() -> {
            assertTrue(screen.getSessionData().isTutorial());
            // After the death the tutorial restarts at part 0, and no game is counted as played.
            assertEquals(0, screen.getSessionData().getTutorialData().lastPartIndex);
            assertEquals(0, App.inst().getDataProvider().getTotalGamesPlayed());
        });
        // No high score card was shown for the tutorial death.
        assertFalse(onStage("HighScorePostCard"));
    }

    @Test
    public void debugKeysShowATutorMessageAndTheFinishingMedal() throws Exception {
        startTutorial(true);
        dismissTutor();
        // O shows another tutor message, which is dismissed the same way.
        game.key(Input.Keys.O);
        dismissTutor();
        // J shows the tutorial's outro only: the medal, then a new game screen; it stores nothing.
        game.key(Input.Keys.J);
        game.waitUntil("medal", () -> DesktopGame.find(screen.getGameUi().getStage(), a -> a instanceof SkeletonActor
                && ((SkeletonActor) a).getSkeleton().getData().getName().contains("tutor_medal")) != null);
        game.idle(2200);
        game.key(Input.Keys.ESCAPE);
        GameScreen old = screen;
        game.waitUntil("new game screen", () -> game.app.getCurrentScreen() != old);
        // Because J stores nothing, the completed flag is still unset on the new screen.
        assertFalse(game.call(LocalGameDataStorage::tutorialHasCompleted));
    }

    @Test
    public void finishingTheLastPartStoresTheFlagShowsTheMedalAndTheNormalIntroFollows() throws Exception {
        startTutorial(false);
        dismissTutor();
        // The last part ends the tutorial through the game's own finish.
        game.run(() -> screen.finishTutorial(true));
        game.waitUntil("medal", () -> DesktopGame.find(screen.getGameUi().getStage(), a -> a instanceof SkeletonActor
                && ((SkeletonActor) a).getSkeleton().getData().getName().contains("tutor_medal")) != null);
        game.idle(2200);
        game.key(Input.Keys.ESCAPE);
        waitForNormalIntro();
    }

    @Test
    public void controlPartRepeatsUntilTenBeaconsAreCollectedThenTheWoodenPartFollows() throws Exception {
        startTutorial(false);
        dismissTutor();
        com.badlogic.ashley.core.Family beacons = com.badlogic.ashley.core.Family.all(
                com.soldatix.magnetter.gamescreen.components.objects.BeaconComponent.class).get();
        // A 150 s limit fails the loop instead of letting it run forever.
        long end = System.currentTimeMillis() + 150_000;
        // Steers toward the lowest beacon ahead, as a player would.
        while (game.call(() -> screen.getSessionData().getTutorialData().lastPartIndex) == 0) {
            assertTrue("control part not done in time", System.currentTimeMillis() < end);
            // Picks the beacon with the lowest y that is not more than 0.3 below the hero. If
            // there is none, or it is within 0.3 horizontally, -1 means no key; otherwise, for
            // example, hero x 2.0 and beacon x 1.5 give LEFT.
            int key = game.call(() -> {
                com.soldatix.magnetter.gamescreen.components.SpatialComponent hero = Mappers.SPATIAL.get(screen.getHero());
                com.soldatix.magnetter.gamescreen.components.SpatialComponent next = null;
                for (com.badlogic.ashley.core.Entity b : screen.getEngine().getEntitiesFor(beacons)) {
                    com.soldatix.magnetter.gamescreen.components.SpatialComponent sp = Mappers.SPATIAL.get(b);
                    if (sp.y > hero.y - 0.3f && (next == null || sp.y < next.y)) next = sp;
                }
                if (next == null || Math.abs(next.x - hero.x) < 0.3f) return -1;
                return next.x < hero.x ? Input.Keys.LEFT : Input.Keys.RIGHT;
            });
            if (key >= 0) game.key(key);
            // Tutor messages that appear along the way are dismissed, so steering can go on.
            if (onStage("TutorHolder")) dismissTutor();
            game.idle(80);
        }
        assertEquals(1, (int) game.call(() -> screen.getSessionData().getTutorialData().lastPartIndex));
        assertTrue(game.call(() -> screen.getSessionData().isTutorial()));
    }

    /** Lets the tutorial's generation system see the hero past the current part's end, as a frame after the climb would. */
    private void passPartEnd(com.soldatix.magnetter.gamescreen.systems.tutorial.TutLevelGenerationSystem gen) throws Exception {
        // Reads the generator's private destinationY through GameJobsTest.field and puts the hero
        // one unit past it, then one 16 ms update lets the system react.
        Mappers.SPATIAL.get(screen.getHero()).y = (float) GameJobsTest.field(gen, "destinationY") + 1f;
        gen.update(0.016f);
    }

    @Test
    public void partsFollowInOrderAndTheControlPartRepeatsUntilItsBeaconsAreCollected() throws Exception {
        startTutorial(false);
        dismissTutor();
        java.util.List<Integer> parts = new java.util.ArrayList<>();
        // The whole sequence runs inside one game.call, and nothing is checked between steps
        // except the part index and the recorded events.
        game.call(() -> {
            com.soldatix.magnetter.gamescreen.systems.tutorial.TutLevelGenerationSystem gen = screen.getEngine()
                    .getSystem(com.soldatix.magnetter.gamescreen.systems.tutorial.TutLevelGenerationSystem.class);
            // Records the nextIndex of every TutorPartChangedInfo, in order.
            screen.getEventManager().addHandler((info, source) -> parts.add(
                    ((com.soldatix.magnetter.gamescreen.events.TutorPartChangedInfo) info).nextIndex),
                    com.soldatix.magnetter.gamescreen.events.TutorPartChangedInfo.class);
            // Passing the control part without its beacons generates it again.
            passPartEnd(gen);
            // With no beacons collected, passing the end leaves the tutorial at part 0.
            assertEquals(0, screen.getSessionData().getTutorialData().lastPartIndex);
            // Then the beacons in reach are collected, as the hero's contacts signal them, until the part is done.
            java.util.Set<com.badlogic.ashley.core.Entity> collected = new java.util.HashSet<>();
            // Repeats until the first part change. The set stops the same beacon from being
            // collected twice, while beacons from a regenerated part are dispatched in the next
            // round.
            while (parts.isEmpty()) {
                for (com.badlogic.ashley.core.Entity b : screen.getEngine().getEntitiesFor(com.badlogic.ashley.core.Family.all(
                        com.soldatix.magnetter.gamescreen.components.objects.BeaconComponent.class).get())) {
                    if (collected.add(b)) com.soldatix.magnetter.gamescreen.events.BeaconCollectedInfo.dispatch(screen, b);
                }
                passPartEnd(gen);
            }
            // Six more passes, i from 1 to 6, are expected to produce parts 2 to 6 and then -1.
            for (int i = 1; i < 7; i++) passPartEnd(gen);
            return null;
        });
        // Parts 1 to 6 must follow in order, and -1 marks the end of the tutorial, which then
        // shows the medal.
        assertEquals(java.util.Arrays.asList(1, 2, 3, 4, 5, 6, -1), parts);
        game.waitUntil("medal", () -> DesktopGame.find(screen.getGameUi().getStage(), a -> a instanceof SkeletonActor
                && ((SkeletonActor) a).getSkeleton().getData().getName().contains("tutor_medal")) != null);
    }
}
