/*
 * Pooled component carrying one PlatformType, set by init, which returns the component for
 * chaining, and nulled on reset so a reused instance starts empty.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;

public class PlatformTypeComponent implements Component, Pool.Poolable {
    public PlatformType platformType;

    public PlatformTypeComponent init(PlatformType platformType) {
        this.platformType = platformType;
        return this;
    }

    @Override
    public void reset() {
        platformType = null;
    }
}
