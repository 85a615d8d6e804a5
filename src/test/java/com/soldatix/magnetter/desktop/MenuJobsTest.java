/*
 * Drives a desktop-started instance of the game through its start, load screen and main menu by
 * pressing keys, clicking actors and touching the screen, then asserts on the current screen, the
 * stage contents and the stored preferences. Each test builds a DesktopGame on the rule's
 * temporary folder, sometimes seeded first by writePrefs, and close() in the @After method shuts
 * it down. Reads of the stage and the app go through game.call, game.run or waitUntil closures.
 * The helpers all, count and field walk the scene2d tree depth first or read private fields by
 * reflection. Restart tests close the game and start a new one on the same folder, so the second
 * run reads what the first one stored.
 */
package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.spine.Bone;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.i18n.Language;
import com.soldatix.magnetter.common.scene2d.AudioButtons;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.common.scene2d.UrlClickListener;
import com.soldatix.magnetter.common.scene2d.msgbox.RateUsMsg;
import com.soldatix.magnetter.common.scene2d.spine.AnimPressBBAttachHandler;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.external.PurchaseKey;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.soldatix.magnetter.loadscreen.LoadScreen;
import com.soldatix.magnetter.menuscreen.AboutMsg;
import com.soldatix.magnetter.menuscreen.MenuScreen;
import com.soldatix.magnetter.menuscreen.OutdatedWarningMsg;
import com.soldatix.magnetter.menuscreen.SocialButtons;
import com.soldatix.magnetter.shopmsg.ShopMsg;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs of the start, the load screen and the main menu, from the desktop start. */
public class MenuJobsTest {

    /**
     * Each test gets a new empty folder that the game uses as its preferences root, so no state
     * carries over between tests; restarts inside one test reuse it on purpose.
     */
    @Rule
    public TemporaryFolder prefs = new TemporaryFolder();

    /**
     * The address that both the outdated-version warning's update button and the rate-us yes
     * button are expected to open.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.soldatix.magnetter.android";

    /**
     * The game under test; restart tests reassign it, and close() shuts down whichever instance is
     * current.
     */
    private DesktopGame game;

    @After
    public void close() {
        // Stays null when a test fails before starting a game.
        if (game != null) {
            game.close();
        }
    }

    @Test
    public void startFillsTheLoadBarThenShowsTheMenuWithTitleAndItems() {
        // Built directly instead of through startToMenu so the load screen can be sampled from its
        // first frames.
        game = new DesktopGame(false, prefs.getRoot());
        game.waitForScreen("LoadScreen");
        List<Float> fills = new ArrayList<>();
        // While the load screen is current, each poll records the fill bone's horizontal scale,
        // which gives the bar's history until the menu replaces it.
        game.waitUntil("the menu", () -> {
            if (game.app.getCurrentScreen() instanceof LoadScreen) {
                Bone fill = (Bone) field(field(game.app.getCurrentScreen(), "loadScene"), "boneFill");
                fills.add(fill.getScaleX());
            }
            return game.app.getCurrentScreen() instanceof MenuScreen;
        });
        // The first sample must be below 1; this needs at least one poll to have run while the
        // load screen was current.
        assertTrue("the bar starts unfilled: " + fills, fills.get(0) < 1f);
        // Compares each sample with the one before it: samples 0.2, 0.5, 1.0 pass, while 0.5
        // followed by 0.4 fails.
        for (int i = 1; i < fills.size(); i++) {
            assertTrue("the bar never shrinks: " + fills, fills.get(i) >= fills.get(i - 1));
        }
        // The last sample taken on the load screen must be exactly 1, with a delta of 0.
        assertEquals(1f, fills.get(fills.size() - 1), 0f);

        // Matched by simple class name, so exactly one visible TitlePane and four visible
        // ItemButtons must be somewhere under the stage root.
        game.waitUntil("title and four items shown", () ->
                count(menuStage(), a -> a.getClass().getSimpleName().equals("TitlePane") && a.isVisible()) == 1
                        && count(menuStage(), a -> a.getClass().getSimpleName().equals("ItemButton") && a.isVisible()) == 4);
    }

    @Test
    public void playOpensTheIntroAndBackReturnsToTheMenuWhereBackEndsTheApp() throws IOException {
        // Written before start so the first load already reads the flag.
        writePrefs("getreact.save", "tutorialCompleted", "true");
        game = DesktopGame.startToMenu(false, prefs.getRoot());

        // The wait checks that the state manager is in INTRO, not just that a GameScreen is
        // current.
        game.key(Input.Keys.P);
        game.waitUntil("the intro", () -> game.app.getCurrentScreen() instanceof GameScreen
                && ((GameScreen) game.app.getCurrentScreen()).getStateManager().getState() == StateManager.State.INTRO);

        game.key(Input.Keys.ESCAPE);
        game.waitForScreen("MenuScreen");

        // SPACE starts a game as P does, and BACK returns from it as ESCAPE does, so both key
        // pairs are covered.
        game.key(Input.Keys.SPACE);
        game.waitForScreen("GameScreen");
        game.key(Input.Keys.BACK);
        game.waitForScreen("MenuScreen");

        game.key(Input.Keys.ESCAPE);
        // join comes before isRunning so the assertion sees the game after it has stopped.
        game.join();
        assertFalse(game.isRunning());
    }

    @Test
    public void leaderboardWithoutCloudServicesShowsNothingAndKeepsTheMenu() {
        game = DesktopGame.startToMenu(false, prefs.getRoot());
        // Waits until no FadeWidget is left, so the layer count below does not include a passing
        // fade.
        game.waitUntil("the menu faded in", () -> count(menuStage(), a -> a instanceof FadeWidget) == 0);
        // Top-level actor count; pressing L must not add a layer such as a dialog.
        int layers = game.call(() -> menuStage().getActors().size);

        game.key(Input.Keys.L);
        // The fixed 300 ms lets any reaction to L appear. The assertion then checks that the menu
        // stays, the layer count is unchanged and play services are still not accepted.
        game.idle(300);

        assertTrue(game.call(() -> game.app.getCurrentScreen() instanceof MenuScreen
                && menuStage().getActors().size == layers
                && !LocalGameDataStorage.isPlayServicesAccepted()));
    }

    @Test
    public void shopShowsThreePacksAndABuyWithoutAStoreIsNotDoneAndLeavesGoldAlone() {
        game = DesktopGame.startToMenu(false, prefs.getRoot());
        // Gold before the purchase attempt; it is compared with the amount at the end.
        int gold = game.call(() -> game.app.getDataProvider().getGoldAmount());

        game.key(Input.Keys.S);
        game.waitUntil("the shop with three packs", () -> count(menuStage(), a -> a instanceof ShopMsg) == 1
                && count(menuStage(), a -> a.getClass().getSimpleName().equals("ShopPurchItem")) == 3);
        // The shop counts as settled once its actor has no pending actions, so clicks and the
        // stored Y are not taken mid-animation.
        game.waitUntil("the shop settled", () ->
                ((ShopMsg) DesktopGame.find(menuStage(), a -> a instanceof ShopMsg)).getActor().getActions().size == 0);
        ShopMsg shop = game.call(() -> (ShopMsg) DesktopGame.find(menuStage(), a -> a instanceof ShopMsg));
        // Settled height, compared later after the same shop is shown again.
        float shopY = game.call(() -> shop.getActor().getY());
        // Clicks the first ShopPurchItem in depth-first order.
        game.run(() -> DesktopGame.click(DesktopGame.find(menuStage(),
                a -> a.getClass().getSimpleName().equals("ShopPurchItem"))));
        List<Boolean> done = new ArrayList<>();
        // Calls the purchase controller directly; the listener records each success flag, and
        // exactly one false is expected.
        game.run(() -> game.app.getPurchaseController().handlePurchase(PurchaseKey.LARGE_PACK,
                (key, success) -> done.add(success)));
        game.idle(300);

        assertEquals(List.of(false), done);
        assertTrue(game.call(() -> count(menuStage(), a -> a instanceof ShopMsg) == 1));
        assertEquals(gold, (int) game.call(() -> game.app.getDataProvider().getGoldAmount()));

        // The open shop takes BACK before the global handler: the shop closes, the menu stays.
        game.key(Input.Keys.ESCAPE);
        game.waitUntil("the shop gone", () -> count(menuStage(), a -> a instanceof ShopMsg) == 0);
        assertTrue(game.call(() -> game.app.getCurrentScreen() instanceof MenuScreen));

        // The same shop shown again settles upright where it first stood.
        game.run(() -> shop.show(menuStage()));
        game.waitUntil("the shop settled again", () -> shop.getActor().getActions().size == 0);
        // A further 100 ms after the actions empty, so the values read are final.
        game.idle(100);
        assertEquals(0f, game.call(() -> shop.getActor().getRotation()), 0f);
        assertEquals(shopY, game.call(() -> shop.getActor().getY()), 0.01f);
    }

    @Test
    public void aboutScrollsTheCreditsByThemselvesStopsOnATouchAndOpensItsLinks() {
        game = DesktopGame.startToMenu(false, prefs.getRoot());
        // Installed before About opens, so every openURI call from its links is captured.
        List<String> opened = recordOpenedUris();

        game.key(Input.Keys.A);
        // Nothing has touched the pane, so any positive scroll Y means it scrolls by itself.
        game.waitUntil("the credits scroll", () -> credits().getScrollY() > 0);
        game.run(() -> DesktopGame.click(credits()));
        // Read right after the click; the same value 500 ms later shows that the scroll stopped.
        float stopped = game.call(() -> credits().getScrollY());
        game.idle(500);
        assertEquals(stopped, game.call(() -> credits().getScrollY()), 0f);

        // All links are clicked in one game.run, in the depth-first order that links returns, and
        // that order fixes the order of the expected list.
        game.run(() -> {
            Actor about = DesktopGame.find(menuStage(), a -> a instanceof AboutMsg);
            for (Actor link : links(about)) {
                DesktopGame.click(link);
            }
        });
        assertEquals(List.of("http://www.music-artist.example", "https://vk.com/example-community",
                "http://studio.example", "https://fb.com/example-studio", "https://twitter.com/example-studio",
                "https://vk.com/example-studio", "mailto:contact@studio.example", "http://libgdx.com"), opened);
    }

    @Test
    public void socialButtonsOpenTheirPages() {
        game = DesktopGame.startToMenu(false, prefs.getRoot());
        List<String> opened = recordOpenedUris();
        // Clicks wait until each social link has finished its actions.
        game.waitUntil("the social buttons settled", () -> {
            Actor social = DesktopGame.find(menuStage(), a -> a instanceof SocialButtons);
            return links(social).stream().allMatch(a -> a.getActions().size == 0);
        });

        game.run(() -> {
            for (Actor link : links(DesktopGame.find(menuStage(), a -> a instanceof SocialButtons))) {
                DesktopGame.click(link);
            }
        });

        assertEquals(List.of("https://twitter.com/example-studio", "https://vk.com/example-studio",
                "https://fb.com/example-studio"), opened);
    }

    @Test
    public void soundAndMusicTogglesSwitchAndAreRememberedAfterARestart() {
        game = DesktopGame.startToMenu(false, prefs.getRoot());
        // With a fresh preferences folder, both sound and music start on.
        assertTrue(game.call(() -> game.app.getSounds().isSoundOn() && game.app.getSounds().isMusicOn()));

        game.run(() -> {
            AudioButtons buttons = (AudioButtons) DesktopGame.find(menuStage(), a -> a instanceof AudioButtons);
            // One click on each of the first two children has to turn both sound and music off, as
            // the next assertion requires.
            DesktopGame.click(buttons.getChild(0));
            DesktopGame.click(buttons.getChild(1));
        });
        assertFalse(game.call(() -> game.app.getSounds().isSoundOn() || game.app.getSounds().isMusicOn()));

        game.close();
        // Same folder, so the new game reads the stored toggles: both stay off and neither button
        // reports checked.
        game = DesktopGame.startToMenu(false, prefs.getRoot());
        assertFalse(game.call(() -> game.app.getSounds().isSoundOn() || game.app.getSounds().isMusicOn()));
        assertFalse(game.call(() -> {
            AudioButtons buttons = (AudioButtons) DesktopGame.find(menuStage(), a -> a instanceof AudioButtons);
            return ((Button) buttons.getChild(0)).isChecked() || ((Button) buttons.getChild(1)).isChecked();
        }));
    }

    @Test
    public void localeButtonRebuildsTheMenuInRussianAndTheChoiceIsRemembered() {
        game = DesktopGame.startToMenu(false, prefs.getRoot());
        // itemSkin gives the skeleton skin name of the first ItemButton, which follows the locale.
        assertEquals("en", game.call(this::itemSkin));
        // Kept so the wait can tell a rebuilt MenuScreen from the old one by identity.
        Object menu = game.call(() -> game.app.getCurrentScreen());

        game.run(() -> DesktopGame.click(DesktopGame.find(menuStage(),
                a -> a.getClass().getSimpleName().equals("LocaleButton"))));
        game.waitUntil("a new menu", () -> game.app.getCurrentScreen() instanceof MenuScreen
                && game.app.getCurrentScreen() != menu);
        assertEquals("ru", game.call(this::itemSkin));
        assertEquals(Language.RU, game.call(I18n::getLocale));

        game.close();
        game = DesktopGame.startToMenu(false, prefs.getRoot());
        // After the restart the stored language and the item skin must both still be Russian.
        assertEquals(Language.RU, game.call(I18n::getLocale));
        assertEquals("ru", game.call(this::itemSkin));
    }

    @Test
    public void outdatedVersionWarningShowsOnceAndUpdateOpensTheStore() throws IOException {
        // Seeded before start so the menu shows the warning.
        writePrefs("getreact.save", "obsolete_version", "true");
        game = DesktopGame.startToMenu(false, prefs.getRoot());
        List<String> opened = recordOpenedUris();
        game.waitUntil("the warning settled", () -> {
            Actor warning = DesktopGame.find(menuStage(), a -> a instanceof OutdatedWarningMsg);
            return warning != null && ((OutdatedWarningMsg) warning).getActor().getActions().size == 0;
        });
        // Once the warning has settled, the stored flag is already cleared; this is why the
        // restart below shows no warning.
        assertFalse(game.call(LocalGameDataStorage::isOutdatedVersion));

        game.run(() -> {
            Actor warning = DesktopGame.find(menuStage(), a -> a instanceof OutdatedWarningMsg);
            // The second PressButton, in depth-first order under the warning's actor, is clicked
            // and must open the store address.
            DesktopGame.click(all(((OutdatedWarningMsg) warning).getActor(), a -> a instanceof PressButton).get(1));
        });
        assertEquals(List.of(STORE_URL), opened);
        game.waitUntil("the warning gone", () -> count(menuStage(), a -> a instanceof OutdatedWarningMsg) == 0);

        game.close();
        game = DesktopGame.startToMenu(false, prefs.getRoot());
        // Waits for the fade to finish before counting, so a warning added at startup would
        // already be on the stage.
        game.waitUntil("the menu faded in", () -> count(menuStage(), a -> a instanceof FadeWidget) == 0);
        assertEquals(0, (int) game.call(() -> count(menuStage(), a -> a instanceof OutdatedWarningMsg)));
    }

    @Test
    public void rateUsComesAfterEnoughGamesNoClosesItAndYesRatesAndEndsThePrompts() throws IOException {
        writePrefs("getreact.save", "tutorialCompleted", "true");
        game = DesktopGame.startToMenu(false, prefs.getRoot());
        List<String> opened = recordOpenedUris();
        game.run(() -> {
            // Five owned items and 19 games: one game short of the first prompt.
            ownProgressItems(5);
            playGames(19);
        });
        assertFalse(introShowsRateUs());

        // The 20th game brings the prompt.
        game.run(() -> playGames(1));
        assertTrue(introShowsRateUs());
        // No removes only the prompt; the game is still on its screen, so ESCAPE is needed to get
        // back to the menu.
        rateUsButton("btn_no");
        game.waitUntil("the prompt gone", () -> rateUsOnGameUi() == null);
        game.key(Input.Keys.ESCAPE);
        game.waitForScreen("MenuScreen");

        // After a no, 29 more games bring no prompt and the 30th does: games 20 and 50 in total.
        game.run(() -> playGames(29));
        assertFalse(introShowsRateUs());
        game.run(() -> playGames(1));
        assertTrue(introShowsRateUs());
        // Yes opens the store and marks rate-us as handled.
        rateUsButton("btn_yes");
        game.waitUntil("the prompt gone", () -> rateUsOnGameUi() == null);
        assertEquals(List.of(STORE_URL), opened);
        assertTrue(game.call(LocalGameDataStorage::isRateUsHandled));
        game.key(Input.Keys.ESCAPE);
        game.waitForScreen("MenuScreen");

        // Once handled, another 30 games bring no prompt.
        game.run(() -> playGames(30));
        assertFalse(introShowsRateUs());
    }

    @Test
    public void rateUsNeedsFiveOwnedProgressItemsForTheFirstPrompt() throws IOException {
        writePrefs("getreact.save", "tutorialCompleted", "true");
        game = DesktopGame.startToMenu(false, prefs.getRoot());
        game.run(() -> {
            // Four items and 20 games bring no prompt; the next check adds only the fifth item,
            // with no extra games, and the prompt appears.
            ownProgressItems(4);
            playGames(20);
        });
        assertFalse(introShowsRateUs());

        game.run(() -> ownProgressItems(1));
        assertTrue(introShowsRateUs());
    }

    @Test
    public void cloudSignInButtonStaysHiddenWithoutAPlatform() {
        game = DesktopGame.startToMenu(false, prefs.getRoot());
        // Counts MenuCloudServicesButton actors anywhere on the menu stage; none may be present.
        assertEquals(0, (int) game.call(() -> count(menuStage(),
                a -> a.getClass().getSimpleName().equals("MenuCloudServicesButton"))));
    }

    // --- helpers ---

    /** Opens the game's intro from the menu and tells whether the rate-us prompt is on its UI. */
    private boolean introShowsRateUs() {
        // When the prompt is shown, the game is left on GameScreen so the caller can press the
        // prompt's buttons; it returns to the menu only when the prompt is absent.
        game.key(Input.Keys.P);
        game.waitUntil("the intro", () -> game.app.getCurrentScreen() instanceof GameScreen
                && ((GameScreen) game.app.getCurrentScreen()).getStateManager().getState() == StateManager.State.INTRO);
        boolean shown = game.call(() -> rateUsOnGameUi() != null);
        if (!shown) {
            game.key(Input.Keys.ESCAPE);
            game.waitForScreen("MenuScreen");
        }
        return shown;
    }

    private Actor rateUsOnGameUi() {
        // Returns null when no RateUsMsg is on the game UI's stage; the waits rely on this.
        return DesktopGame.find(((GameScreen) game.app.getCurrentScreen()).getGameUi().getStage(),
                a -> a instanceof RateUsMsg);
    }

    /** Waits until the prompt's button is shown, then touches its centre through the app's input. */
    private void rateUsButton(String bone) {
        // The handler field follows the bone name: btn_yes reads btnYesHandler, and any other name
        // reads btnNoHandler.
        game.waitUntil(bone + " enabled", () -> {
            Object view = ((RateUsMsg) rateUsOnGameUi()).getActor();
            return ((AnimPressBBAttachHandler) field(view, bone.equals("btn_yes") ? "btnYesHandler" : "btnNoHandler")).isEnabled();
        });
        // The bone's world position is in the skeleton actor's local space, so it is converted to
        // stage coordinates and then to screen coordinates, and the touch goes through the app's
        // input like a user's.
        Vector2 p = game.call(() -> {
            SkeletonActor view = (SkeletonActor) ((RateUsMsg) rateUsOnGameUi()).getActor();
            Bone b = view.getSkeleton().findBone(bone);
            Vector2 v = view.localToStageCoordinates(new Vector2(b.getWorldX(), b.getWorldY()));
            return view.getStage().stageToScreenCoordinates(v);
        });
        // Screen coordinates are cut to whole pixels.
        game.touch((int) p.x, (int) p.y);
    }

    /** Buys progress items the way the progress tree does, each from the available ones. */
    private void ownProgressItems(int n) {
        ProgressModel model = game.app.getDataProvider().getProgressModel();
        for (int i = 0; i < n; i++) {
            // Each pass takes the first AVAILABLE item at that moment, so owning one item can
            // change which items are available next. If none is available, next() throws.
            model.itemOwned(model.getItems().select(item -> item.state == ProgressModel.Item.State.AVAILABLE)
                    .iterator().next());
        }
    }

    private void playGames(int n) {
        for (int i = 0; i < n; i++) {
            // Each call records one finished game with a score of 0.
            game.app.getDataProvider().gameOver(0);
        }
    }

    /** Swaps Gdx.net for one that records the addresses it is asked to open. */
    private List<String> recordOpenedUris() {
        // A copy-on-write list, because the proxy adds to it inside game.run closures and the test
        // thread reads it.
        List<String> opened = new CopyOnWriteArrayList<>();
        game.run(() -> {
            // The previous Net is kept, and every method except openURI is forwarded to it.
            Net real = Gdx.net;
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[]{Net.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("openURI")) {
                            opened.add((String) args[0]);
                            // openURI only records the address and reports true; nothing is
                            // opened.
                            return true;
                        }
                        return method.invoke(real, args);
                    });
        });
        return opened;
    }

    private ScrollPane credits() {
        // The first ScrollPane in depth-first order is taken as the credits.
        return (ScrollPane) DesktopGame.find(menuStage(), a -> a instanceof ScrollPane);
    }

    /** The actors under the root that open an address when clicked, depth first. */
    private static List<Actor> links(Actor root) {
        // An actor counts as a link when any of its listeners is a UrlClickListener.
        return all(root, a -> a.getListeners().select(l -> l instanceof UrlClickListener).iterator().hasNext());
    }

    private String itemSkin() {
        Actor item = DesktopGame.find(menuStage(), a -> a.getClass().getSimpleName().equals("ItemButton"));
        // The skin name comes from the first ItemButton found, which is cast to SkeletonActor.
        return ((SkeletonActor) item).getSkeleton().getSkin().getName();
    }

    private void writePrefs(String file, String... keyValues) throws IOException {
        Properties properties = new Properties();
        // Arguments come as key, value pairs; an odd count throws on the last key, which has no
        // value.
        for (int i = 0; i < keyValues.length; i += 2) {
            properties.put(keyValues[i], keyValues[i + 1]);
        }
        // Stored as an XML properties file with the given name in the preferences root, before the
        // game starts.
        try (OutputStream out = new FileOutputStream(new File(prefs.getRoot(), file))) {
            properties.storeToXML(out, null);
        }
    }

    /** The menu's stage; MenuScreen has no getter for it. Game thread only. */
    private Stage menuStage() {
        // Reads the private field of whatever screen is current, so it is valid only while that
        // screen is the menu.
        return (Stage) field(game.app.getCurrentScreen(), "stage");
    }

    private static int count(Stage stage, Predicate<Actor> predicate) {
        // Counts matches over the whole tree, from the root down.
        return all(stage.getRoot(), predicate).size();
    }

    /** The actors under the root (itself included) that the predicate accepts, depth first. */
    private static List<Actor> all(Actor root, Predicate<Actor> predicate) {
        List<Actor> found = new ArrayList<>();
        // The root is tested before its children, so results come out in pre-order.
        if (predicate.test(root)) {
            found.add(root);
        }
        if (root instanceof Group) {
            for (Actor child : ((Group) root).getChildren()) {
                found.addAll(all(child, predicate));
            }
        }
        return found;
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class itself and not its superclasses; a
            // missing field fails the test with an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
