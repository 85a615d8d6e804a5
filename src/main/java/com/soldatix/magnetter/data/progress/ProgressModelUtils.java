/*
 * Counts progress items by state across the ProgressModel held by App's data provider. Each call
 * rescans every row, and placeholders removed during loading are never counted.
 */
package com.soldatix.magnetter.data.progress;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;

public class ProgressModelUtils {
	public static final String TAG = ProgressModelUtils.class.getSimpleName();

	public static int getOwnSlotsAmount() {
		return getSlotAmount(ProgressModel.Item.State.OWN);
	}

	public static int getClosedSlotsAmount() {
		return getSlotAmount(ProgressModel.Item.State.CLOSED);
	}

	public static int getAvailableSlotsAmount() {
		return getSlotAmount(ProgressModel.Item.State.AVAILABLE);
	}

	/**
	 * Returns 0 when the model has no rows, for example before loadFromJson has run.
	 */
	private static int getSlotAmount(ProgressModel.Item.State state) {
		int result = 0;
		ProgressModel progressModel = App.inst().getDataProvider().getProgressModel();
		Array<ProgressModel.Row> rows = progressModel.getRows();
		for (int i = 0; i < rows.size; i++) {
			ProgressModel.Row row = rows.get(i);
			for (int j = 0; j < row.items.size; j++) {
				ProgressModel.Item item = row.items.get(j);
				if (item.state == state) {
					result++;
				}
			}
		}
		return result;
	}
}
