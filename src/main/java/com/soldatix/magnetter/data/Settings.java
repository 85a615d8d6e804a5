/*
 * Holds the sound and music switches in memory and mirrors them to their own preferences file.
 * load reads both flags, defaulting to on, and announces each through the app's event manager,
 * sound first, then music. Each setter updates the field, flushes it to disk, then dispatches the
 * matching event, so listeners hear the value just stored. Until load runs, both getters return
 * Java's default false.
 */
package com.soldatix.magnetter.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventManager;
import com.soldatix.magnetter.common.events.MusicSettingsInfo;
import com.soldatix.magnetter.common.events.SoundSettingsInfo;

public class Settings {

    /**
     * Separate from the common save file, although LocalGameDataStorage writes flags under the
     * same sound and music key names there.
     */
    private static final String PREF_FILE = "getreact.settings";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_MUSIC = "music";

    private boolean soundOn;
    private boolean musicOn;

    public void load() {
        final Preferences prefs = getPrefs();
        soundOn = prefs.getBoolean(KEY_SOUND, true);
        musicOn = prefs.getBoolean(KEY_MUSIC, true);

        getEvents().dispatchEvent(new SoundSettingsInfo(soundOn));
        getEvents().dispatchEvent(new MusicSettingsInfo(musicOn));
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;

        final Preferences prefs = getPrefs();
        prefs.putBoolean(KEY_SOUND, soundOn);
        prefs.flush();

        getEvents().dispatchEvent(new SoundSettingsInfo(soundOn));
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public void setMusicOn(boolean musicOn) {
        this.musicOn = musicOn;

        final Preferences prefs = getPrefs();
        prefs.putBoolean(KEY_MUSIC, musicOn);
        prefs.flush();

        getEvents().dispatchEvent(new MusicSettingsInfo(musicOn));
    }

    private static Preferences getPrefs() {
        return Gdx.app.getPreferences(PREF_FILE);
    }

    private EventManager getEvents() {
        return App.inst().getEventManager();
    }
}
