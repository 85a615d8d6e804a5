/*
 * Places numbered height marks on both side walls as the hero climbs, and removes marks left far
 * below. Entering PLAY builds a fresh Producer and Destroyer and registers the Destroyer as an
 * engine listener for mark entities; leaving DEATH unregisters it and drops both. update passes
 * each frame's delta to whichever pair exists. The Producer spawns a left and a right mark at each
 * HEIGHT_STEP up to CREATION_DISTANCE above the hero, and the Destroyer now and then removes marks
 * more than DELETION_DISTANCE below the hero.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.LayerOrder;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.InfoComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.AtlasRefComponent;
import com.soldatix.magnetter.gamescreen.components.render.CameraComponent;
import com.soldatix.magnetter.gamescreen.components.render.DrawOrderComponent;
import com.soldatix.magnetter.gamescreen.components.render.HeightMarkRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.LayerComponent;
import com.soldatix.magnetter.gamescreen.components.render.VisibilityComponent;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;

public class WallMarksController extends BaseController implements EventHandler {

    private Producer producer;
    private Destroyer destroyer;

    public WallMarksController(GameContext ctx) {
        super(ctx);
        // Processing is switched on so the engine keeps calling update each frame; update does
        // nothing until a run has started.
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        ctx.getEventManager().addHandler(this, GameStateChangedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        // Removing the handler here keeps a detached controller from reacting to later state
        // changes.
        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof GameStateChangedInfo) {
            GameStateChangedInfo i = (GameStateChangedInfo) info;
            // The two checks are independent, not else-if, so each is tested against every state
            // change. Leaving DEATH is handled first, so a DEATH to PLAY change ends the old run
            // before the new one starts.
            if (i.oldState == StateManager.State.DEATH) {
                onGameFinished();
            }
            if (i.newState == StateManager.State.PLAY) {
                onGameStarted();
            }
        }
    }

    @Override
    public void update(float delta) {
        // Both are null before the first PLAY state and after DEATH is left, so between runs no
        // marks are made or removed.
        if (producer != null) producer.update(delta);
        if (destroyer != null) destroyer.update(delta);
    }

    private void onGameStarted() {
        producer = new Producer(ctx);
        destroyer = new Destroyer(ctx);
        // The listener is registered before any Producer.update can run, so every mark the
        // Producer adds is reported to entityAdded.
        ctx.getEngine().addEntityListener(Destroyer.FAMILY, destroyer);
    }

    private void onGameFinished() {
        // The listener is unregistered before the reference is dropped; otherwise the engine would
        // keep calling a discarded Destroyer.
        ctx.getEngine().removeEntityListener(destroyer);
        producer = null;
        destroyer = null;
    }

    /**
     * Spawner for one run; zeroY fixes the hero's starting y, so mark labels count the height
     * climbed in this run.
     */
    private static class Producer {

        private static final float CREATION_DISTANCE = 30;
        private static final float HEIGHT_STEP = 10;

        private final PooledEngine engine;
        private final SpatialComponent cHeroSpatial;
        private final float zeroY;
        private final Entity layer;
        private final CameraComponent cLayerCam;

        /**
         * The constructor replaces the -1 with the hero's starting y, so the first mark appears
         * one step above it.
         */
        private float lastCreatedY = -1;

        public Producer(GameContext ctx) {
            engine = ctx.getEngine();
            cHeroSpatial = Mappers.SPATIAL.get(ctx.getHero());
            zeroY = cHeroSpatial.y;

            layer = EntityUtils.findLayerByOrder(LayerOrder.SIDE_WALLS, ctx);
            cLayerCam = Mappers.CAMERA.get(layer);

            lastCreatedY = cHeroSpatial.y;
        }

        /**
         * This loops instead of spawning one mark per call, so a large jump in one frame fills
         * every skipped step. With the hero starting at y = 5, lastCreatedY goes 15, 25, 35 and
         * makes marks for heights 10, 20 and 30. It stops because 35 is not below 5 + 30. Nothing
         * spawns while the hero falls.
         */
        public void update(float delta) {
            while (lastCreatedY < cHeroSpatial.y + CREATION_DISTANCE) {
                lastCreatedY += HEIGHT_STEP;
                createMark(lastCreatedY - zeroY);
            }
        }

        private void createMark(float height) {
            // Adding 0.5 and truncating rounds the positive height to the nearest whole number,
            // which absorbs float error from repeated steps.
            int heightValue = (int)(0.5f + height);
            // Scaling by the layer's parallaxY moves the world height into side-wall layer
            // coordinates. For example, zeroY 5, height 10 and parallaxY 0.5 give y = 7.5.
            float y = (zeroY + heightValue) * cLayerCam.parallaxY;

            float xLeft = -0.75f;
            float xRight = 8.75f;

            // Each wall gets its own entity with freshly created components, because pooled
            // components belong to one entity and go back to the pool when it is removed.
            HeightMarkRenderComponent cHeight = engine.createComponent(HeightMarkRenderComponent.class).init(heightValue);
            Entity entity  = engine.createEntity()
                    .add(cHeight)
                    .add(engine.createComponent(SpatialComponent.class).init(xLeft, y))
                    .add(engine.createComponent(InfoComponent.class).init("Height mark: " + heightValue))
                    .add(engine.createComponent(DrawOrderComponent.class).init())
                    .add(engine.createComponent(VisibilityComponent.class).init())
                    .add(engine.createComponent(AtlasRefComponent.class).init())
                    .add(engine.createComponent(LayerComponent.class).init(layer));
            engine.addEntity(entity);

            cHeight = engine.createComponent(HeightMarkRenderComponent.class).init(heightValue);
            entity  = engine.createEntity()
                    .add(cHeight)
                    .add(engine.createComponent(SpatialComponent.class).init(xRight, y))
                    .add(engine.createComponent(InfoComponent.class).init("Height mark: " + heightValue))
                    .add(engine.createComponent(DrawOrderComponent.class).init())
                    .add(engine.createComponent(VisibilityComponent.class).init())
                    .add(engine.createComponent(AtlasRefComponent.class).init())
                    .add(engine.createComponent(LayerComponent.class).init(layer));
            engine.addEntity(entity);
        }
    }

    /**
     * Keeps a map of live mark entities to their SpatialComponent, filled by the engine's listener
     * callbacks, so each check scans only marks.
     */
    private static class Destroyer implements EntityListener, TimeUpListener {

        private static final float DELETION_DISTANCE = 20;
        private static final float UPDATE_INTERVAL = 5;
        public static final Family FAMILY = Family.all(HeightMarkRenderComponent.class, SpatialComponent.class).get();

        private final ArrayMap<Entity, SpatialComponent> marksMap = new ArrayMap<>();
        private final PooledEngine engine;
        private final float layerYParallax;
        private final Timer updateTimer;
        private final SpatialComponent cHeroSpatial;

        public Destroyer(GameContext ctx) {
            engine = ctx.getEngine();
            layerYParallax = Mappers.CAMERA.get(EntityUtils.findLayerByOrder(LayerOrder.SIDE_WALLS, ctx)).parallaxY;

            updateTimer = new Timer();
            // The first check waits DELETION_DISTANCE; after that, onTimeUp reschedules every
            // UPDATE_INTERVAL, so marks are culled in batches rather than each frame.
            updateTimer.start(DELETION_DISTANCE, this);

            cHeroSpatial = Mappers.SPATIAL.get(ctx.getHero());
        }

        @Override
        public void entityAdded(Entity entity) {
            marksMap.put(entity, Mappers.SPATIAL.get(entity));
        }

        @Override
        public void entityRemoved(Entity entity) {
            marksMap.removeKey(entity);
        }

        public void update(float delta) {
            updateTimer.update(delta);
        }

        @Override
        public void onTimeUp() {
            for (int i = 0; i < marksMap.size; i++) {
                SpatialComponent spatial = marksMap.getValueAt(i);
                // Dividing by parallaxY undoes createMark's scaling and recovers world y. For
                // example, y 7.5 at parallax 0.5 is world 15, removed once the hero is above 35.
                if (cHeroSpatial.y - spatial.y / layerYParallax > DELETION_DISTANCE) {
                    engine.removeEntity(marksMap.getKeyAt(i));
                }
            }

            // Restarting here makes the check repeat; without it the scan would run only once.
            updateTimer.start(UPDATE_INTERVAL, this);
        }
    }
}
