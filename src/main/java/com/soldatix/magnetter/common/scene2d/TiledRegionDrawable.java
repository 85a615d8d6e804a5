/*
 * TiledDrawable built from a region; it repeats the region at its own size rather than stretching
 * it.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

/**
 * Repeats the region over the whole area it is drawn in.
 */
public class TiledRegionDrawable extends TiledDrawable {

    public TiledRegionDrawable(TextureRegion region) {
        super(region);
    }
}
