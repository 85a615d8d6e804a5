/*
 * Publishes an amount through the application's event manager on one shared instance; the amount
 * is not cleared afterwards, so getAmount keeps the last value.
 */
package com.soldatix.magnetter.events.model;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class PurchaseCompleteInfo implements EventInfo {

	private static final PurchaseCompleteInfo inst = new PurchaseCompleteInfo();

	private int amount;

	private PurchaseCompleteInfo() {
	}

	public int getAmount() {
		return amount;
	}

	public static void dispatch(int amount) {
		inst.amount = amount;
		App.inst().getEventManager().dispatchEvent(inst);
	}
}
