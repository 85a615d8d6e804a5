/*
 * Tracks entities carrying a distance-removal component. Whenever an interval timer fires, it
 * removes from the engine each tracked entity whose spatial position lies farther from the camera
 * state's position than its own allowed distance. An entity listener keeps the node map matching
 * the engine's entities, and the timer advances only by the deltas passed to update.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.CamDistanceRemovalComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;

/**
 * Periodically calculate distance between an entity spatial and a camera position.
 * Remove the entity when max distance exceeded.
 */
public class CamDistanceRemovalSystem extends EntitySystem implements EntityListener {

    /**
     * Keyed by entity so entityRemoved can drop the node directly; 32 is only the starting
     * capacity.
     */
    private final ArrayMap<Entity, Node> nodeMap = new ArrayMap<>(32);
    private final GameContext ctx;
    private final Timer timer;

    public CamDistanceRemovalSystem(GameContext ctx, float removalInterval) {
        super(SystemPriorities.CAM_DISTANCE_REMOVAL);

        this.ctx = ctx;
        this.timer = new Timer();
        timer.start(removalInterval, new TimeUpListener() {
            @Override
            public void onTimeUp() {
                // Each time-up runs one removal pass and then restarts the timer, so passes repeat
                // instead of happening once.
                performRemoval();
                timer.restart();
            }
        });
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // The family requires only the removal component, yet Node also reads the spatial
        // component, so tracked entities must carry one.
        engine.addEntityListener(Family.all(CamDistanceRemovalComponent.class).get(), this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        nodeMap.put(entity, new Node(entity));
    }

    @Override
    public void entityRemoved(Entity entity) {
        nodeMap.removeKey(entity);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        timer.update(delta);
    }

    private void performRemoval() {
        for (int i = 0; i < nodeMap.size; i++) {
            Node node = nodeMap.getValueAt(i);

            float dx = Math.abs(node.cSpacial.x - ctx.getCamState().getX());
            float dy = Math.abs(node.cSpacial.y - ctx.getCamState().getY());
            // This is the straight-line distance. An entity at (3, 4) with the camera at (0, 0)
            // gives dx 3, dy 4 and dist 5, so an allowed distance of 4 removes it while 5 keeps
            // it, because the test is strictly greater.
            float dist = (float) Math.sqrt(
                    Math.pow(dx, 2) + Math.pow(dy, 2));

            if (dist > node.cCamDist.getDistance()) {
                ctx.getEngine().removeEntity(node.entity);
            }
        }
    }

    //region data
    public static class Node {
        private static final ComponentMapper<CamDistanceRemovalComponent> COMP_MAPPER = ComponentMapper.getFor(CamDistanceRemovalComponent.class);

        /**
         * Components are captured when the entity is added, so each pass reads positions without
         * lookups.
         */
        public final Entity entity;
        public final CamDistanceRemovalComponent cCamDist;
        public final SpatialComponent cSpacial;

        public Node(Entity entity) {
            this.entity = entity;
            this.cCamDist = COMP_MAPPER.get(entity);
            this.cSpacial = Mappers.SPATIAL.get(entity);
        }
    }
    //endregion
}
