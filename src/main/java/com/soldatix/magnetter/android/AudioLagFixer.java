/*
 * Builds a static AudioTrack filled with zero samples, loops it endlessly, and starts it through a
 * Handler post, so play runs on that handler's thread. The constructor does the whole setup and
 * dispose undoes it; nothing else touches the track.
 */
package com.soldatix.magnetter.android;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

/**
 * Keeps the audio output busy with a looping silent track, so the output does not go idle and the
 * first sound after a quiet spell does not start late. The track starts on the given handler's
 * thread and is released by dispose().
 */
public class AudioLagFixer {
    private static final int SAMPLE_RATE = 44100;

    private final Handler handler;
    private final AudioTrack silence;

    private final Runnable play = new Runnable() {
        @Override
        public void run() {
            silence.play();
        }
    };

    public AudioLagFixer(Handler handler) {
        this.handler = handler;
        // This is the size in bytes of the smallest buffer the platform accepts for this rate and
        // format. The same value sizes the static track and the block of silent data written into
        // it.
        int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        silence = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STATIC);
        // A static track needs its data written before play is called. All-zero bytes are silence
        // in 16-bit PCM.
        silence.write(new byte[size], 0, size);
        // 16-bit mono: one frame is two bytes. A loop count of -1 loops forever.
        silence.setLoopPoints(0, size / 2, -1);
        handler.post(play);
    }

    public void dispose() {
        // Removing the pending post first keeps play from running on a track that has already been
        // released.
        handler.removeCallbacks(play);
        silence.stop();
        silence.release();
    }
}
