/*
 * Publishes a high score through the application's event manager by writing it into one shared
 * instance, which keeps the last value after dispatch.
 */
package com.soldatix.magnetter.events.model;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class HighScoreChangedEventInfo implements EventInfo {

	private static final HighScoreChangedEventInfo info = new HighScoreChangedEventInfo();

	public int highScore;

	private HighScoreChangedEventInfo() {
	}

	public static void dispatch(int highScore) {
		info.highScore = highScore;
		App.inst().getEventManager().dispatchEvent(info);
	}
}
