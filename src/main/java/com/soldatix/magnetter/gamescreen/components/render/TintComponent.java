/*
 * Holds a per-entity tint color in its own Color instance, which init copies values into; the
 * no-argument init and reset both restore white, so a pooled component never keeps an old tint.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;

public class TintComponent implements Component, Pool.Poolable {

    public final Color color = new Color();

    public TintComponent init() {
        color.set(Color.WHITE);
        return this;
    }

    public TintComponent init(Color color) {
        this.color.set(color);
        return this;
    }

    @Override
    public void reset() {
        color.set(Color.WHITE);
    }
}
