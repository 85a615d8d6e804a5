/*
 * Runs the game's EntityActionsSystem in a bare Ashley PooledEngine and checks its actions frame
 * by frame, with a GameContext proxy that answers only getEngine. addEntity gives each entity a
 * VisibilityComponent, and addAction attaches an action. run then advances the engine in 0.25 s
 * frames and writes V or H for the visible flag after each one, so the expected strings read as
 * timelines.
 */
package com.soldatix.magnetter.gamescreen.systems.entityactions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.render.VisibilityComponent;
import com.soldatix.magnetter.gamescreen.systems.entityactions.actions.Actions;
import com.soldatix.magnetter.gamescreen.systems.entityactions.actions.RemoveEntityAction;
import com.soldatix.magnetter.gamescreen.systems.entityactions.actions.drawable.ActionsDrawable;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A blink shaped like the hero's as the burst boost ends (Commands.burstActions and the debug key build it; they
 * reach the system through the full Systems, which needs the whole game), run by the game's EntityActionsSystem in
 * an Ashley engine. Frames of 0.25 s; each step of a sequence takes its own frame.
 */
public class EntityActionsTest {

    private final PooledEngine engine = new PooledEngine();
    private final GameContext ctx = (GameContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{GameContext.class}, (proxy, method, args) -> {
                if (method.getName().equals("getEngine")) {
                    return engine;
                }
                // Any other context call fails with the method's name, which shows what an action
                // needed beyond the engine.
                throw new UnsupportedOperationException(method.getName());
            });
    private final EntityActionsSystem actions = new EntityActionsSystem(ctx);

    {
        // Runs after the field initializers, so the system is in the engine before any test adds
        // entities.
        engine.addSystem(actions);
    }

    private Entity addEntity() {
        // init() must leave the entity visible: every timeline starts with V, and the
        // pooled-entity test relies on this after reuse.
        Entity entity = engine.createEntity().add(engine.createComponent(VisibilityComponent.class).init());
        engine.addEntity(entity);
        return entity;
    }

    /**
     * At 0.25 s frames, delay(1) fills 4 frames and each instant hide or show takes its own frame.
     * So hide, 0.25 s, show, 0.5 s gives HHVVV, the faster cycle gives HHVV, and the last show
     * gives one V: 23 frames in all.
     */
    private static Action blink() {
        return Actions.sequence(
                Actions.delay(1f),
                Actions.repeat(2, Actions.sequence(
                        ActionsDrawable.hide(),
                        Actions.delay(0.25f),
                        ActionsDrawable.show(),
                        Actions.delay(0.5f))),
                Actions.repeat(2, Actions.sequence(
                        ActionsDrawable.hide(),
                        Actions.delay(0.25f),
                        ActionsDrawable.show(),
                        Actions.delay(0.25f))),
                ActionsDrawable.show());
    }

    private String run(Entity entity, int frames) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < frames; i++) {
            engine.update(0.25f);
            seen.append(Mappers.VISIBILITY.get(entity).visible ? 'V' : 'H');
        }
        return seen.toString();
    }

    @Test
    public void blinkSequenceTogglesVisibilityAtItsTimesAndEndsVisible() {
        Entity hero = addEntity();
        actions.addAction(hero, blink());

        assertEquals("VVVV" + "HHVVV" + "HHVVV" + "HHVV" + "HHVV" + "V", run(hero, 23));

        // Done: the action is dropped and touches the entity no more.
        Mappers.VISIBILITY.get(hero).visible = false;
        assertEquals("HHHH", run(hero, 4));
    }

    /** A reload removes the blinking hero; the pooled entity that comes back must not go on blinking. */
    @Test
    public void removedEntityLosesItsActions() {
        Entity hero = addEntity();
        actions.addAction(hero, blink());
        // The fifth frame is the first hide, so the hero is hidden when it is removed.
        run(hero, 5);
        assertFalse(Mappers.VISIBILITY.get(hero).visible);

        engine.removeAllEntities();
        Entity next = addEntity();
        assertSame(hero, next); // the engine hands the pooled entity out again

        // A blink still attached would hide it again on the fifth of these frames, at the second
        // cycle's hide.
        assertEquals("VVVVVVVVVV", run(next, 10));
    }

    @Test
    public void nestedActionsReachTheEngineThroughTheContext() {
        Entity entity = addEntity();
        // The removal sits inside a sequence, so the context has to reach nested actions for it to
        // find the engine.
        actions.addAction(entity, Actions.sequence(Actions.delay(0.5f), new RemoveEntityAction()));

        // Two frames spend the 0.5 s delay, and the removal runs on the third.
        engine.update(0.25f);
        engine.update(0.25f);
        assertTrue(engine.getEntities().contains(entity, true));
        engine.update(0.25f);
        assertEquals(0, engine.getEntities().size());
    }
}
