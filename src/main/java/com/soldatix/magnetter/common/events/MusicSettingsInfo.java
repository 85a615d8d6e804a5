/*
 * Event info holding one final soundOn flag; the music counterpart of SoundSettingsInfo.
 */
package com.soldatix.magnetter.common.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class MusicSettingsInfo implements EventInfo {
    public final boolean soundOn;

    public MusicSettingsInfo(boolean soundOn) {
        this.soundOn = soundOn;
    }
}
