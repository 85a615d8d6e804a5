/*
 * A pool that builds NotifItems sharing one atlas and one font. Pool.free calls reset on these
 * Poolable items, so every reused item starts empty.
 */
package com.soldatix.magnetter.gamescreen.ui.ascnotifications;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Pool;

class NotifItemPool extends Pool<NotifItem> {

    private final TextureAtlas atlas;
    private final BitmapFont font;

    public NotifItemPool(TextureAtlas atlas, BitmapFont font) {
        this.atlas = atlas;
        this.font = font;
    }

    @Override
    protected NotifItem newObject() {
        return new NotifItem(atlas, font);
    }
}
