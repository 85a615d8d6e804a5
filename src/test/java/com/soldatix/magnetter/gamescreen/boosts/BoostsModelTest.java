/*
 * Starts a fresh save with the tutorial marked done, presses P to enter GameScreen, waits for the
 * INTRO state and takes the screen's BoostsModel. setUp strips FLAG_FREE from every boost and adds
 * 1000 gold, so each test starts from paid boosts with enough funds. Boosts are switched through
 * BoostStateChangedInfo.dispatch, and consumeBoosts stands for a run using the active ones. Every
 * check runs on the game thread inside game.run and reads gold from the app's data provider.
 */
package com.soldatix.magnetter.gamescreen.boosts;

import com.badlogic.gdx.Input;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.desktop.DesktopGame;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.soldatix.magnetter.gamescreen.events.BoostStateChangedInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/** Boost prices: gold taken on activation and given back, +100 per paid use, flags spent instead, the daily reset, no refund for a free boost. */
public class BoostsModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DesktopGame game;
    private GameScreen screen;
    private BoostsModel boosts;

    @Before
    public void start() throws Exception {
        game = DesktopGame.startToMenu(false, tmp.newFolder());
        game.run(LocalGameDataStorage::tutorialCompleted);
        game.key(Input.Keys.P);
        game.waitForScreen("GameScreen");
        screen = game.call(() -> (GameScreen) game.app.getCurrentScreen());
        // Boosts are only touched once the screen has reached INTRO.
        game.waitUntil("intro", () -> screen.getStateManager().getState() == StateManager.State.INTRO);
        boosts = screen.getBoostsModel();
        // A clean start: no boost is free (the first start made one free for the day).
        game.run(() -> {
            for (BoostInfo b : boosts.getBoosts()) b.removeFlag(BoostInfo.FLAG_FREE);
            // 1000 gold covers every 100 and 200 price charged below.
            App.inst().getDataProvider().addGold(1000);
        });
    }

    @After
    public void close() {
        game.close();
    }

    private static int gold() {
        return App.inst().getDataProvider().getGoldAmount();
    }

    private void toggle(BoostType type, boolean on) {
        // Sends the same event the boost UI sends, with the screen as context.
        BoostStateChangedInfo.dispatch(screen, type, on);
    }

    @Test
    public void paidBoostTakesItsPriceGivesItBackAndCostsMoreAfterUse() {
        game.run(() -> {
            int gold = gold();
            toggle(BoostType.BURST, true);
            // Activation charges the price immediately: 100 for a boost never used.
            assertEquals(gold - 100, gold());
            toggle(BoostType.BURST, false);
            // Switching off refunds the full price.
            assertEquals(gold, gold());
            try {
                // A second switch-off with nothing active is expected to throw
                // IllegalStateException.
                toggle(BoostType.BURST, false);
                fail("switched off twice");
            } catch (IllegalStateException expected) {
            }

            toggle(BoostType.BURST, true);
            toggle(BoostType.RATES, true);
            // Each active paid boost goes from 100 to 200 and is switched off, while the unused
            // ANKH stays at 100; two boosts at 100 each leave gold 200 lower, with no refund.
            boosts.consumeBoosts();
            assertEquals(200, boosts.getInfo(BoostType.BURST).getPrice());
            assertEquals(200, boosts.getInfo(BoostType.RATES).getPrice());
            assertEquals(100, boosts.getInfo(BoostType.ANKH).getPrice());
            assertFalse(boosts.getInfo(BoostType.BURST).isActive());
            assertEquals(gold - 200, gold());
        });
    }

    @Test
    public void flaggedBoostIsFreeAndSpendsTheFreeFlagBeforeTheReward() {
        game.run(() -> {
            BoostInfo ankh = boosts.getInfo(BoostType.ANKH);
            ankh.addFlag(BoostInfo.FLAG_REWARD);
            // Both flags are set; FLAG_FREE is expected to be spent first.
            ankh.addFlag(BoostInfo.FLAG_FREE);
            int gold = gold();
            toggle(BoostType.ANKH, true);
            boosts.consumeBoosts();
            assertEquals(gold, gold());
            // A flagged use does not raise the price.
            assertEquals(100, ankh.getPrice());
            assertTrue(ankh.getFlags().contains(BoostInfo.FLAG_REWARD, false));
            assertFalse(ankh.getFlags().contains(BoostInfo.FLAG_FREE, false));
            // The second use spends FLAG_REWARD, so no gold is taken again, but the boost no
            // longer counts as free.
            toggle(BoostType.ANKH, true);
            boosts.consumeBoosts();
            assertFalse(ankh.isFree());
            assertEquals(gold, gold());
        });
    }

    @Test
    public void dailyResetRefundsRaisedActiveBoostsAndMakesOneFree() {
        game.run(() -> {
            // After one use BURST costs 200; then BURST at 200 and RATES at 100 are active when
            // the baseline gold is read.
            toggle(BoostType.BURST, true);
            boosts.consumeBoosts();
            toggle(BoostType.BURST, true);
            toggle(BoostType.RATES, true);
            int gold = gold();
            // Within the day nothing changes.
            boosts.refreshPrices();
            assertEquals(200, boosts.getInfo(BoostType.BURST).getPrice());
            // Moves the last reset back a full day (24 × 60 × 60 × 1000 ms), so the next
            // refreshPrices treats a day as passed.
            LocalGameDataStorage.setLastBoostsResetTime(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
            boosts.refreshPrices();
            int free = 0;
            for (BoostInfo b : boosts.getBoosts()) {
                assertEquals(100, b.getPrice());
                if (b.isFree()) free++;
            }
            assertEquals(1, free);
            // The raised BURST is refunded at 200 and switched off; RATES at the default price stays on
            // (unless the free flag lands on it, which refunds it too).
            assertFalse(boosts.getInfo(BoostType.BURST).isActive());
            // Worked: BURST returns 200, and RATES returns 100 more only if the reset switched it
            // off.
            assertEquals(gold + 200 + (boosts.getInfo(BoostType.RATES).isActive() ? 0 : 100), gold());
        });
    }

    @Test
    public void aFreeBoostNeverGivesGoldBack() {
        game.run(() -> {
            BoostInfo ankh = boosts.getInfo(BoostType.ANKH);
            ankh.addFlag(BoostInfo.FLAG_FREE);
            // Activated as free, so nothing is charged; gold is read after this.
            toggle(BoostType.ANKH, true);
            int gold = gold();
            // The daily reset takes the free flag away; the boost must not turn into a paid one.
            LocalGameDataStorage.setLastBoostsResetTime(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
            boosts.refreshPrices();
            // If the reset left ANKH on, switching it off must still pay nothing back.
            if (ankh.isActive()) toggle(BoostType.ANKH, false);
            assertEquals(gold, gold());

            // On easy every active boost is switched off; a free one is not refunded.
            ankh.addFlag(BoostInfo.FLAG_FREE);
            toggle(BoostType.ANKH, true);
            // EASY is set directly on the progress bonuses, and gameDataRefreshed makes the model
            // re-read it.
            App.inst().getDataProvider().getProgressBonuses().gameComplexity = GameComplexity.EASY;
            boosts.gameDataRefreshed();
            assertFalse(ankh.isActive());
            assertEquals(gold, gold());
        });
    }
}
