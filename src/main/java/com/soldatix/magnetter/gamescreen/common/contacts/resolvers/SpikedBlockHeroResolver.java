/*
 * Resolves a spiked block touching the hero, with the block as the left entity. Every contact
 * sends face-impact and low camera-shake feedback. Whether a contact is deadly depends only on the
 * touch point lying below the block's centre. Destroyer mode always destroys the block. For a hero
 * outside that mode, a deadly touch either spends an ankh to destroy the block or calls
 * tryKillHero.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.DestroyerModeComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;

import java.util.Set;

public class SpikedBlockHeroResolver extends BaseContactResolver {

    @Override
    protected void resolve(Entity block, Entity hero, Vector2 touchPos, Fixture blockFixture, Fixture heroFixture, GameContext ctx, Set<Entity> queue) {
        HeroFaceImpactInfo.dispatch(ctx);
        CameraShakeInfo.dispatchLow(ctx);

        DestroyerModeComponent destroyerModeComponent = Mappers.DESTROYER_MODE.get(hero);
        boolean immortal = destroyerModeComponent.isDestroyerMode();
        boolean isDeadlyCollision = isDeadlyCollision(touchPos, block);
        // In destroyer mode the block is destroyed even when the touch is not deadly, and the
        // destroyed-item event follows only for a deadly touch.
        if (immortal) {
            destroyBlock(touchPos, block, ctx);
            if (isDeadlyCollision) {
                HeroDestroyedItemInfo.dispatch(ctx);
            }
        } else {
            if (isDeadlyCollision) {
                ctx.getSounds().playSound("blade_stub0");
                if (EntityUtils.consumeAnkhIfExists(hero, ctx)) {
                    destroyBlock(touchPos, block, ctx);
                } else {
                    GameUtil.tryKillHero(hero, ctx);
                }
            }
        }
    }

    /**
     * With the block at y 10, a touch at y 9.5 is deadly, while a touch at y 10 or above is not.
     */
    private boolean isDeadlyCollision(Vector2 touchPos, Entity block) {
        SpatialComponent sp = Mappers.SPATIAL.get(block);
        return touchPos.y < sp.y;
    }

    /**
     * Passes the touch point, not the block's own position, along with the entity to the platform
     * management system.
     */
    private void destroyBlock(Vector2 position, Entity block, GameContext ctx) {
        ctx.getSystems().platformManagementSystem.destroySpikedBlock(position.x, position.y, block);
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.SPIKED_BLOCK;
    }
}
