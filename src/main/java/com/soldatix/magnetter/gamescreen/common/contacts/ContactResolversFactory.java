/*
 * Serves as the Box2D contact listener and routes each contact to a handler chosen by the
 * collision types of the two bodies' entities. During the physics step, begin contacts are only
 * recorded as pooled ContactInfo objects. resolveContacts must be called afterward to dispatch
 * them in arrival order, free them and clear the queue and the resolved-entity set. End contacts
 * are dispatched at once inside the callback, through their own table.
 */
package com.soldatix.magnetter.gamescreen.common.contacts;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.common.Pair;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.BladeTrapHeroResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.BorderDestroyerResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.CannonBallResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.CircularBladeHeroResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.CogHeroResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.DynamiteBarrelResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.HeroBorderResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.HeroChestResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.HeroJugglingEggResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.HeroMoneyBagResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.HeroPickableItemResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.HeroPlatformResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.HeroRareChestResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.HeroSkirtPlatformResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.HeroWoodenPlatformResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.SpikedBlockHeroResolver;
import com.soldatix.magnetter.gamescreen.common.contacts.resolvers.StaticCannonHeroResolver;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ContactResolversFactory implements ContactListener {
    /**
     * Entities already handled in the current resolveContacts pass; any later queued contact
     * involving one of them is skipped. End-contact handlers get the same set, and the set is
     * emptied only when a pass ends.
     */
    private Set<Entity> resolvedEntities;

    private GameContext context;

    /**
     * Begin contacts recorded since the last resolveContacts or clear, each obtained from the
     * libGDX pool.
     */
    private Array<ContactInfo> beginContacts;

    /**
     * Keyed by a Pair built from the type of fixture A's entity and then the type of fixture B's
     * entity.
     */
    private Map<Pair<CollisionType, CollisionType>, ContactResolver> baseResolvers;
    /**
     * Fallback keyed by a single type, used when no pair entry matches.
     */
    private Map<CollisionType, ContactResolver> commonResolvers;
    /**
     * Consulted only from endContact, never for begin contacts.
     */
    private Map<Pair<CollisionType, CollisionType>, ContactResolver> baseEndResolvers;

    public ContactResolversFactory(GameContext context) {
        resolvedEntities = new HashSet<Entity>();

        this.context = context;

        beginContacts = new Array<ContactInfo>();

        baseResolvers = new HashMap<Pair<CollisionType, CollisionType>, ContactResolver>();
        commonResolvers = new HashMap<CollisionType, ContactResolver>();
        baseEndResolvers = new HashMap<Pair<CollisionType, CollisionType>, ContactResolver>();

        // Fills the tables before any contact callback can arrive; until then every lookup would
        // miss.
        initializeResolvers();
    }

    private void initializeResolvers() {
        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.PLATFORM), new HeroPlatformResolver());

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.WOODEN_PLATFORM), new HeroWoodenPlatformResolver());

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.PICKABLE_ITEM), new HeroPickableItemResolver());

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.CHEST), new HeroChestResolver());

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.RARE_CHEST), new HeroRareChestResolver());

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.JUGGLING_EGG), new HeroJugglingEggResolver());

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.MONEY_BAG), new HeroMoneyBagResolver());

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.BORDER), new HeroBorderResolver());

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.COG), new CogHeroResolver());

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.BLADE_TRAP), new BladeTrapHeroResolver());

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.SPIKED_BLOCK), new SpikedBlockHeroResolver());

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.CIRCULAR_BLADE), new CircularBladeHeroResolver());

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.STATIC_CANNON), new StaticCannonHeroResolver());


        // One instance is shared by all ten barrel pairs, so any state it keeps is shared across
        // them.
        DynamiteBarrelResolver dynamiteBarrelResolver = new DynamiteBarrelResolver();
        
        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.DYNAMITE_BARREL, CollisionType.HERO), dynamiteBarrelResolver);

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.DYNAMITE_BARREL, CollisionType.PLATFORM), dynamiteBarrelResolver);

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.DYNAMITE_BARREL, CollisionType.WOODEN_PLATFORM), dynamiteBarrelResolver);

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.DYNAMITE_BARREL, CollisionType.BORDER), dynamiteBarrelResolver);

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.DYNAMITE_BARREL, CollisionType.COG), dynamiteBarrelResolver);

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.DYNAMITE_BARREL, CollisionType.BLADE_TRAP), dynamiteBarrelResolver);

        // A barrel-and-cannon-ball contact matches this pair first, so the CANNON_BALL fallback
        // registered below is not reached for it.
        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.DYNAMITE_BARREL, CollisionType.CANNON_BALL), dynamiteBarrelResolver);

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.DYNAMITE_BARREL, CollisionType.CIRCULAR_BLADE), dynamiteBarrelResolver);

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.DYNAMITE_BARREL, CollisionType.SPIKED_BLOCK), dynamiteBarrelResolver);

        baseResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.DYNAMITE_BARREL, CollisionType.STATIC_CANNON), dynamiteBarrelResolver);

        // Fires when one side has this type and no pair entry matched, whatever type the other
        // side has.
        commonResolvers.put(CollisionType.BORDER_DESTROYER, new BorderDestroyerResolver());

        commonResolvers.put(CollisionType.CANNON_BALL, new CannonBallResolver());

        baseEndResolvers.put(new Pair<CollisionType, CollisionType>(
                CollisionType.HERO, CollisionType.PLATFORM), new HeroSkirtPlatformResolver());
    }

    /**
     * Handles queued begin contacts in arrival order and returns each ContactInfo to the pool
     * right after its handler runs, so handlers must not keep it. For example, if a hero touches
     * two items in one step and the first handler adds the hero to resolvedEntities, the second
     * contact is skipped. Clearing the set at the end limits that skip to a single pass.
     */
    public void resolveContacts() {
        for (int i = 0; i < beginContacts.size; i++) {
            ContactInfo contactInfo = beginContacts.get(i);
            resolveBeginContact(contactInfo);
            Pools.free(contactInfo);
        }
        beginContacts.clear();
        resolvedEntities.clear();
    }

    private void resolveBeginContact(ContactInfo contact) {
        Entity left = contact.getA();
        Entity right = contact.getB();
        // An entity marked by any earlier contact in this pass blocks every later contact it
        // belongs to.
        if (resolvedEntities.contains(left) || resolvedEntities.contains(right))
            return;

        CollisionType leftType = contact.getaType();
        CollisionType rightType = contact.getbType();

        Pair<CollisionType, CollisionType> key = new Pair<CollisionType, CollisionType>(leftType,rightType);

        Fixture fa = contact.getFixtureA();
        Fixture fb = contact.getFixtureB();

        // Lookup order is exact pair, then a single-type handler for the first entity, then one
        // for the second; a contact matching none is dropped. In the last branch the entities are
        // passed swapped so the handler's own type comes first, while fa and fb stay in reported
        // order. For example, a BORDER_DESTROYER touching something with no pair entry is always
        // passed first.
        if (baseResolvers.containsKey(key))
            baseResolvers.get(key).resolveContact(left, right, contact.getContactPos(), fa, fb, context, resolvedEntities);
        else if (commonResolvers.containsKey(leftType))
            commonResolvers.get(leftType).resolveContact(left, right, contact.getContactPos(), fa, fb, context, resolvedEntities);
        else if (commonResolvers.containsKey(rightType))
            commonResolvers.get(rightType).resolveContact(right, left, contact.getContactPos(), fa, fb, context, resolvedEntities);
    }


    /**
     * End contacts are not queued: the handler runs inside the Box2D callback, before the next
     * resolveContacts, and sees resolvedEntities as it stands at that moment.
     */
    private void resolveEndContact(Contact contact) {
        if (!inGameState()) {}

        Fixture fa = contact.getFixtureA();
        Object aObject = fa.getBody().getUserData();

        Fixture fb = contact.getFixtureB();
        Object bObject = fb.getBody().getUserData();

        // Every body's user data must be an Entity; any other object makes this cast throw
        // ClassCastException.
        Entity a = (Entity) aObject;
        Entity b = (Entity) bObject;

        CollisionType aType = EntityUtils.getCollisionType(a);
        CollisionType bType = EntityUtils.getCollisionType(b);

        // The point goes straight to the handler within this call, so it is not copied here.
        Vector2 contactPos = contact.getWorldManifold().getPoints()[0];

        Pair<CollisionType, CollisionType> key = new Pair<CollisionType, CollisionType>(aType, bType);

        if (baseEndResolvers.containsKey(key)) {
            baseEndResolvers.get(key).resolveContact(a, b, contactPos, fa, fb, context, resolvedEntities);
        }
    }

    /**
     * Only records the contact; bodies can't be changed while the world is still stepping, so
     * resolution waits for resolveContacts.
     */
    @Override
    public void beginContact(Contact contact) {
        registerContact(contact, beginContacts);
    }

    @Override
    public void endContact(Contact contact) {
        resolveEndContact(contact);
    }

    /**
     * Appends to the given registry. The point is copied into a new Vector2 because the
     * ContactInfo outlives this callback.
     */
    private void registerContact(Contact contact, Array<ContactInfo> registry) {
        if (!inGameState()) {}

        Fixture fixtureA = contact.getFixtureA();
        Object aObject = fixtureA.getBody().getUserData();

        Fixture fixtureB = contact.getFixtureB();
        Object bObject = fixtureB.getBody().getUserData();

        Entity a = (Entity) aObject;
        Entity b = (Entity) bObject;

        CollisionType aType = EntityUtils.getCollisionType(a);
        CollisionType bType = EntityUtils.getCollisionType(b);

        Vector2 contactPos = new Vector2(contact.getWorldManifold().getPoints()[0]);

        ContactInfo contactInfo = Pools.obtain(ContactInfo.class);
        contactInfo.set(a, b, aType, bType, contactPos, fixtureA, fixtureB);

        registry.add(contactInfo);
    }

    private boolean inGameState() {
        return context.getStateManager().getState() != StateManager.State.PLAY;
    }

    /**
     * No per-step contact adjustment is made; only begin and end events are used.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

    /**
     * Drops queued begin contacts without dispatching them and leaves resolvedEntities as it is.
     */
    public void clear() {
        beginContacts.clear();
    }
}
