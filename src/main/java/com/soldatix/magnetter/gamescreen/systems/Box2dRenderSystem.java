/*
 * Draws the physics world's debug outlines, joints included, through the combined projection-view
 * matrix of the general layer's camera. The camera is fetched when the hero is added and dropped
 * when it is removed, and the constructor's flag decides whether the system processes at all.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.system.HeroDependantSystem;
import com.soldatix.magnetter.gamescreen.components.render.CameraComponent;

public class Box2dRenderSystem extends HeroDependantSystem {

    private final Box2DDebugRenderer renderer;
    private final World world;

    private GameContext ctx;
    private Camera camera;

    public Box2dRenderSystem(GameContext ctx, boolean enabled) {
        super(SystemPriorities.BOX2D_RENDERER);
        this.ctx = ctx;

        renderer = new Box2DDebugRenderer();
        renderer.setDrawJoints(true);

        world = ctx.getWorld();

        setProcessing(enabled);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        // The renderer is created and owned by this system, so it is released when the system
        // leaves the engine.
        renderer.dispose();
    }

    @Override
    protected void heroAdded() {
        Entity generalLayerEntity = EntityUtils.obtainGeneralLayer(ctx);
        CameraComponent cCamera = Mappers.CAMERA.get(generalLayerEntity);
        camera = cCamera.cam;
    }

    @Override
    protected void heroRemoved() {
        camera = null;
    }

    @Override
    protected void updateInternal(float delta) {
        // Needs heroAdded to have run first, since camera is only set there.
        renderer.render(world, camera.combined);
    }
}
