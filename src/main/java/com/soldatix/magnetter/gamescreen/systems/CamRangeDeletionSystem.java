/*
 * Removes entities that have moved outside a fixed-size window centred on the camera, checking
 * once per period. An entity listener keeps a local list of entities that have both spatial and
 * cam-range-deletion components. update only advances a timer. Each time the timer runs out, it is
 * restarted and every listed entity's position is tested against a WIDTH by HEIGHT rectangle
 * around the camera. Entities outside that rectangle are removed from the engine.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.CameraState;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.CamRangeDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;

public class CamRangeDeletionSystem extends EntitySystem implements TimeUpListener, EntityListener {

    // Config
    public static float WIDTH = 40;
    /**
     * Window size in world units. A width of 40 and a height of 60 reach 20 to each side of the
     * camera and 30 above and below it.
     */
    public static float HEIGHT = 60;
    public static float PERIOD = 1f; // seconds

    private final Rectangle tmpRect = new Rectangle();
    private final GameContext ctx;
    private final CameraState camState;
    private final Array<Entity> entities;

    private final Timer timer;
    private final Family family;

    public CamRangeDeletionSystem(GameContext ctx) {
        // Priority 410 sets this system's place in the engine's update order.
        super(410);

        this.ctx = ctx;
        camState = ctx.getCamState();
        entities = new Array<>();

        timer = new Timer();
        // This start reads PERIOD once, and every restart in onTimeUp reads it again, so a change
        // takes effect from the next cycle.
        timer.start(PERIOD, this);

        family = Family.all(SpatialComponent.class, CamRangeDeletionComponent.class).get();
    }

    @Override
    public void addedToEngine(Engine engine) {
        // Listening on the family keeps the list current without scanning the engine every tick.
        ctx.getEngine().addEntityListener(family, this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        ctx.getEngine().removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        entities.add(entity);
    }

    @Override
    public void entityRemoved(Entity entity) {
        entities.removeValue(entity, true);
    }

    @Override
    public void update(float deltaTime) {
        timer.update(deltaTime);
    }

    @Override
    public void onTimeUp() {
        // The timer restarts first, so checks keep repeating every PERIOD seconds even when the
        // list is empty and the method returns early.
        timer.start(PERIOD, this);

        if (entities.size == 0) return;

        // With the camera at (100, 50), the rectangle spans x from 80 to 120 and y from 20 to 80.
        Rectangle rect = tmpRect.set(
                camState.getX() - WIDTH * 0.5f,
                camState.getY() - HEIGHT * 0.5f,
                WIDTH,
                HEIGHT);

        for (Entity entity : entities) {
            SpatialComponent spatial = Mappers.SPATIAL.get(entity);

            if (!rect.contains(spatial.x, spatial.y)) {
                // Out of camera range. It's time for removal...
                ctx.getEngine().removeEntity(entity);

                System.out.println("Entity removed by CamRangeDeletion");
            }
        }
    }
}
