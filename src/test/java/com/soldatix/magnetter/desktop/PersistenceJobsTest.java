/*
 * Checks what the game saves and loads through its desktop start: first-start defaults, a run, a
 * purchase and settings that survive a restart, a debug key that writes in-memory data, two older
 * preference layouts read and corrected at load, and a newer cloud version that leads to one menu
 * warning. Each test gives DesktopGame its own subfolder as the preference store, writes
 * old-format files there with Lwjgl3Preferences when needed, and starts the game again on the same
 * folder to see what was kept. Values are read inside run or waitUntil; values needed after close
 * are copied out into one-element arrays.
 */
package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.data.blueprints.Blueprints;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.soldatix.magnetter.gamescreen.boosts.BoostInfo;
import com.soldatix.magnetter.gamescreen.common.ProgressItemsDiscoverUtil;
import com.soldatix.magnetter.gamescreen.events.HeroDiedInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.soldatix.magnetter.menuscreen.MenuScreen;
import com.soldatix.magnetter.menuscreen.OutdatedWarningMsg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 56, 59 and 60 through the desktop start: first-start defaults, and a restart keeps what the game saved. */
public class PersistenceJobsTest {

    /**
     * newFolder gives each test its own subfolder, so two starts within a test share one store
     * while tests stay apart.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void firstStartOpensAndSelectsRach() throws Exception {
        // A fresh empty folder means no saved data, so every value checked below is a default.
        DesktopGame game = DesktopGame.startToMenu(false, folder.newFolder());
        game.run(() -> {
            GameDataProvider data = App.inst().getDataProvider();
            assertEquals(HeroType.RACH, data.getSelectedHeroType());
            for (HeroInfo info : data.getHeroesInfo()) {
                // Only RACH starts opened; every other hero is closed, and every spell starts at
                // level 1.
                HeroInfo.HeroState expected = info.getHeroType() == HeroType.RACH ? HeroInfo.HeroState.OPENED : HeroInfo.HeroState.CLOSED;
                assertEquals(info.getHeroType().toString(), expected, info.getHeroState());
                assertEquals(1, info.getSpellInfo().getLevel());
            }
            assertEquals(0, data.getGoldAmount());
            assertEquals(0, data.getHighScore());
            assertEquals(0, data.getTotalGamesPlayed());
            // A first start has never been synchronized with a cloud save.
            assertTrue(data.getGameData().neverSynchronized);
            assertEquals(ProgressModel.Item.State.AVAILABLE, data.getProgressModel().findItemByKey("jugg_egg_bounce0").state);
            assertTrue(data.getSettings().isSoundOn());
            assertTrue(data.getSettings().isMusicOn());
        });
        game.close();
    }

    @Test
    public void restartKeepsWhatARunAndAPurchaseSaved() throws Exception {
        File prefs = folder.newFolder();
        DesktopGame game = DesktopGame.startToMenu(false, prefs);
        game.run(LocalGameDataStorage::tutorialCompleted);

        // A run: its boost prices are reset and stored, a chest gives a hero blueprint, and the
        // death adds the loot, counts the game and saves.
        startRun(game);
        // One-element arrays let the lambdas hand values out of the game job to the later checks.
        final HeroBlueprint[] found = new HeroBlueprint[1];
        final String[] boosts = new String[1];
        game.run(() -> {
            GameScreen screen = (GameScreen) game.app.getCurrentScreen();
            Blueprints blueprints = App.inst().getDataProvider().getBlueprints();
            // Draws the next gamble blueprint and applies it; its hero's state is captured below
            // and compared after the restart.
            found[0] = blueprints.nextGambleHeroBlueprint();
            blueprints.applyHeroBlueprint(found[0], true, false);
            // This run's boost types, prices and flags, compared with the next run after the
            // restart.
            boosts[0] = boosts(screen);
            screen.getSessionData().setScore(700);
            screen.getSessionData().loot.addGold(300);
            // The hero's death ends the run with a score of 700 and 300 gold in the loot.
            HeroDiedInfo.dispatch(screen.getHero(), screen);
        });
        // The purchase waits until the death is counted, so the game count is 1 before anything
        // else is saved.
        game.waitUntil("the death is counted", () -> App.inst().getDataProvider().getTotalGamesPlayed() == 1);

        // A purchase, a hero, a selection, a setting, discoveries and an ad, each saved by the game.
        final int[] gold = new int[1];
        final HeroInfo.HeroState[] foundState = new HeroInfo.HeroState[1];
        final Array<String> discovered = new Array<>();
        game.run(() -> {
            GameDataProvider data = App.inst().getDataProvider();
            // A purchase, a hero unlock, a selection, a setting, discoveries and an ad, then
            // saveGameStateLocal writes them all to the folder.
            data.getShopService().buyProgressItem("jugg_egg_bounce0");
            data.getShopService().unlockHero(HeroType.SPARGY);
            data.setAndSaveSelectedHeroType(HeroType.SPARGY);
            data.getSettings().setMusicOn(false);
            ProgressItemsDiscoverUtil.onProgressScreenShown(data);
            data.adShown(data.getAdRewardAmount());
            App.inst().saveGameStateLocal();
            gold[0] = data.getGoldAmount();
            foundState[0] = data.getHeroInfo(found[0].heroType).getHeroState();
            discovered.addAll(data.getGameData().getDiscoveredItems());
        });
        // Above 300, so the gold compared after the restart holds more than the run's loot.
        assertTrue(gold[0] > 300);
        assertTrue(discovered.size > 0);
        game.close();

        // Second start on the same folder: every value below must come from the saved state.
        DesktopGame again = DesktopGame.startToMenu(false, prefs);
        again.run(() -> {
            GameDataProvider data = App.inst().getDataProvider();
            assertEquals(1, data.getTotalGamesPlayed());
            assertEquals(700, data.getHighScore());
            assertEquals(gold[0], data.getGoldAmount());
            assertEquals(ProgressModel.Item.State.OWN, data.getProgressModel().findItemByKey("jugg_egg_bounce0").state);
            // jugg_egg_base_bonus0 became available after jugg_egg_bounce0 was owned, and that
            // state is saved too.
            assertEquals(ProgressModel.Item.State.AVAILABLE, data.getProgressModel().findItemByKey("jugg_egg_base_bonus0").state);
            assertEquals(HeroInfo.HeroState.OPENED, data.getHeroInfo(HeroType.SPARGY).getHeroState());
            assertEquals(HeroType.SPARGY, data.getSelectedHeroType());
            assertEquals(foundState[0], data.getHeroInfo(found[0].heroType).getHeroState());
            // The blueprint's hero is still listed among the new drafts.
            assertTrue(data.getBlueprints().getNewDrafts().contains(found[0].heroType, true));
            assertFalse(data.getSettings().isMusicOn());
            assertTrue(data.getSettings().isSoundOn());
            assertEquals(discovered, data.getGameData().getDiscoveredItems());
            // The ad reward after one shown ad, saved with the rest.
            assertEquals(325, data.getAdRewardAmount());
        });
        startRun(again);
        // The second run's boosts match the first's, so the reset prices were stored and reloaded.
        again.run(() -> assertEquals(boosts[0], boosts((GameScreen) again.app.getCurrentScreen())));
        again.close();
    }

    @Test
    public void debugKeySavesWhatIsOnlyInMemory() throws Exception {
        File prefs = folder.newFolder();
        DesktopGame game = DesktopGame.startToMenu(true, prefs);
        // The 40 gold is added only in memory.
        game.run(() -> App.inst().getDataProvider().addGold(40));
        // The second start reads 40 only if this key press wrote the gold to the folder.
        game.key(254);
        game.close();

        DesktopGame again = DesktopGame.startToMenu(true, prefs);
        again.run(() -> assertEquals(40, App.inst().getDataProvider().getGoldAmount()));
        again.close();
    }

    @Test
    public void oldPreferenceLayoutIsReadAtLoad() throws Exception {
        File prefs = folder.newFolder();
        // The older layout: a getreact.save file for totals and one getreact file per hero, with
        // lowercase hero names and states.
        prefs(prefs, "getreact.save").putInteger("gold", 120).putInteger("ankh", 3).putInteger("highScore", 450)
                .putString("selectedHero", "spargy").flush();
        prefs(prefs, "getreact.spargy").putString("heroState", "opened").putInteger("spellLevel", 2).flush();
        // readyToBuy in this layout loads as LOCKED.
        prefs(prefs, "getreact.itnia").putString("heroState", "readyToBuy").flush();

        DesktopGame game = DesktopGame.startToMenu(false, prefs);
        game.run(() -> {
            GameDataProvider data = App.inst().getDataProvider();
            assertEquals(120, data.getGoldAmount());
            assertEquals(3, data.getGameData().getAnkhAmount());
            assertEquals(450, data.getHighScore());
            assertEquals(HeroType.SPARGY, data.getSelectedHeroType());
            assertEquals(2, data.getHeroInfo(HeroType.SPARGY).getSpellInfo().getLevel());
            assertEquals(HeroInfo.HeroState.OPENED, data.getHeroInfo(HeroType.SPARGY).getHeroState());
            assertEquals(HeroInfo.HeroState.LOCKED, data.getHeroInfo(HeroType.ITNIA).getHeroState());
            // Heroes with no file of their own fall back to their defaults: RACH opened, GVIDO
            // closed.
            assertEquals(HeroInfo.HeroState.OPENED, data.getHeroInfo(HeroType.RACH).getHeroState());
            assertEquals(HeroInfo.HeroState.CLOSED, data.getHeroInfo(HeroType.GVIDO).getHeroState());
        });
        game.close();
    }

    @Test
    public void firstSaveFormatIsReadAtLoadAndBrokenItemsAreClosed() throws Exception {
        File prefs = folder.newFolder();
        // The stored device id selects which gold and ankh entries count: only those with id dev-1
        // are read, so gold is 80, not 999.
        prefs(prefs, "magnetter_device").putString("uuid", "dev-1").flush();
        prefs(prefs, "getreact.data").putString("data", "{\"highScore\":300,\"version\":1,"
                + "\"gold\":[{\"amount\":80,\"id\":\"dev-1\",\"timestamp\":5},{\"amount\":999,\"id\":\"other\",\"timestamp\":6}],"
                + "\"ankh\":[{\"amount\":2,\"id\":\"dev-1\",\"timestamp\":5}],"
                + "\"heroes\":[{\"heroType\":\"SPARGY\",\"heroState\":\"LOCKED\",\"spellLevel\":1,\"spellReadyToUpdate\":true},"
                + "{\"heroType\":\"COSMOCAT\",\"heroState\":\"LOCKED\",\"spellLevel\":2}],"
                + "\"progress\":{\"version\":1,\"items\":[{\"key\":\"jugg_egg_bounce0\",\"state\":\"OWN\"},{\"key\":\"spell_gvido0\",\"state\":\"OWN\"}]}}").flush();

        DesktopGame game = DesktopGame.startToMenu(false, prefs);
        game.run(() -> {
            GameDataProvider data = App.inst().getDataProvider();
            assertEquals(80, data.getGoldAmount());
            assertEquals(2, data.getGameData().getAnkhAmount());
            assertEquals(300, data.getHighScore());
            // A free hero left LOCKED is opened, and a pending spell upgrade is applied.
            assertEquals(HeroInfo.HeroState.OPENED, data.getHeroInfo(HeroType.SPARGY).getHeroState());
            assertEquals(2, data.getHeroInfo(HeroType.SPARGY).getSpellInfo().getLevel());
            // COSMOCAT has no pending upgrade flag and stays LOCKED.
            assertEquals(HeroInfo.HeroState.LOCKED, data.getHeroInfo(HeroType.COSMOCAT).getHeroState());
            ProgressModel model = data.getProgressModel();
            assertEquals(ProgressModel.Item.State.OWN, model.findItemByKey("jugg_egg_bounce0").state);
            assertEquals(ProgressModel.Item.State.AVAILABLE, model.findItemByKey("jugg_egg_base_bonus0").state);
            // Owned, but neither parent is: closed by ProgressModel.correct.
            assertEquals(ProgressModel.Item.State.CLOSED, model.findItemByKey("spell_gvido0").state);
        });
        game.close();
    }

    @Test
    public void newerCloudVersionWarnsOnceInTheMenu() throws Exception {
        File prefs = folder.newFolder();
        DesktopGame game = DesktopGame.startToMenu(false, prefs);
        game.run(() -> {
            // Reporting a newer server version sets the outdated flag in local storage at once.
            App.inst().getCloudServicesWrapper().serverDataHasNewerVersion();
            assertTrue(LocalGameDataStorage.isOutdatedVersion());
        });
        game.close();

        DesktopGame again = DesktopGame.startToMenu(false, prefs);
        // The next start shows the warning in the menu and clears the flag, so it shows only once.
        again.waitUntil("the outdated warning", () -> DesktopGame.find(menuStage(again), a -> a instanceof OutdatedWarningMsg) != null);
        again.run(() -> assertFalse(LocalGameDataStorage.isOutdatedVersion()));
        again.close();
    }

    /** Starts a run from the menu with P, and leaves the intro as a key press does. */
    private static void startRun(DesktopGame game) {
        // P starts a run from the menu; LEFT is the key press that moves the intro into play.
        game.key(Input.Keys.P);
        game.waitUntil("the intro", () -> game.app.getCurrentScreen() instanceof GameScreen
                && ((GameScreen) game.app.getCurrentScreen()).getStateManager().getState() == StateManager.State.INTRO);
        game.key(Input.Keys.LEFT);
        game.waitUntil("the run plays", () -> ((GameScreen) game.app.getCurrentScreen()).getStateManager().getState() == StateManager.State.PLAY);
    }

    private static String boosts(GameScreen screen) {
        // Joins each boost's type, price and flags into one text, so two runs compare with a
        // single equals.
        StringBuilder text = new StringBuilder();
        for (BoostInfo boost : screen.getBoostsModel().getBoosts()) {
            text.append(boost.getType()).append(boost.getPrice()).append(boost.getFlags()).append(' ');
        }
        return text.toString();
    }

    private static Preferences prefs(File folder, String name) {
        // Opens a preference file by absolute path inside the given folder, where the started game
        // looks for it.
        return new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(folder, name), Files.FileType.Absolute));
    }

    private static Stage menuStage(DesktopGame game) throws Exception {
        // Reads MenuScreen's private stage field; get throws if the current screen is not a
        // MenuScreen.
        Field field = MenuScreen.class.getDeclaredField("stage");
        field.setAccessible(true);
        return (Stage) field.get(game.app.getCurrentScreen());
    }
}
