/*
 * Event info holding one final soundOn flag; the sound counterpart of MusicSettingsInfo.
 */
package com.soldatix.magnetter.common.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class SoundSettingsInfo implements EventInfo {
    public final boolean soundOn;

    public SoundSettingsInfo(boolean soundOn) {
        this.soundOn = soundOn;
    }
}
