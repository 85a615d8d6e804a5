/*
 * Runs PurchaseController on the game thread of a desktop game that has been started to the menu.
 * It records two things in arrival order: the text reports from the caller callback and the
 * success listener, and the hold flag of every GlobalSuspendInfo the app's event manager
 * dispatches. Each test supplies its own store, either DebugPurchaseManager or SilentStore, and
 * compares both whole lists, so the order of callbacks and of hold/release pairs is part of what
 * is checked. tearDown closes the game and clears the static PurchaseSystem manager, so one test's
 * store cannot reach the next.
 */
package com.soldatix.magnetter.external;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.soldatix.magnetter.common.DebugPurchaseManager;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.desktop.DesktopGame;
import com.soldatix.magnetter.events.GlobalSuspendInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Coin-pack purchases through PurchaseController and gdx-pay, inside the running game. */
public class PurchaseControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DesktopGame game;
    /**
     * Holds "caller …" and "success …" strings; assertions compare the whole list, so order counts
     * as much as content.
     */
    private final List<String> reports = new ArrayList<>();
    private final List<Boolean> suspends = new ArrayList<>();
    /**
     * The cast is unchecked, which is only sound because setUp registers this handler for
     * GlobalSuspendInfo alone; true marks a hold and false a release.
     */
    private final EventHandler suspendHandler = (EventInfo info, Entity source) -> suspends.add(((GlobalSuspendInfo) info).isHold());

    @Before
    public void setUp() {
        // Each test gets its own save folder from the TemporaryFolder rule.
        game = DesktopGame.startToMenu(false, tmp.getRoot());
        game.run(() -> game.app.getEventManager().addHandler(suspendHandler, GlobalSuspendInfo.class));
    }

    @After
    public void tearDown() {
        game.close();
        // PurchaseSystem keeps its manager statically, so it is reset here or the next test would
        // inherit it.
        PurchaseSystem.setManager(null);
    }

    @Test
    public void anApprovedPurchaseIsReportedToTheCallerAndTheSuccessListener() {
        DebugPurchaseManager manager = new DebugPurchaseManager();
        // Set before handlePurchase so the debug store approves the purchase immediately.
        manager.approvePurchasesForTests = true;
        game.run(() -> {
            PurchaseController controller = new PurchaseController(manager);
            controller.setSuccessfulPurchaseListener((key, success) -> reports.add("success " + key + " " + success));
            controller.handlePurchase(PurchaseKey.MEDIUM_PACK, (key, success) -> reports.add("caller " + key + " " + success));
        });
        // The caller is expected to hear before the success listener.
        assertEquals(List.of("caller MEDIUM_PACK true", "success MEDIUM_PACK true"), reports);
        // One hold while the store works, released once it answers.
        assertEquals(List.of(true, false), suspends);
    }

    @Test
    public void aCanceledPurchaseIsReportedOnlyToTheCallerAndTheNextOneMayStart() {
        // approvePurchasesForTests keeps its default here, under which SMALL_PACK is expected back
        // as false and the success listener stays silent.
        DebugPurchaseManager manager = new DebugPurchaseManager();
        game.run(() -> {
            PurchaseController controller = new PurchaseController(manager);
            controller.setSuccessfulPurchaseListener((key, success) -> reports.add("success " + key + " " + success));
            controller.handlePurchase(PurchaseKey.SMALL_PACK, (key, success) -> reports.add("caller " + key + " " + success));
            // Flipped between the two calls; the second purchase is accepted, so the canceled one
            // no longer counts as pending.
            manager.approvePurchasesForTests = true;
            controller.handlePurchase(PurchaseKey.LARGE_PACK, (key, success) -> reports.add("caller " + key + " " + success));
        });
        assertEquals(List.of("caller SMALL_PACK false", "caller LARGE_PACK true", "success LARGE_PACK true"), reports);
        // Two hold/release pairs, one per purchase.
        assertEquals(List.of(true, false, true, false), suspends);
    }

    @Test
    public void withoutAStoreEveryPurchaseFailsAtOnce() {
        game.run(() -> {
            PurchaseSystem.setManager(null);
            // With no manager at all the answer is false, delivered synchronously and without any
            // suspend event.
            PurchaseController controller = new PurchaseController(null);
            controller.handlePurchase(PurchaseKey.SMALL_PACK, (key, success) -> reports.add(key + " " + success));
        });
        assertEquals(List.of("SMALL_PACK false"), reports);
        assertEquals(List.of(), suspends);
    }

    @Test
    public void aPurchaseIsRefusedWhileAnotherIsPending() {
        game.run(() -> {
            // SilentStore never answers, so the first purchase stays pending and its callback is
            // never called.
            PurchaseController controller = new PurchaseController(new SilentStore());
            controller.handlePurchase(PurchaseKey.SMALL_PACK, (key, success) -> reports.add("first " + success));
            controller.handlePurchase(PurchaseKey.LARGE_PACK, (key, success) -> reports.add("second " + success));
        });
        assertEquals(List.of("second false"), reports);
        // The single hold is never released, and the refused second purchase causes no hold of its
        // own.
        assertEquals(List.of(true), suspends);
    }

    @Test
    public void aStoreThatFailsToInstallFailsThePurchase() {
        game.run(() -> {
            PurchaseController controller = new PurchaseController(new SilentStore() {
                @Override
                public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
                    // Reports an install error instead of handleInstall; the expected outcome is
                    // false with the hold released.
                    observer.handleInstallError(new RuntimeException("no store"));
                }
            });
            controller.handlePurchase(PurchaseKey.SMALL_PACK, (key, success) -> reports.add(key + " " + success));
        });
        assertEquals(List.of("SMALL_PACK false"), reports);
        assertEquals(List.of(true, false), suspends);
    }

    /** A store that installs and never answers a purchase, as one waiting for the player. */
    private static class SilentStore implements PurchaseManager {
        @Override public String storeName() { return "silent"; }
        /**
         * Installs at once, so a purchase reaches purchase() and waits there.
         */
        @Override public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) { observer.handleInstall(); }
        @Override public boolean installed() { return true; }
        @Override public void dispose() { }
        /**
         * No observer callback is ever made, so the purchase never completes.
         */
        @Override public void purchase(String identifier) { }
        @Override public void purchaseRestore() { }
        /**
         * Every product reads as unavailable.
         */
        @Override public Information getInformation(String identifier) { return Information.UNAVAILABLE; }
    }
}
