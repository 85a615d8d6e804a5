/*
 * Builds a TextureRegion covering one glyph of a bitmap font, or returns null when the font has no
 * glyph for the character.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FontUtils {

    public static TextureRegion createRegionForChar(BitmapFont font, char code) {
        BitmapFont.Glyph glyph = font.getData().getGlyph(code);
        // glyph.v2 and glyph.v are passed in swapped order, which flips the region's vertical
        // texture coordinates.
        return glyph == null ? null
                : new TextureRegion(font.getRegion().getTexture(), glyph.u, glyph.v2, glyph.u2, glyph.v);
    }
}
