/*
 * Plays sound effects and looping background music that must already be loaded into the shared
 * AssetManager, building paths as "sounds/<name>.wav" and "music/<name>.mp3". The on/off switches
 * live in Settings, which is read on every play and written through the setters here. Only one
 * music track is held at a time, and changing the music flag changes that track's volume rather
 * than stopping it.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.soldatix.magnetter.data.Settings;

public class SoundManager {

    private static final String TAG = "SoundManager";

  private final Settings settings;

  private float soundVolume = 1.0f;
  private float musicVolume = 0.35f;
  private boolean notifyNoSound = true;
  private boolean notifyNoMusic = true;

  private AssetManager assetManager;
  private Music currentTrack;
  private String currentTrackName;

  public SoundManager(AssetManager assetManager, Settings settings) {
    this.assetManager = assetManager;
    this.settings = settings;
  }

  public void setNotifyNoMusic(boolean notify) {
    this.notifyNoMusic = notify;
  }

  public void setNotifyNoSound(boolean notify) {
    this.notifyNoSound = notify;
  }

  public long playSound(String soundName) {
    return playSound(soundName, 0.5f);
  }

  public long playSound(String soundName, float volume) {
    return playSound(soundName, volume, 0f);
  }

  public long playSound(String soundName, float volume, float pan) {
    Sound sound = obtainSound(soundName);
    // Returns -1 when the asset is missing; otherwise it returns the id from Sound.play. With
    // sound off, the clip still plays, at volume 0.
    return (sound == null) ? -1 : sound.play(getSoundVolume(volume), 1.0f, pan);
  }

  private float getSoundVolume(float volume) {
    // Scales the caller's volume by the master level: the default 0.5 times 1.0 gives 0.5.
    return isSoundOn() ? soundVolume * volume : 0;
  }

  public Sound obtainSound(String soundName) {
    Sound sound;
    soundName = resolveSoundName(soundName);
    try {
      String fileName = "sounds/" + soundName;
      // AssetManager.get throws GdxRuntimeException when the file was not loaded, and the catch
      // below turns that into a null return.
      sound = assetManager.get(fileName, Sound.class);
    } catch (GdxRuntimeException e) {
      if (notifyNoSound) {
          Gdx.app.error(TAG, "Can't find sound: " + soundName);
      }
      sound = null;
    }
    return sound;
  }

  private String resolveSoundName(String name) {
    return name + ".wav";
  }

  public boolean isSoundOn() {
    return settings.isSoundOn();
  }

  public void setSoundOn(boolean on) {
    if (settings.isSoundOn() != on) {
      settings.setSoundOn(on);
    }
  }

  public void playMusic(String name) {
    // Asking for the track already recorded as current returns early, so it keeps playing without
    // restarting; stopMusic clears the name so the same track can be started again.
    if (name.equals(currentTrackName)) {
      return;
    }

    if (currentTrack != null) {
      currentTrack.stop();
    }

    try {
      String filename = "music/" + name + ".mp3";
      currentTrack = assetManager.get(filename, Music.class);
    } catch (Exception e) {
      if (notifyNoMusic) {
          Gdx.app.error(TAG, "Can't find music: " + name, e);
      }
      return;
    }

    if (currentTrack == null) {
      if (notifyNoMusic) {
          Gdx.app.error(TAG, "Can't find music: " + name);
      }
    } else {
      currentTrackName = name;

      currentTrack.setLooping(true);
      currentTrack.setVolume(musicVolume);
      // Replaces the volume just set with 0 when music is off, so the track keeps running muted
      // and setMusicOn can make it audible without restarting it.
      setTrackVolume();
      currentTrack.play();
    }
  }

  public void pauseMusic() {
    if (currentTrack != null) {
      currentTrack.pause();
    }
  }

  public void resumeMusic() {
    if (currentTrack != null) {
      currentTrack.play();
    }
  }

  public void stopMusic() {
    if (currentTrack != null) {
      currentTrack.stop();
      currentTrackName = null;
    }
  }

  public boolean isMusicOn() {
    return settings.isMusicOn();
  }

  public void setMusicOn(boolean on) {
    if (settings.isMusicOn() != on) {
      settings.setMusicOn(on);
      setTrackVolume();
    }
  }

  private void setTrackVolume() {
    if (currentTrack != null) {
      currentTrack.setVolume(settings.isMusicOn() ? musicVolume : 0);
    }
  }
}
