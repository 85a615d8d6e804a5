/*
 * Runs in-app purchases of three consumable packs through the gdx-pay PurchaseSystem and reports
 * each result to a caller-supplied PurchaseListener. The constructor registers the offers and
 * starts installing the store. handlePurchase records the listener and key, pauses the game
 * through a suspend hold, and either buys at once or reinstalls the store first. The inner
 * Listener receives store callbacks and ends the request through handlePurchase or purchaseFailed.
 * Only one request can be open at a time: a non-null listener field marks a purchase in progress,
 * and every outcome clears it.
 */
package com.soldatix.magnetter.external;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.soldatix.magnetter.events.GlobalSuspendInfo;

public class PurchaseController {
    private static final String TAG = "PurchaseController";

    /**
     * Passed to the config as the store parameter for the Google Android store.
     */
    private static final String GOOGLE_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

    /**
     * Fixed at construction. When false, every purchase request fails at once and the store is
     * never touched.
     */
    private final boolean hasManager;

    private PurchaseManagerConfig config;
    private PurchaseObserver storeListener;
    private PurchaseListener listener;
    /**
     * Notified after the per-request listener, and only when a purchase succeeds.
     */
    private PurchaseListener successfulPurchaseListener;
    private PurchaseKey purchaseKey;
    /**
     * Set only by the install callbacks. While false, a purchase request reinstalls the store
     * instead of buying.
     */
    private boolean isReady;

    public PurchaseController(PurchaseManager purchaseManager) {
        // A null argument keeps whatever manager PurchaseSystem already holds, so hasManager may
        // still come out true.
        if (purchaseManager != null) PurchaseSystem.setManager(purchaseManager);
        hasManager = PurchaseSystem.hasManager();
        if (hasManager) {
            storeListener = new Listener();
            config = new PurchaseManagerConfig();
            addOffer(config, PurchaseKey.SMALL_PACK.sku);
            addOffer(config, PurchaseKey.MEDIUM_PACK.sku);
            addOffer(config, PurchaseKey.LARGE_PACK.sku);
            config.addStoreParam(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE, GOOGLE_PUBLIC_KEY);

            setup();
        }
    }

    /**
     * Every pack is registered as CONSUMABLE, so the same SKU can be bought again.
     */
    private com.badlogic.gdx.pay.Offer addOffer(PurchaseManagerConfig config, String defaultId) {
        Offer offer = new Offer();
        offer.setType(OfferType.CONSUMABLE);
        offer.setIdentifier(defaultId);
        config.addOffer(offer);
        return offer;
    }

    private void setup() {
        // Asynchronous: the outcome arrives later in Listener.handleInstall or handleInstallError.
        PurchaseSystem.install(storeListener, config, false);
    }

    /**
     * The caller's listener is always called exactly once per request: right away when there is no
     * manager or another request is open, otherwise from a store callback.
     */
    public void handlePurchase(PurchaseKey key, PurchaseListener listener) {
        if (!hasManager) {
            listener.onPurchaseDone(key, false);
        } else if (this.listener != null) {
            Gdx.app.error(TAG, "Previous transaction still in progress.");
            listener.onPurchaseDone(key, false);
        } else {
            this.listener = listener;
            purchaseKey = key;
            // Paired with dispatchRelease in purchaseFailed and in Listener.handlePurchase, so
            // every ending of an accepted request lifts the hold.
            GlobalSuspendInfo.dispatchHold();

            // Check if store system is ready.
            if (!isReady) {
                // Lets try to install it again.
                setup();
            } else {
                // Purchase.
                purchase();
            }
        }
    }

    private void purchase() {
        PurchaseSystem.purchase(purchaseKey.sku);
    }

    /**
     * Releases the hold before notifying, then clears listener and key so the next request is
     * accepted.
     */
    private void purchaseFailed() {
        GlobalSuspendInfo.dispatchRelease();
        listener.onPurchaseDone(purchaseKey, false);
        listener = null;
        purchaseKey = null;
    }

    public void setSuccessfulPurchaseListener(PurchaseListener successfulPurchaseListener) {
        this.successfulPurchaseListener = successfulPurchaseListener;
    }

    private class Listener implements PurchaseObserver {
        /**
         * Marks the store ready and resumes a request that is waiting on a reinstall started by
         * handlePurchase.
         */
        @Override
        public void handleInstall() {
            Gdx.app.debug(TAG, "Install success");
            isReady = true;
            if (listener != null) {
                purchase();
            }
        }

        /**
         * During a pending request, a failed install ends that request as a failure. Without one,
         * it only leaves isReady false.
         */
        @Override
        public void handleInstallError(Throwable e) {
            isReady = false;
            Gdx.app.debug(TAG, "Install error." + e);
            if (listener != null) {
                purchaseFailed();
            }
        }

        @Override
        public void handleRestore(Transaction[] transactions) {
            Gdx.app.debug(TAG, "Handle restore");
        }

        @Override
        public void handleRestoreError(Throwable e) {
            Gdx.app.debug(TAG, "Restore error." + e);
        }

        /**
         * Reports success to the request's listener and then to the global listener, both with the
         * stored key, then clears the request state.
         */
        @Override
        public void handlePurchase(Transaction transaction) {
            GlobalSuspendInfo.dispatchRelease();
            Gdx.app.log(TAG, "Purchase successful. " + purchaseKey);
            listener.onPurchaseDone(purchaseKey, true);
            if (successfulPurchaseListener != null) successfulPurchaseListener.onPurchaseDone(purchaseKey, true);
            listener = null;
            purchaseKey = null;
        }

        @Override
        public void handlePurchaseError(Throwable e) {
            Gdx.app.error(TAG, "Purchase error. " + purchaseKey + ". " + e);
            purchaseFailed();
        }

        /**
         * A cancel is treated the same as an error: the caller gets success=false.
         */
        @Override
        public void handlePurchaseCanceled() {
            // This is the case of canceled purchase.
            Gdx.app.debug(TAG, "Purchase canceled");
            purchaseFailed();
        }
    }
}
