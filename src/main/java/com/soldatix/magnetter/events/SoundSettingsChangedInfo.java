/*
 * Reports a music or volume change through a caller-supplied event manager, reusing one shared
 * instance whose type field tells listeners which value is fresh.
 */
package com.soldatix.magnetter.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.eventmanager.EventManager;

public class SoundSettingsChangedInfo implements EventInfo {

	private static final SoundSettingsChangedInfo info = new SoundSettingsChangedInfo();

	public enum Type {
		MUSIC, VOLUME,
	}

	/**
	 * Each dispatch sets this; only the matching field is current, and the other keeps what an
	 * earlier dispatch left.
	 */
	public Type type;
	public boolean musicOn;
	public float volume;

	private SoundSettingsChangedInfo() {
	}

	public static void music(EventManager eventManager, boolean musicOn) {
		info.musicOn = musicOn;
		info.type = Type.MUSIC;
		eventManager.dispatchEvent(info);
	}

	public static void volume(EventManager eventManager, float volume) {
		info.volume = volume;
		info.type = Type.VOLUME;
		eventManager.dispatchEvent(info);
	}
}
