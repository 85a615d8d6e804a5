/*
 * Collects a pickable item the hero touches. The item's type component selects one of six
 * collected events, and each event receives the context and the item. Any other type throws a
 * RuntimeException before the body or the set is touched. After the event is dispatched, the
 * item's physics body has its collision mask emptied and the item is added to resolvedEntities.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.PickableItemType;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.events.BatteryCollectedInfo;
import com.soldatix.magnetter.gamescreen.events.BeaconCollectedInfo;
import com.soldatix.magnetter.gamescreen.events.CoinCollectedInfo;
import com.soldatix.magnetter.gamescreen.events.NoteCollectedInfo;
import com.soldatix.magnetter.gamescreen.events.PiggyBankCollectedInfo;
import com.soldatix.magnetter.gamescreen.events.ScoreStarCollectedInfo;

import java.util.Set;

public class HeroPickableItemResolver extends BaseContactResolver {
    @Override
    protected void resolve(Entity hero, Entity item, Vector2 position, Fixture fixtureA, Fixture fixtureB,
                           GameContext context, Set<Entity> resolvedEntities) {
        // The item must have an item type component, because the mapper result is dereferenced
        // directly.
        PickableItemType itemType = Mappers.ITEM_TYPE.get(item).type;

        // A PickableItemType value with no case here reaches default and throws, which leaves the
        // mask unchanged and the item unresolved.
        switch (itemType) {
            case COIN:              CoinCollectedInfo.dispatch(context, item); break;
            case BATTERY:           BatteryCollectedInfo.dispatch(context, item); break;
            case NOTE:              NoteCollectedInfo.dispatch(context, item); break;
            case BEACON:            BeaconCollectedInfo.dispatch(context, item); break;
            case PIGGY_BANK:        PiggyBankCollectedInfo.dispatch(context, item); break;
            case SCORE_STAR:        ScoreStarCollectedInfo.dispatch(context, item); break;
            default: throw new RuntimeException("Unknown item tpye: " + itemType);
        }

        // Clear the collision mask so the picked item stops colliding.
        Body itemBody = Mappers.PHYSICS.get(item).body;
        // The item must also have a physics component with a body, or this step fails after the
        // collected event has already been sent.
        Box2dUtil.setEmptyMask(itemBody);

        resolvedEntities.add(item);
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }
}
