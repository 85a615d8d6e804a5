/*
 * Flattens a ProgressModel into a list of key and state pairs, tagged with the model's version
 * constant.
 */
package com.soldatix.magnetter.external;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.progress.ProgressModel;

public class ProgressData {

	public int version;
	public Array<ProgressItemData> items;

	/**
	 * The list starts empty, so from() can append to it directly.
	 */
	public ProgressData() {
		items = new Array<>();
	}


	public static class ProgressItemData {
		public String key;
		public ProgressModel.Item.State state;

		public static ProgressItemData from(ProgressModel.Item progressItem) {
			ProgressItemData progressItemSaveData = new ProgressItemData();
			progressItemSaveData.key = progressItem.key;
			progressItemSaveData.state = progressItem.state;
			return progressItemSaveData;
		}
	}

	public static ProgressData from(ProgressModel progressModel) {
		ProgressData progressData = new ProgressData();

		Array<ProgressModel.Row> rows = progressModel.getRows();
		// Rows are walked in order, then each row's items, so the list is row-major; an empty
		// model yields an empty list that still carries the version.
		for (int i = 0; i < rows.size; i++) {
			ProgressModel.Row row = rows.get(i);
			for (int j = 0; j < row.items.size; j++) {
				progressData.items.add(ProgressItemData.from(row.items.get(j)));
			}
		}
		progressData.version = ProgressModel.VERSION;

		return progressData;
	}

}
