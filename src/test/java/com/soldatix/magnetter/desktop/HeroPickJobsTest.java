/*
 * Drives a desktop instance of the game through the hero pick screen and checks the data provider
 * and saved preferences after each user action. Each test writes a preferences XML file into a
 * temporary folder and starts the game to the menu on that folder. It then presses P to reach the
 * intro and taps the second NewTokenMenuButton to open the hero pick screen. Taps take a supplier,
 * so the actor is looked up again at tap time, plus a bone name or null. Message boxes are found
 * by key and arguments, and a list index picks the answer.
 */
package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.ui.NewTokenMenuButton;
import com.soldatix.magnetter.heropickscreen.heroribbon.HeroesRibbon;
import com.soldatix.magnetter.heropickscreen.heroribbon.SecretBoxButton;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 46-51: the hero pick screen, reached from the game intro. */
public class HeroPickJobsTest {

    /**
     * Serves as the preferences folder, so saved state from one test never reaches another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by startToMenuWith; it stays null if a test fails before startup, hence the check
     * in tearDown.
     */
    private DesktopGame game;

    @After
    public void tearDown() {
        if (game != null) game.close();
    }

    @Test
    public void choosingAnOpenedHeroRemembersItAndRebuildsTheGame() {
        startToIntro(true);
        // Spargy must be OPENED before the screen is built; in its default state a tap offers the
        // hero gamble instead, as the gamble test shows.
        game.run(() -> provider().getHeroInfo(HeroType.SPARGY).setHeroState(HeroInfo.HeroState.OPENED));
        openHeroPick();

        game.tap(() -> ribbon().findHeroButton(HeroType.SPARGY), "btn_hero");

        game.waitForScreen("GameScreen");
        // Polled after the screen switch so the hero entity is read from the rebuilt game rather
        // than checked once too early.
        game.waitUntil("the game rebuilt with Spargy", () -> heroInGame() == HeroType.SPARGY);
        assertEquals(HeroType.SPARGY, game.call(() -> provider().getSelectedHeroType()));
        // The choice is persisted under selectedHero as the lowercase hero name.
        assertEquals("spargy", game.call(() -> Gdx.app.getPreferences("getreact.save").getString("selectedHero")));
        assertFalse(game.call(() -> provider().isRandomMode()));
    }

    @Test
    public void secretBoxTurnsOnRandomModeWithItsInfoTheFirstTime() {
        startToMenuWith(true);
        game.run(() -> {
            // Marking the progress item OWN and calling refreshed unlocks random mode while still
            // on the menu, before the intro and the pick screen are built.
            provider().getProgressModel().findItemByKey("random_mode0").state = com.soldatix.magnetter.data.progress.ProgressModel.Item.State.OWN;
            provider().refreshed();
        });
        game.key(Input.Keys.P);
        game.waitForIntro();
        openHeroPick();

        // The first tap both turns on random mode and persists it, then shows the info box, which
        // must be dismissed before GameScreen returns.
        game.tap(() -> DesktopGame.find(game.screenStage(), a -> a instanceof SecretBoxButton), "btn_hero");
        assertTrue(game.call(() -> provider().isRandomMode()));
        assertTrue(game.call(() -> Gdx.app.getPreferences("getreact.save").getBoolean("randomMode")));
        game.tap(() -> DesktopGame.buttons(game.msgBox("msg_random_mode_info")).get(0), null);
        game.waitForScreen("GameScreen");

        // On the second visit no info box is answered; the tap leads straight to GameScreen with
        // random mode still on.
        openHeroPick();
        game.tap(() -> DesktopGame.find(game.screenStage(), a -> a instanceof SecretBoxButton), "btn_hero");
        game.waitForScreen("GameScreen");
        assertTrue(game.call(() -> provider().isRandomMode()));
    }

    @Test
    public void lockedHeroesShowTheirUnlockMessageAndCosmocatOpensThroughAnAd() {
        startToIntro(true);
        game.run(() -> {
            provider().getHeroInfo(HeroType.ITNIA).setHeroState(HeroInfo.HeroState.LOCKED);
            provider().getHeroInfo(HeroType.COSMOCAT).setHeroState(HeroInfo.HeroState.LOCKED);
        });
        openHeroPick();

        game.tap(() -> ribbon().findHeroButton(HeroType.ITNIA), "btn_hero");
        // Index 1 closes Itnia's own unlock message without unlocking, so Itnia stays LOCKED.
        game.tap(() -> DesktopGame.buttons(game.msgBox("msg_unlock_itnia")).get(1), null);

        game.tap(() -> ribbon().findHeroButton(HeroType.COSMOCAT), "btn_hero");
        // Cosmocat instead gets the ad unlock message, and its first button opens the hero.
        game.tap(() -> DesktopGame.buttons(game.msgBox("msg_unlock_hero_ad")).get(0), null);
        assertEquals(HeroInfo.HeroState.OPENED, game.call(() -> provider().getHeroInfo(HeroType.COSMOCAT).getHeroState()));
        assertEquals(HeroInfo.HeroState.LOCKED, game.call(() -> provider().getHeroInfo(HeroType.ITNIA).getHeroState()));
    }

    @Test
    public void heroGambleIsRefusedWithoutGoldAndOpensARandomClosedHeroForItsPrice() {
        startToIntro(true);
        openHeroPick();
        // Baseline count, taken before any gamble.
        int closedBefore = game.call(this::closedHeroes);

        game.tap(() -> ribbon().findHeroButton(HeroType.SPARGY), "btn_hero");
        // A 2500 price against no gold: the funds box appears and no hero opens.
        game.tap(() -> DesktopGame.buttons(game.msgBox("msg_hero_gamble", 2500)).get(0), null);
        assertNotNull(game.call(() -> game.msgBox("msg_insufficient_funds")));
        assertEquals(closedBefore, (int) game.call(this::closedHeroes));

        // Index 1 closes only the funds box; the gamble box stays open for the retry below.
        game.tap(() -> DesktopGame.buttons(game.msgBox("msg_insufficient_funds")).get(1), null);
        game.run(() -> provider().addGold(2600));
        game.tap(() -> DesktopGame.buttons(game.msgBox("msg_hero_gamble", 2500)).get(0), null);
        // 2600 added minus the 2500 price leaves 100, which also shows the game began with zero
        // gold.
        assertEquals(100, (int) game.call(() -> provider().getGoldAmount()));
        assertEquals(closedBefore - 1, (int) game.call(this::closedHeroes));
    }

    @Test
    public void spellInfoOffersTheLevelGambleThatRaisesASpellForItsPrice() {
        startToIntro(true);
        openHeroPick();
        // Exactly the 1500 the spell gamble costs, so gold should end at 0.
        game.run(() -> provider().addGold(1500));

        game.tap(() -> ribbon().findHeroButton(HeroType.RACH), "btn_spell");
        // The spell info panel is recognised by having a btn_lvl0 bone in its skeleton.
        SkeletonActor spellInfo = game.call(() -> (SkeletonActor) DesktopGame.find(game.screenStage(),
                a -> a instanceof SkeletonActor && ((SkeletonActor) a).getSkeleton().findBone("btn_lvl0") != null));
        assertNotNull(spellInfo);
        game.tap(() -> spellInfo, "btn_lvl0");
        game.tap(() -> DesktopGame.buttons(game.msgBox("msg_spell_gamble", 1500, 100)).get(0), null);

        assertEquals(0, (int) game.call(() -> provider().getGoldAmount()));
        // One gamble raises the spell to level 2.
        assertEquals(2, (int) game.call(() -> provider().getHeroInfo(HeroType.RACH).getSpellInfo().getLevel()));
    }

    @Test
    public void helpShowsOnceByItselfAndOnItsButtonAndBackClosesTheScreen() {
        // Without firstHeroPickShown in the file, help must appear on its own at the first visit.
        startToIntro(false);
        openHeroPick();
        game.waitUntil("help shown by itself", () -> DesktopGame.find(game.screenStage(), this::isHelp) != null);
        // Showing help writes the flag, which is what suppresses it on the next visit.
        assertTrue(game.call(() -> Gdx.app.getPreferences("getreact.save").getBoolean("firstHeroPickShown")));
        assertNotNull(game.call(() -> DesktopGame.find(game.screenStage(), a -> a instanceof Label
                && ((Label) a).getText().toString().equals(I18n.get("cmn_total_progress", 0)))));
        // Lets the help settle before Escape; the first Escape closes help, the second leaves the
        // screen.
        game.idle(1200);
        game.key(Input.Keys.ESCAPE);
        game.waitUntil("help closed", () -> DesktopGame.find(game.screenStage(), this::isHelp) == null);
        game.key(Input.Keys.ESCAPE);
        game.waitForScreen("GameScreen");

        openHeroPick();
        game.idle(1000);
        // The flag saved above keeps help from appearing on its own this time.
        assertTrue(game.call(() -> DesktopGame.find(game.screenStage(), this::isHelp) == null));
        // PressButton, matched by simple class name, reopens help on demand.
        game.tap(() -> DesktopGame.find(game.screenStage(), a -> a.getClass().getSimpleName().equals("PressButton")), null);
        assertNotNull(game.call(() -> DesktopGame.find(game.screenStage(), this::isHelp)));
        game.idle(1200);
        game.key(Input.Keys.ESCAPE);
        game.waitUntil("help closed", () -> DesktopGame.find(game.screenStage(), this::isHelp) == null);
        game.tap(() -> DesktopGame.find(game.screenStage(), a -> a.getClass().getSimpleName().equals("BackButton")), null);
        game.waitForScreen("GameScreen");
    }

    // --- helpers ---

    private void startToMenuWith(boolean helpSeen) {
        // Any I/O failure becomes an AssertionError, failing the test before the game starts.
        try {
            Properties prefs = new Properties();
            prefs.setProperty("tutorialCompleted", "true");
            if (helpSeen) prefs.setProperty("firstHeroPickShown", "true");
            // The file name matches the preferences name the tests read back through
            // Gdx.app.getPreferences.
            try (OutputStream out = new FileOutputStream(new File(tmp.getRoot(), "getreact.save"))) {
                prefs.storeToXML(out, null);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        game = DesktopGame.startToMenu(false, tmp.getRoot());
    }

    private void startToIntro(boolean helpSeen) {
        startToMenuWith(helpSeen);
        game.key(Input.Keys.P);
        game.waitForIntro();
    }


    private void openHeroPick() {
        // The hero pick entry is the second NewTokenMenuButton on the game stage.
        game.tap(() -> DesktopGame.findAll(game.gameStage(), a -> a instanceof NewTokenMenuButton).get(1), null);
        game.waitForScreen("HeroPickScreen");
    }

    private boolean isHelp(Actor a) {
        // Matched by simple class name only.
        return a.getClass().getSimpleName().equals("HeroPickHelpMsg");
    }

    private GameDataProvider provider() {
        return game.app.getDataProvider();
    }

    /**
     * Counts CLOSED heroes only; LOCKED and OPENED ones are not included.
     */
    private int closedHeroes() {
        int closed = 0;
        for (HeroInfo info : provider().getHeroesInfo()) {
            if (info.getHeroState() == HeroInfo.HeroState.CLOSED) closed++;
        }
        return closed;
    }

    private HeroType heroInGame() {
        // The cast assumes GameScreen is current, so callers wait for that screen first.
        GameScreen screen = (GameScreen) game.app.getCurrentScreen();
        return Mappers.HERO.get(screen.getHero()).heroInfo.getHeroType();
    }


    private HeroesRibbon ribbon() {
        // Returns null when no ribbon is on the stage; tap suppliers call this again at tap time.
        return (HeroesRibbon) DesktopGame.find(game.screenStage(), a -> a instanceof HeroesRibbon);
    }
}
