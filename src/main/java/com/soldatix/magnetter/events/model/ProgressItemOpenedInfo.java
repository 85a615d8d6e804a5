/*
 * Hands a progress item to listeners through one shared instance; getProgressItem returns it only
 * while dispatch is running, because the field is reset to null once the event manager returns.
 */
package com.soldatix.magnetter.events.model;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.progress.ProgressModel;

public class ProgressItemOpenedInfo implements EventInfo {

	private static final ProgressItemOpenedInfo inst = new ProgressItemOpenedInfo();

	private ProgressModel.Item progressItem;

	private ProgressItemOpenedInfo() {
	}

	public ProgressModel.Item getProgressItem() {
		return progressItem;
	}

	public static void dispatch(ProgressModel.Item progressItem) {
		inst.progressItem = progressItem;
		App.inst().getEventManager().dispatchEvent(inst);
		inst.progressItem = null;
	}
}
