/*
 * Surrounds the play area with four entities, returned in this order: left wall, right wall,
 * bottom strip, top strip. The walls are solid Borders and the strips are DestroyerBorders. Sizes
 * and positions derive from the context's world width and height.
 */
package com.soldatix.magnetter.gamescreen.entities.enclose;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;

public class WorldEnclose {

    public static Array<Entity> create(GameContext ctx) {
        Array<Entity> borders = new Array<Entity>();

        float width = ctx.getWorldWidth();
        // Doubled, then used as a half height, so each wall is four world heights tall. A height
        // of 10 gives walls from 3 − 20 to 3 + 20.
        float height = ctx.getWorldHeight() * 2f;
        float halfWidth = width / 2f;
        // Shared half thickness of 0.2, so every piece is 0.4 thick.
        float halfHeight = 0.2f;

        World world = ctx.getWorld();

        // Left border
        borders.add(Border.create(halfHeight, height, -halfHeight, 3f, world, ctx));

        // Right border
        borders.add(Border.create(halfHeight, height, width + halfHeight, 3f, world, ctx));

        // Bottom destroyer
        borders.add(DestroyerBorder.create(halfWidth, halfHeight, halfWidth, -9f, world, ctx,
                Categories.BOTTOM_DESTROYER_PLATFORM));

        // Top destroyer
        borders.add(DestroyerBorder.create(halfWidth, halfHeight, halfWidth, 15, world, ctx,
                Categories.TOP_DESTROYER_PLATFORM));

        return borders;
    }
}
