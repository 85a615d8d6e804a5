/*
 * Handles the hero striking a rare chest in two stages, tracked by the chest's hit counter: the
 * first contact marks the chest as hit, and any later contact breaks it. Every contact also sends
 * the face-impact and camera-shake events and puts the chest into the queue.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.ChestType;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.ChestHitCounterComponent;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.chest.HeroHitChestInfo;

import java.util.Set;

public class HeroRareChestResolver extends BaseContactResolver {

    @Override
    protected void resolve(Entity heroEntity, Entity chestEntity, Vector2 touchPos, Fixture heroFixture, Fixture entityFixture, GameContext ctx, Set<Entity> queue) {
        ChestHitCounterComponent counterComp = Mappers.CHEST_HIT_COUNTER.get(chestEntity);
        // A fresh chest at 0 goes to 1 and gets hitChest. On the next contact the counter is
        // already 1, so brakeChest runs and the counter stays at 1.
        if (counterComp.hitAmount == 0) {
            ++counterComp.hitAmount;

            HeroHitChestInfo.hitChest(chestEntity, heroEntity, ChestType.RARE, ctx);
        } else {
            HeroHitChestInfo.brakeChest(chestEntity, heroEntity, ChestType.RARE, ctx);
        }

        HeroFaceImpactInfo.dispatch(ctx);
        CameraShakeInfo.dispatch(ctx, 0.75f, 0.30f);
        queue.add(chestEntity);
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }
}
