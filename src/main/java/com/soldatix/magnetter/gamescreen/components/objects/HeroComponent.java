/*
 * Links an entity to its HeroInfo record; init stores the reference and reset clears it for
 * pooling.
 */
package com.soldatix.magnetter.gamescreen.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.soldatix.magnetter.data.HeroInfo;

public class HeroComponent implements Component, Poolable {
    public HeroInfo heroInfo;

    public HeroComponent init(HeroInfo heroInfo) {
        this.heroInfo = heroInfo;
        return this;
    }

    @Override
    public void reset() {
        this.heroInfo = null;
    }
}
