/*
 * Manages blade trap entities: for each one added to the engine it creates a behavior and an
 * animation node, keyed by the entity, and removes both when the entity leaves. Its update runs
 * every frame, unlike the base controller default, and advances all behaviors. Events are routed
 * to these per-entity objects. Animation requests go to the entity's animation node, while destroy
 * events and lightning hits on a blade trap call the behavior's brake.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.magnetter.common.behavior.BehaviorCollection;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.traps.BladeTrapBehavior;
import com.soldatix.magnetter.gamescreen.components.objects.BladeTrapComponent;
import com.soldatix.magnetter.gamescreen.events.BladeTrapAnimationInfo;
import com.soldatix.magnetter.gamescreen.events.BladeTrapDestroyedInfo;
import com.soldatix.magnetter.gamescreen.events.spells.LightningSpellHitInfo;

public class BladeTrapController extends BaseController implements EntityListener, EventHandler {

    private static final Family family = Family.all(BladeTrapComponent.class).get();

    private final BehaviorCollection<BladeTrapBehavior> behaviors = new BehaviorCollection<BladeTrapBehavior>();

    private final ArrayMap<Entity, BladeTrapAnimationNode> animCtrlMap = new ArrayMap<Entity, BladeTrapAnimationNode>(16);

    public BladeTrapController(GameContext ctx) {
        super(ctx);

        // Turned back on because the behaviors must be stepped each frame.
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        engine.addEntityListener(family, this);

        ctx.getEventManager().addHandler(this,
                BladeTrapAnimationInfo.class, BladeTrapDestroyedInfo.class, LightningSpellHitInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeEntityListener(this);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof BladeTrapAnimationInfo) {
            BladeTrapAnimationInfo i = (BladeTrapAnimationInfo) info;
            // The node is looked up by the source entity, so this event has to be sent with the
            // trap entity as its source.
            animCtrlMap.get(source).handleAnimation(i);

        } else if (info instanceof BladeTrapDestroyedInfo) {
            handleTrapDestruction(((BladeTrapDestroyedInfo) info).item);

        } else if (info instanceof LightningSpellHitInfo) {
            handleLightingSpell((LightningSpellHitInfo) info);

        }
    }

    private void handleLightingSpell(LightningSpellHitInfo info) {
        // Only the LOGIC phase acts, and only when the target has a blade trap component, since
        // lightning can hit other entities too.
        if (info.phase == LightningSpellHitInfo.Phase.LOGIC) {
            if (Mappers.BLADE_TRAP.has(info.target)) {
                handleTrapDestruction(info.target);
            }
        }
    }

    private void handleTrapDestruction(Entity trap) {
        BladeTrapBehavior behavior = behaviors.get(trap);
        behavior.brake();
    }

    @Override
    public void entityAdded(Entity entity) {
        // Behavior and animation node are created together and share the entity as key, so both
        // lookups work for the same trap.
        behaviors.add(entity, new BladeTrapBehavior(entity, ctx));
        animCtrlMap.put(entity, new BladeTrapAnimationNode(ctx, entity));
    }

    @Override
    public void entityRemoved(Entity entity) {
        behaviors.remove(entity);
        // Disposing the node unregisters its skeleton animation listener.
        animCtrlMap.removeKey(entity).dispose();
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        // Steps every registered trap behavior with the frame delta.
        behaviors.update(deltaTime);
    }

}
