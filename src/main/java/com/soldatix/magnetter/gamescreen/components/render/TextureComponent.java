/*
 * Holds a Texture with the path it was loaded from. Note that init takes the texture first and the
 * path second.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Pool.Poolable;

public class TextureComponent implements Component, Poolable {

    public String texturePath;
    public Texture texture;

    public TextureComponent init(Texture texture, String texturePath){
        this.texturePath = texturePath;
        this.texture = texture;
        return this;
    }

    @Override
    public void reset() {
        this.texturePath = null;
        this.texture = null;
    }
}
