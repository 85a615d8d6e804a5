/*
 * Implements the gdx-pay PurchaseManager with no store behind it. install keeps the observer and
 * reports installation at once, and purchase answers synchronously through that observer. purchase
 * and purchaseRestore therefore need install to run first and must not follow dispose, which drops
 * the observer.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

/**
 * Fake store for debug mode. It installs at once and cancels every purchase, so no gold is ever
 * granted by it. Tests may set approvePurchasesForTests to have purchases approved instead.
 */
public class DebugPurchaseManager implements PurchaseManager {

    /**
     * Only tests set this.
     */
    public boolean approvePurchasesForTests = false;

    private PurchaseObserver observer;

    @Override
    public String storeName() {
        return "Debug";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        if (approvePurchasesForTests) {
            // An approved transaction carries only the item identifier and the store name "Debug".
            Transaction transaction = new Transaction();
            transaction.setIdentifier(identifier);
            transaction.setStoreName(storeName());
            observer.handlePurchase(transaction);
        } else {
            observer.handlePurchaseCanceled();
        }
    }

    @Override
    public void purchaseRestore() {
        // Restore always reports an empty list of transactions.
        observer.handleRestore(new Transaction[0]);
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }
}
