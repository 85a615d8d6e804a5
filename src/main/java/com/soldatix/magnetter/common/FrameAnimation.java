/*
 * Plays an animation one frame at a time from atlas regions. The constructor looks up each frame's
 * region and duration once. After that, update(delta) adds scaled time and moves ahead at most one
 * frame per call, and drawing code reads getCurrentFrame. After the last frame the animation
 * either restarts while repeats remain or stops and tells listeners it has completed. Listeners
 * are kept in a DelayedRemovalArray, so a callback can remove listeners without breaking the
 * notification loop.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;

public class FrameAnimation {

    private boolean running = true;
    private float timeMultiplier = 1f;
    /**
     * Scaled time spent in the current frame; any excess over a frame's duration carries into the
     * next frame.
     */
    private float counter;

    private int currentFrame = 0;
    /**
     * Restarts left. Each full pass that ends with repeat above zero decrements it, so repeat 1
     * plays the frames twice. A negative value, such as INFINITE, never reaches zero, so the
     * animation loops until stop().
     */
    private int repeat = 1;

    private final FrameAnimationData data;
    private final Array<Frame> frames;
    private final DelayedRemovalArray<Listener> listeners;

    public FrameAnimation(FrameAnimationData data, TextureAtlas atlas) {
        // Checked up front; a null data would already fail on the next check.
        if (atlas == null) {
            throw new NullPointerException();
        }
        if (data.getFrames().size == 0) {
            throw new IllegalArgumentException("At least one frame should be specified");
        }
        this.data = data;

        repeat = data.getRepeat();
        timeMultiplier = data.getTimeMultiplier();

        frames = new Array<>(data.getFrames().size);
        for (int i = 0; i < data.getFrames().size; i++) {
            FrameAnimationData.FrameData frameData = data.getFrames().get(i);
            Frame frame = new Frame(atlas, frameData);
            frames.add(frame);
        }

        listeners = new DelayedRemovalArray<>();
    }

    public FrameAnimationData getData() {
        return data;
    }

    public Array<Frame> getFrames() {
        return frames;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public Array<Listener> getListeners() {
        return listeners;
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void stop() {
        // The running flag makes completion fire at most once, whether from stop or from running
        // out of repeats. Once stopped, update does nothing.
        if (running) {
            running = false;
            notifyCompletion();
        }
    }

    public float getTimeMultiplier() {
        return timeMultiplier;
    }

    public void setTimeMultiplier(float timeMultiplier) {
        // Zero is allowed and freezes the animation in place, because the counter stops growing.
        if (timeMultiplier < 0f) {
            throw new IllegalArgumentException("Time multiplier cannot be less than 0");
        }
        this.timeMultiplier = timeMultiplier;
    }

    public TextureRegion getCurrentFrame() {
        return frames.get(currentFrame).region;
    }

    public void update(float delta) {
        if (!running) return;

        counter += timeMultiplier * delta;

        float frameDuration = frames.get(currentFrame).duration;
        // Only one frame moves ahead per call. With durations of 0.1 and a delta of 0.35, the
        // counter goes to 0.25 after one step, and the remaining time drains on later updates.
        if (counter >= frameDuration) {
            counter -= frameDuration;
            nextFrame();
        }
    }

    private void nextFrame() {
        // The index moves forward only while a next frame exists; at the last frame the repeat
        // count decides between restart and completion.
        if (currentFrame < frames.size - 1) {
            currentFrame++;
            notifyFrameChanged();
        } else if (repeat == 0) {
            running = false;
            notifyCompletion();
        } else {
            repeat--;
            currentFrame = 0;
            notifyFrameChanged();
        }
    }

    private void notifyFrameChanged() {
        if (listeners.size == 0) return;

        // begin/end hold back removals made inside callbacks until the loop finishes, so indices
        // stay valid.
        listeners.begin();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).frameChanged(this);
        }
        listeners.end();
    }

    private void notifyCompletion() {
        if (listeners.size == 0) return;

        listeners.begin();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).complete(this);
        }
        listeners.end();
    }

    public interface Listener {
        void frameChanged(FrameAnimation animation);
        void complete(FrameAnimation animation);
    }

    private static class Frame {
        private final TextureRegion region;
        private final float duration;

        /**
         * Looks up by name alone; the other constructor also matches the region index.
         */
        public Frame(TextureAtlas atlas, String regionName, float duration) {
            region = atlas.findRegion(regionName);
            // Fails at construction, so a bad region name shows up when the animation is built
            // rather than when it is drawn.
            if (region == null) {
                throw new NullPointerException("Can't find region " + regionName + " inside atlas: " + atlas);
            }
            this.duration = duration;
        }

        public Frame(TextureAtlas atlas, FrameAnimationData.FrameData frameData) {
            region = atlas.findRegion(frameData.getRegionName(), frameData.getIndex());
            if (region == null) {
                throw new NullPointerException("Can't find region " + frameData.getRegionName() + " index " + frameData.getIndex() + " inside atlas: " + atlas);
            }
            this.duration = frameData.getDuration();
        }
    }
}
