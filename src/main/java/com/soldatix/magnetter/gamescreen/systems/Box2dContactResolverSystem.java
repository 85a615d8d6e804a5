/*
 * Connects Box2D contact handling to the entity engine. At construction, a ContactResolversFactory
 * is created with the game context and set as the world's contact listener. On every engine update
 * at the BOX2D_CONTACTS priority, the factory's resolveContacts is called. clearContacts passes a
 * clear on to the same factory.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.EntitySystem;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.WorldWrapper;
import com.soldatix.magnetter.gamescreen.common.contacts.ContactResolversFactory;

public class Box2dContactResolverSystem extends EntitySystem {

    private final ContactResolversFactory contactResolversFactory;

    public Box2dContactResolverSystem(WorldWrapper worldWrapper, GameContext ctx) {
        super(SystemPriorities.BOX2D_CONTACTS);

        contactResolversFactory = new ContactResolversFactory(ctx);
        // From this point, the world reports its contacts to the factory.
        worldWrapper.setContactListener(contactResolversFactory);
    }

    @Override
    public void update(float deltaTime) {
        contactResolversFactory.resolveContacts();
    }

    public void clearContacts() {
        contactResolversFactory.clear();
    }
}
