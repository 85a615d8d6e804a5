/*
 * Holds a description of an animation: its name, the atlas name, the repeat count, a time
 * multiplier and an ordered list of frames, each with a region name, an index and a duration. The
 * private constructor means instances come only from the pooled Builder, either through chained
 * calls in code or through readFromJson, which turns a JSON file's fields into the same builder
 * calls. Builder.get validates the result, hands it back and returns the builder to the pool. That
 * makes get the last call made on a builder.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class FrameAnimationData {

    public static final float DEFAULT_DURATION = 0.5f;
    /**
     * Atlas lookups use this index for regions that were packed without a numeric suffix.
     */
    public static final int DEFAULT_REGION_INDEX = -1;
    /**
     * FrameAnimation decrements repeat toward zero, so this negative value never stops the loop.
     */
    public static final int INFINITE = -1;

    private String name;
    private String atlasName;
    private int repeat;
    private float timeMultiplier = 1f;
    private final Array<FrameData> frames;

    private FrameAnimationData() {
        // Zero repeats means the frames play once.
        repeat = 0;
        frames = new Array<>(8);
    }

    public Array<FrameData> getFrames() {
        return frames;
    }

    public String getAtlasName() {
        return atlasName;
    }

    public int getRepeat() {
        return repeat;
    }

    public float getTimeMultiplier() {
        return timeMultiplier;
    }

    public String getName() {
        return name;
    }

    /**
     * The name comes from the file name without its extension, so run.json gives "run". atlasName
     * and frames are required; repeat defaults to 0 and defaultDuration to 0.5.
     */
    public static FrameAnimationData readFromJson(FileHandle file) {
        if (file == null) {
            throw new IllegalArgumentException("file cannot be null.");
        }
        JsonValue root = new JsonReader().parse(file);

        Builder builder = Builder.obtain()
                .name(file.nameWithoutExtension())
                .atlas(root.getString("atlasName"))
                .repeat(root.getInt("repeat", 0))
                .defaultDuration(root.getFloat("defaultDuration", DEFAULT_DURATION));

        JsonValue framesValue = root.get("frames");
        for (int i = 0; i < framesValue.size; i++) {
            JsonValue frameValue = framesValue.get(i);
            String regionName = frameValue.getString("regionName");
            int index = frameValue.getInt("index", DEFAULT_REGION_INDEX);
            // A frame without its own duration takes the file's defaultDuration, which the builder
            // has already checked to be positive.
            float duration = frameValue.getFloat("duration", builder.defaultDuration);
            builder.frame(regionName, index, duration);
        }

        // Throws if no frame was listed, because get validates before returning.
        return builder.get();
    }

    public static class FrameData {
        private String regionName;
        private float duration = DEFAULT_DURATION;
        private int index = DEFAULT_REGION_INDEX;

        public String getRegionName() {
            return regionName;
        }

        public float getDuration() {
            return duration;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Taken from the libGDX Pools cache. obtain always attaches a fresh FrameAnimationData, so
     * results from a reused builder never share state.
     */
    public static class Builder implements Pool.Poolable {
        private FrameAnimationData data;
        private float defaultDuration = DEFAULT_DURATION;

        public static Builder obtain() {
            Builder builder = Pools.obtain(Builder.class);
            builder.data = new FrameAnimationData();
            return builder;
        }

        @Override
        public void reset() {
            // Called when the builder goes back to the pool. It drops the reference to the
            // returned data so a recycled builder cannot change it.
            data = null;
            defaultDuration = DEFAULT_DURATION;
        }

        public Builder name(String name) {
            data.name = name;
            return this;
        }

        public Builder atlas(String atlasName) {
            data.atlasName = atlasName;
            return this;
        }

        public Builder defaultDuration(float defaultDuration) {
            // This affects only frames added after the call; frames added earlier keep the
            // duration they were given.
            if (defaultDuration <= 0f) {
                throw new IllegalArgumentException("Duration cannot be less or equals zero");
            }
            this.defaultDuration = defaultDuration;
            return this;
        }

        public Builder repeat(int repeat) {
            data.repeat = repeat;
            return this;
        }

        public Builder infinite() {
            data.repeat = INFINITE;
            return this;
        }

        public Builder frame(String regionName) {
            return frame(regionName, DEFAULT_REGION_INDEX, defaultDuration);
        }

        public Builder frame(String regionName, float duration) {
            return frame(regionName, DEFAULT_REGION_INDEX, duration);
        }

        public Builder frame(String regionName, int index) {
            return frame(regionName, index, defaultDuration);
        }

        public Builder frame(String regionName, int index, float duration) {
            if (duration <= 0f) {
                throw new IllegalArgumentException("Duration cannot be less or equals zero");
            }
            FrameData frameData = new FrameData();
            frameData.duration = duration;
            frameData.regionName = regionName;
            frameData.index = index;
            data.frames.add(frameData);
            return this;
        }

        /**
         * Adds indexLength frames with consecutive indices, so a start of 2 and a length of 3
         * gives indices 2, 3 and 4.
         */
        public Builder frames(String regionName, int indexStart, int indexLength) {
            return frames(regionName, indexStart, indexLength, defaultDuration);
        }

        public Builder frames(String regionName, int indexStart, int indexLength, float duration) {
            if (indexLength <= 0) {
                throw new IllegalArgumentException("indexLength cannot be less or equals zero");
            }
            for (int i = indexStart; i < indexStart + indexLength; i++) {
                frame(regionName, i, duration);
            }
            return this;
        }

        public FrameAnimationData get() {
            // Validation runs before Pools.free, so a builder that fails validation is not
            // returned to the pool. After a successful get, data is null and any further call on
            // this builder throws.
            validate();
            FrameAnimationData result = data;
            Pools.free(this);
            return result;
        }

        private void validate() {
            if (data.atlasName == null) {
                throw new IllegalStateException("Atlas is not specified. You should use Builder#atlas() method.");
            }
            if (data.frames.size == 0) {
                throw new IllegalStateException("You should define at least one frame");
            }
        }

    }
}
