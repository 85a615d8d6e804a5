/*
 * Lists the left and right wall tile names for side-wall rendering, taken from a fixed atlas name.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool.Poolable;

public class SideWallsRenderComponent implements Component, Poolable {
    public final String atlasName;
    public final Array<String> leftTiles = new Array<>();
    public final Array<String> rightTiles = new Array<>();

    public SideWallsRenderComponent() {
        // The atlas name is final and set only here, so it survives reset and pooling unchanged.
        this.atlasName = "level_cave0";
    }

    public SideWallsRenderComponent init() {
        // Each call appends one name to each list, so the lists hold exactly one entry only if
        // reset cleared them first.
        leftTiles.addAll("left_tile0");
        rightTiles.addAll("right_tile0");
        return this;
    }

    @Override
    public void reset() {
        leftTiles.clear();
        rightTiles.clear();
    }
}
