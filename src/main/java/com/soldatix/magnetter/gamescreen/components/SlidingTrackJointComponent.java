package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

public class SlidingTrackJointComponent implements Component, Pool.Poolable {

    /** Entity that defines the track along which this entity moves. */
    public Entity track;

    public SlidingTrackJointComponent init(Entity track) {
        this.track = track;
        return this;
    }

    /**
     * Drops the track reference so a pooled instance keeps no stale entity.
     */
    @Override
    public void reset() {
        track = null;
    }
}
