/*
 * Maps two parts of the game to the music names "intro" and "active" and asks the SoundManager to
 * play them. It keeps no state beyond the SoundManager.
 */
package com.soldatix.magnetter.common;

/**
 * Picks the music track for the current part of the game.
 */
public class MusicController {

    private static final String INTRO = "intro";
    private static final String ACTIVE = "active";

    private final SoundManager soundManager;

    public MusicController(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    /**
     * Menus and the game intro.
     */
    public void playIntro() {
        soundManager.playMusic(INTRO);
    }

    /**
     * A run in progress.
     */
    public void playActive() {
        soundManager.playMusic(ACTIVE);
    }
}
