/*
 * Links an entity to a FrameAnimation and the path of the atlas it comes from, plus a
 * destroyOnCompletion flag.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.soldatix.magnetter.common.FrameAnimation;

public class FrameAnimationComponent implements Component, Poolable{
    public FrameAnimation animation;
    public String atlasPath;
    public boolean destroyOnCompletion;

    /**
     * init does not set destroyOnCompletion, so it stays false after reset until assigned
     * directly.
     */
    public FrameAnimationComponent init(FrameAnimation animation, String atlasPath){
        this.animation = animation;
        this.atlasPath = atlasPath;
        return this;
    }

    @Override
    public void reset() {
        this.animation = null;
        this.atlasPath = null;
        this.destroyOnCompletion = false;
    }
}
