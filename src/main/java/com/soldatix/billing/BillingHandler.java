/*
 * Runs in-app purchases for an Android Activity through an IabHelper and reports each outcome to a
 * PurchaseListener. The constructor starts helper setup. purchaseItem either launches the purchase
 * flow at once or, if setup has not finished, starts setup again and launches the flow from that
 * callback. The Activity must forward its results to onActivityResult so the helper can finish the
 * flow. PurchaseFinishedListener then reports the result, or for consumables hands the purchase to
 * consumeAsync so that PurchaseConsumeListener reports it. dispose clears the helper and the
 * activity, so purchaseItem and onActivityResult are only usable before it.
 */
package com.soldatix.billing;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.soldatix.billing.util.IabHelper;
import com.soldatix.billing.util.IabResult;
import com.soldatix.billing.util.Purchase;

public class BillingHandler {

	// For internal use
	final static private String TAG = BillingHandler.class.getSimpleName();

	// Request Constants
	private final static int REQUEST_CODE_PURCHASE_REQUEST = 10000;

	// ToDo: Add your Base64-encoded public key here. The one from Google Play -> Services and APIs
	private static final String PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	// Reference to context and IabHelper
	private Activity activity;
	/**
	 * Shared with every listener created by purchaseItem; set to null by dispose.
	 */
	private IabHelper helper;


	/**
	 * Setup starts right away so that it is usually done by the first purchase request.
	 */
	public BillingHandler(Activity activity) {
		this.activity = activity;

		helper = new IabHelper(activity, PUBLIC_KEY);
		helper.enableDebugLogging(true, TAG); // ToDo: Disable the enableDebugLogging in production builds!
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// Setup result is checked again when a purchase is requested.
			}
		});
	}

	/**
	 * Failures are reported with the requested sku; successes are reported with the sku read back
	 * from the Purchase.
	 */
	public void purchaseItem(final String sku, final PurchaseListener listener, final boolean consumable) {
		if (helper.isSetupDone()) {
			// An earlier initiated purchase flow may still be in progress.
			if (helper.isAsyncInProgress()) {
				// Reports failure at once instead of queueing a second flow next to the running
				// one.
				listener.onPurchaseDone(sku, false);
				return;
			}
			helper.launchPurchaseFlow(activity, sku,
					REQUEST_CODE_PURCHASE_REQUEST,
					new PurchaseFinishedListener(listener, sku, consumable, helper));
		} else {
			// Setup has not finished, or an earlier attempt failed, so setup is retried before
			// this purchase.
			helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						listener.onPurchaseDone(sku, false);
					} else {
						helper.launchPurchaseFlow(activity, sku,
								REQUEST_CODE_PURCHASE_REQUEST,
								new PurchaseFinishedListener(listener, sku, consumable, helper));
					}
				}
			});
		}
	}

	/**
	 * Returns true when the helper consumed the result of its own purchase flow, so the Activity
	 * should skip its own handling; any other result returns false.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Let 'IabHelper' intercept the purchase flow result.
		if (helper.handleActivityResult(requestCode, resultCode, data)) {
			Gdx.app.log(TAG, "Activity result handled");
			return true;
		}

		return false;
	}

	public void dispose() {
		helper.dispose();

		this.activity = null;
		this.helper = null;
	}

	// Listeners

	/**
	 * Reports the purchase result, consuming the purchased item first when it is consumable.
	 */
	private static class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
		private PurchaseListener listener;
		private final String sku;
		private final boolean consumable;
		private IabHelper helper;

		private PurchaseFinishedListener(PurchaseListener listener, String productId, boolean consumable, IabHelper helper) {
			this.listener = listener;
			this.sku = productId;
			this.consumable = consumable;
			this.helper = helper;
		}

		@Override
		public void onIabPurchaseFinished(final IabResult result, final Purchase info) {
			// On failure the requested sku is reported because no purchase info is used.
			if (result.isFailure()) {
				listener.onPurchaseDone(sku, false);
			} else {
				if(consumable) {
					// If dispose ran while the purchase flow was open, the item cannot be
					// consumed, so the purchase is reported as failed.
					if(helper.isDisposed()) {
						listener.onPurchaseDone(sku, false);
					} else {
						helper.consumeAsync(info, new PurchaseConsumeListener(listener, sku));
					}
				} else {
					listener.onPurchaseDone(info.getSku(), true);
				}
			}

			// References are dropped after the first callback, so each instance serves one
			// purchase.
			this.listener = null;
			this.helper = null;
		}
	}

	/**
	 * Reports the final result of a consumable purchase once the helper has consumed it.
	 */
	private static class PurchaseConsumeListener implements IabHelper.OnConsumeFinishedListener {
		private PurchaseListener listener;
		private final String sku;

		private PurchaseConsumeListener(PurchaseListener listener, String sku) {
			this.listener = listener;
			this.sku = sku;
		}

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isFailure()) {
				listener.onPurchaseDone(sku, false);
			} else {
				listener.onPurchaseDone(purchase.getSku(), true);
			}
			this.listener = null;
		}
	}


	// Interfaces

	public interface PurchaseListener {
		void onPurchaseDone(String sku, boolean successful);
	}
}
