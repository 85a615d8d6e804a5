/*
 * Builds a bare Ashley engine with a Box2D world instead of the running game. Gdx.graphics is
 * replaced by a proxy that answers 480 for every int-returning method, and a GameContext proxy
 * serves only the engine, the world and entity and component creation. A gravity-free circular
 * dynamic body is made at the track's position, wrapped in an entity with spatial and physics
 * components, and connected to the track. path advances the engine in 0.5 s steps and records the
 * block's x each frame, asserting that y stays at 1.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.WorldWrapper;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.LayerFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.systems.Box2dMotionSystem;
import com.soldatix.magnetter.gamescreen.systems.Box2dWorldStepSystem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

/**
 * A block joined to a sliding track (as the spiked-block generators build it), moved by the game's
 * SlidingTrackController and SlidingTrackJointController in the order Systems adds them, with the Box2D step.
 * The track sits at (2, 1) and runs from (-1, 0) to (1, 0) at 1 unit/s, not looped; frames of 0.5 s.
 */
public class SlidingTrackTest {

    private final PooledEngine engine = new PooledEngine();
    private WorldWrapper world;
    private Graphics previousGraphics;
    private Entity track;
    private Entity block;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        // Natives must be loaded before any Box2D world is created.
        GdxNativesLoader.load();
        // Gdx.graphics is static; it is saved so tearDown can restore it.
        previousGraphics = Gdx.graphics;
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Graphics.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 480 : null);
        world = new WorldWrapper();
        GameContext ctx = (GameContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GameContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getEngine": return engine;
                        case "getWorld": return world.getWorld();
                        case "createEntity": return engine.createEntity();
                        case "createComponent": return engine.createComponent((Class<? extends Component>) args[0]);
                        // Any other use of the context fails loudly instead of returning null.
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
        // Systems are added in this order to match Systems: world step, body motion, then the two
        // track controllers.
        engine.addSystem(new Box2dWorldStepSystem(world));
        engine.addSystem(new Box2dMotionSystem());
        engine.addSystem(new SlidingTrackController(ctx));
        engine.addSystem(new SlidingTrackJointController(ctx));
        engine.addEntity(LayerFactory.createGeneralLayer(ctx));

        // The points are offsets from the track position, so the block's x runs between 2 - 1 = 1
        // and 2 + 1 = 3.
        track = SlidingTrack.create(2f, 1f, 1f, Array.with(new Vector2(-1f, 0f), new Vector2(1f, 0f)), false, ctx);
        // Gravity scale 0 means only the track moves the body, which keeps y at 1.
        Body body = BodyBuilder.dynamicBody(world.getWorld(), 2f, 1f, 0f)
                .gravityScale(0f)
                .fixture()
                .circleShape(0.55f)
                .build()
                .build();
        block = engine.createEntity()
                .add(engine.createComponent(SpatialComponent.class).init(2f, 1f, 0f))
                .add(engine.createComponent(PhysicsComponent.class).init(body));
        // Connected before either entity is added to the engine.
        EntityUtils.connectToTrack(block, track, ctx);
        engine.addEntity(track);
        engine.addEntity(block);
    }

    @After
    public void tearDown() {
        // Frees the Box2D world; the natives stay loaded.
        world.dispose();
        Gdx.graphics = previousGraphics;
    }

    private String path(int frames) {
        StringBuilder xs = new StringBuilder();
        for (int i = 0; i < frames; i++) {
            engine.update(0.5f);
            SpatialComponent sp = Mappers.SPATIAL.get(block);
            assertEquals(1f, sp.y, 1e-4f);
            // Rounds to two decimals, for example 2.7499 × 100 rounds to 275, giving 2.75.
            xs.append(xs.length() == 0 ? "" : " ").append(Math.round(sp.x * 100) / 100f);
        }
        return xs.toString();
    }

    /**
     * Worked: the segment is 2 units long at 1 unit/s, so one pass takes 4 frames, and x = 1 + 2 ×
     * fraction gives 1.25, 2.0, 2.75, 3.0.
     */
    @Test
    public void jointFollowsItsTrackAndTurnsBackAtTheEnd() {
        // Eased along the segment: 0.125, 0.5, 0.875, 1 of the way, then back.
        assertEquals("1.25 2.0 2.75 3.0 2.75 2.0 1.25 1.0 1.25", path(9));
    }

    @Test
    public void disconnectedBlockStaysWhereItWas() {
        // Two frames leave the block at x 2.0 before it is disconnected.
        path(2);
        EntityUtils.tryDisconnectFromTrack(block);

        assertEquals("2.0 2.0 2.0", path(3));
    }
}
