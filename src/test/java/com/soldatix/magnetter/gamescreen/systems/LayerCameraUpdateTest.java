/*
 * An instance initializer loads the natives, reports an 800x480 screen through a Graphics proxy,
 * and builds one CameraState from a GameContext proxy that serves the state and entity and
 * component creation. The test creates layers, sets position, scale and angle on the state, runs
 * two engine frames and checks every layer camera.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.soldatix.magnetter.gamescreen.CameraState;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.LayerOrder;
import com.soldatix.magnetter.gamescreen.common.entity.LayerFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

/** The shared CameraState copied into the layer cameras by the game's LayerCameraUpdateSystem, on an 800x480 screen. */
public class LayerCameraUpdateTest {

    /**
     * Field initializers run before the initializer block, so this captures the real Graphics
     * before it is replaced.
     */
    private final Graphics previousGraphics = Gdx.graphics;
    private final PooledEngine engine = new PooledEngine();
    /**
     * The one-slot array lets the context return a CameraState that is built with that same
     * context.
     */
    private final CameraState[] camState = new CameraState[1];

    @SuppressWarnings("unchecked")
    private final GameContext ctx = (GameContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{GameContext.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getCamState": return camState[0];
                    case "createEntity": return engine.createEntity();
                    case "createComponent": return engine.createComponent((Class<? extends Component>) args[0]);
                    default: throw new UnsupportedOperationException(method.getName());
                }
            });

    {
        GdxNativesLoader.load();
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Graphics.class},
                (proxy, method, args) -> method.getName().equals("getWidth") ? 800
                        : method.getName().equals("getHeight") ? 480 : null);
        // Built after Gdx.graphics is replaced, so the state sees 800x480.
        camState[0] = new CameraState(ctx);
    }

    @After
    public void tearDown() {
        Gdx.graphics = previousGraphics;
    }

    private static Camera cam(Entity layer) {
        return Mappers.CAMERA.get(layer).cam;
    }

    @Test
    public void cameraStateFeedsEveryLayerCameraWithItsParallax() {
        // Layers are built before the first resize: the start PPU gives them a 10 x 6 view.
        Entity general = LayerFactory.createGeneralLayer(ctx);
        assertEquals(10f, cam(general).viewportWidth, 1e-4f);
        assertEquals(6f, cam(general).viewportHeight, 1e-4f);
        engine.addEntity(general);
        engine.addSystem(new LayerCameraUpdateSystem(ctx));
        // Added after the system, to check that a layer joining later is still fed.
        Entity sideWalls = LayerFactory.createLayer("Side wall layer", 1f, 1.1f, LayerOrder.SIDE_WALLS, ctx);
        engine.addEntity(sideWalls);

        CameraState state = camState[0];
        state.setX(2f);
        state.setY(10f);
        state.setScale(1.5f);
        state.setAngle(90f);
        engine.update(0.016f);
        // Two frames, so a rotation applied once per frame would show.
        engine.update(0.016f);

        for (Entity layer : new Entity[]{general, sideWalls}) {
            Camera cam = cam(layer);
            assertEquals(2f, cam.position.x, 1e-4f);
            // Scale 1.5 on the start view of 10 × 6 gives 15 × 9.
            assertEquals(15f, cam.viewportWidth, 1e-4f);
            assertEquals(9f, cam.viewportHeight, 1e-4f);
            // Turned by the state's angle once, not once per frame.
            assertEquals(-1f, cam.up.x, 1e-4f);
            assertEquals(0f, cam.up.y, 1e-4f);
        }
        assertEquals(10f, cam(general).position.y, 1e-4f);
        // Worked: the side-wall layer's 1.1 factor gives y = 10 × 1.1 = 11, while its factor of 1
        // leaves x at 2.
        assertEquals(11f, cam(sideWalls).position.y, 1e-4f);
    }
}
