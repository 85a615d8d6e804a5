/*
 * Draws every drawable entity, grouped by the layer entity its LayerComponent points to. Engine
 * listeners keep a map from layer entities to LayerNode objects, sorted by layer draw order, and
 * each node maps its drawable entities to pooled DrawableRenderer instances chosen by which
 * drawable component the entity carries. Each update walks the layers in map order, sets the layer
 * camera's matrix on the shared batch and calls the visible renderers between one begin and end. A
 * drawable moves to another layer through a per-entity DrawableChangeLayerInfo event, and a
 * ForceUpdateRenderOrderInfo event re-sorts layers and their drawables after draw orders change.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.common.CommonUtils;
import com.soldatix.magnetter.common.ValueArrayMap;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Families;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.render.BackTilesRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.BlackHoleRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.CameraComponent;
import com.soldatix.magnetter.gamescreen.components.render.DrawOrderComponent;
import com.soldatix.magnetter.gamescreen.components.render.FrameAnimationComponent;
import com.soldatix.magnetter.gamescreen.components.render.HeightMarkRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.LayerComponent;
import com.soldatix.magnetter.gamescreen.components.render.LightningRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.ParticleEffectComponent;
import com.soldatix.magnetter.gamescreen.components.render.SideWallsRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonComponent;
import com.soldatix.magnetter.gamescreen.components.render.SlidingTrackRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.TextureComponent;
import com.soldatix.magnetter.gamescreen.components.render.TextureRegionComponent;
import com.soldatix.magnetter.gamescreen.components.render.VisibilityComponent;
import com.soldatix.magnetter.gamescreen.events.DrawableChangeLayerInfo;
import com.soldatix.magnetter.gamescreen.events.ForceUpdateRenderOrderInfo;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class DrawableRenderSystem extends EntitySystem implements EventHandler {

    private static final String LOG_TAG = "DrawableRenderSystem";

    /**
     * Lookup table from drawable component type to renderer type; an entity gets the renderer
     * belonging to the first key it carries, and an entity carrying none of these keys gets no
     * renderer.
     */
    private static final Map<Class<? extends Component>, Class<? extends DrawableRenderer>> drawableToRendererMap = new HashMap<>();
    static {
        drawableToRendererMap.put(TextureComponent.class, TextureRenderer.class);
        drawableToRendererMap.put(TextureRegionComponent.class, TextureRegionRenderer.class);
        drawableToRendererMap.put(ParticleEffectComponent.class, ParticleRenderer.class);
        drawableToRendererMap.put(SkeletonComponent.class, SkeletonDrawableRenderer.class);
        drawableToRendererMap.put(FrameAnimationComponent.class, FrameAnimationRenderer.class);
        drawableToRendererMap.put(SideWallsRenderComponent.class, SideWallsRenderer.class);
        drawableToRendererMap.put(BackTilesRenderComponent.class, BackTilesRenderer.class);
        drawableToRendererMap.put(BlackHoleRenderComponent.class, BlackHoleRenderer.class);
        drawableToRendererMap.put(LightningRenderComponent.class, LightningRenderer.class);
        drawableToRendererMap.put(HeightMarkRenderComponent.class, HeightMarkRenderer.class);
        drawableToRendererMap.put(SlidingTrackRenderComponent.class, SlidingTrackRenderer.class);
    }

    /**
     * Scans the table keys for a component present on the entity and obtains an instance of the
     * matching renderer class from libGDX's per-class reflection pool, so each renderer class
     * needs a no-argument constructor; logs and returns null when no key matches. HashMap
     * iteration order is unspecified, so if an entity carries two mapped components, which one is
     * chosen does not follow the order of the put calls above.
     */
    private static DrawableRenderer createDrawableRenderer(Entity entity) {
        DrawableRenderer renderer = null;

        // Reveal matching drawable component.
        Class<? extends Component> renderComponentClass = null;
        for (Class<? extends Component> componentClass : drawableToRendererMap.keySet()) {
            if (entity.getComponent(componentClass) != null) {
                renderComponentClass = componentClass;
                break;
            }
        }

        if (renderComponentClass == null) {
            Gdx.app.log(LOG_TAG, "Entity hasn't one of declared components to assign proper renderer" + entity);
        } else {
            Class<? extends DrawableRenderer> rendererClass = drawableToRendererMap.get(renderComponentClass);
            if (rendererClass == null) {
                Gdx.app.log(LOG_TAG, "Can't find declared renderer for component: " + renderComponentClass.getClass().getSimpleName());
            } else{
                // The instance may be a reused one, so the caller must call initialize before use;
                // it goes back to the same pool through Pools.free in removeDrawable.
                renderer = Pools.obtain(rendererClass);
            }
        }

        return renderer;
    }

    private final GameContext ctx;
    private final Batch batch;
    private final Family layerFamily;
    private final Family drawableFamily;
    /**
     * Layer entity to its node; update and reassignment read it by index, so the order left by
     * sorting with layerComparator is the order in which layers are drawn.
     */
    private final ValueArrayMap<Entity, LayerNode> layerMap;
    /**
     * Nodes are reused: freeing one runs reset, which clears its renderer map and its component
     * references.
     */
    private final Pool<LayerNode> layerPool = new LayerNodePool();
    private final Comparator<LayerNode> layerComparator;
    private final LayerListener layerListener;
    private final DrawableListener drawableListener;
    private final RenderLogger renderLogger = new RenderLogger();

    /**
     * The batch is taken from the context once; renderers fetch the same batch in their own
     * initialize, so the begin/end pairs in update bracket their draws.
     */
    public DrawableRenderSystem(GameContext ctx) {
        super(SystemPriorities.DRAWABLE_RENDER);
        this.ctx = ctx;
        this.batch = ctx.getBatch();
        this.layerFamily = Families.LAYER_FAMILY;
        this.drawableFamily = Families.DRAWABLE_FAMILY;
        this.layerMap = new ValueArrayMap<>();
        this.layerComparator = new LayerComparator();
        this.layerListener = new LayerListener();
        this.drawableListener = new DrawableListener();
    }

    /**
     * Registers for the global re-sort event and for both families' listeners, then replays the
     * entities that are already present.
     */
    @Override
    public void addedToEngine(Engine engine) {
        ctx.getEventManager().addHandler(this, ForceUpdateRenderOrderInfo.class);
        engine.addEntityListener(layerFamily, layerListener);
        engine.addEntityListener(drawableFamily, drawableListener);

        // If adding to engine not right after engine's initialization, there is a chance that there are already entities in layers
        // and drawable families. Manually forcing listeners to process them.
        layerMap.clear();
        // Layers must be replayed before drawables, because a drawable's node is found through its
        // layer entity; a drawable whose node is missing is only logged and gets no renderer.
        for (Entity entity : engine.getEntitiesFor(layerFamily)) {
            layerListener.entityAdded(entity);
        }
        for (Entity entity : engine.getEntitiesFor(drawableFamily)) {
            drawableListener.entityAdded(entity);
        }
    }

    /**
     * Undoes the registrations; layerMap keeps its nodes until the next addedToEngine clears it.
     */
    @Override
    public void removedFromEngine(Engine engine) {
        ctx.getEventManager().removeHandler(this);
        engine.removeEntityListener(layerListener);
        engine.removeEntityListener(drawableListener);
    }

    /**
     * Sorting otherwise happens only when a layer or renderer is added, so after draw order values
     * change, this event brings both levels back in line: the layers first, then each layer's
     * drawables.
     */
    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof ForceUpdateRenderOrderInfo) {
            layerMap.sort(layerComparator);
            for (LayerNode layerNode : layerMap.getValues()) {
                layerNode.sortDrawables();
            }
        }
    }

    @Override
    public void update(float delta) {
        if (layerMap.size() == 0) return;

        // Render each layer.
        for (int i = 0; i < layerMap.size(); i++) {
            LayerNode layer = layerMap.getValueAt(i);
            // A hidden layer, or one with no renderers, skips begin/end entirely and costs no
            // batch work.
            if (!layer.visibility.visible) continue;
            if (layer.rendererMap.size() == 0) continue;

            // Each layer can have its own camera, so its projection is set before begin, and each
            // layer's draws are flushed by its own end.
            batch.setProjectionMatrix(layer.camera.cam.combined);
            batch.begin();

            for (int j = 0; j < layer.rendererMap.size(); j++) {
                DrawableRenderer renderer = layer.rendererMap.getValueAt(j);

                // Visibility is checked per renderer every frame, so a hidden drawable keeps its
                // place in the order; renderers that advance state inside render, such as frame
                // animations, do not advance while hidden.
                if (renderer.isVisible()) {
                    renderer.render(delta);
                }
            }

            batch.end();
        }
    }

    private class LayerListener implements EntityListener {
        @Override
        public void entityAdded(Entity entity) {
            // The node keeps references to the layer's order, camera and visibility components, so
            // later changes to those components take effect without rebuilding the node; the map
            // is re-sorted on every add so that index order stays draw order.
            LayerNode layerNode = layerPool.obtain();
            layerNode.initialize(ctx, entity);
            layerMap.put(entity, layerNode);
            layerMap.sort(layerComparator);
        }

        @Override
        public void entityRemoved(Entity entity) {
            // Removing a layer also asks the context to remove every drawable entity still
            // attached to it, and then the node is returned to the pool.
            LayerNode layerNode = layerMap.remove(entity);
            if (layerNode != null) {
                Array<Entity> drawableEntities = layerNode.rendererMap.getKeys();
                for (Entity drawableEntity : drawableEntities) {
                    ctx.removeEntity(drawableEntity);
                }
                drawableEntities.clear();

                layerPool.free(layerNode);
            } else {
                Gdx.app.error(LOG_TAG, "Can't find appropriate LayerNode for removed layer entity: " + Mappers.INFO.get(entity));
            }
        }
    }

    /**
     * Builds and tears down renderers for drawable entities, and moves a renderer to another layer
     * when its entity reports a layer change.
     */
    private class DrawableListener implements EntityListener, EventHandler {
        @Override
        public void entityAdded(Entity entity) {
            // The handler is registered per entity, so a DrawableChangeLayerInfo sent for this
            // drawable reaches handle with the drawable as source.
            ctx.getEventManager().addEntityHandler(entity, this, DrawableChangeLayerInfo.class);

            LayerNode layer = findLayerNode(entity);
            if (layer != null) {
                layer.addDrawable(entity);
            } else {
                // Reached when the layer entity named by the LayerComponent has no node, for
                // example when the drawable is added before its layer; the drawable then gets no
                // renderer.
                LayerComponent layerComponent = Mappers.LAYER.get(entity);
                String expectedLayer = Mappers.INFO.get(layerComponent.layerEntity).toString();
                Gdx.app.error(LOG_TAG, "Can't find appropriate LayerNode for added drawable entity. Expected layer: " + expectedLayer);
            }
        }

        @Override
        public void entityRemoved(Entity entity) {
            ctx.getEventManager().removeEntityHandler(entity, this);

            // The lookup goes through the current LayerComponent, so the renderer is found only in
            // the layer that the component names at this moment.
            LayerNode layer = findLayerNode(entity);
            if (layer != null) {
                layer.removeDrawable(entity);
            }
        }

        @Override
        public void handle(EventInfo info, Entity source) {
            reassignRendererToNewLayer(source);
        }

        /**
         * Precondition: the entity has a LayerComponent; drawables and layers are linked only
         * through its layerEntity field.
         */
        private LayerNode findLayerNode(Entity entity) {
            LayerComponent layerComponent = Mappers.LAYER.get(entity);
            return layerMap.get(layerComponent.layerEntity);
        }

        /**
         * Expects the drawable's LayerComponent to name the new layer already, so the old layer
         * cannot be found through it and every node is searched for the renderer instead. The same
         * renderer object is moved, so its cached components and its pool stay the same.
         */
        private void reassignRendererToNewLayer(Entity drawable) {
            if (!drawableFamily.matches(drawable)) {
                throw new IllegalStateException("Entity is not drawable");
            }

            if (layerMap.size() == 0) {
                throw new IllegalStateException("There is no any layer");
            }

            LayerNode oldLayer = null;
            DrawableRenderer renderer = null;

            for (int i = 0; i < layerMap.size(); i++) {
                LayerNode layer = layerMap.getValueAt(i);
                renderer = layer.findRenderer(drawable);
                if (renderer != null) {
                    oldLayer = layer;
                    break;
                }
            }

            if (renderer == null) {
                throw new IllegalStateException("No associated renderer");
            }

            LayerNode newLayer = findLayerNode(renderer.entity);

            oldLayer.detachRenderer(renderer);
            // Only attach re-sorts; the target layer is sorted with the moved renderer included.
            newLayer.attachRenderer(renderer);
        }
    }

    /**
     * Ascending layer draw order: a layer with order 10 against one with 20 gives 10 - 20 = -10,
     * so the order-10 layer is drawn before the other one.
     */
    private static class LayerComparator implements Comparator<LayerNode> {
        @Override
        public int compare(LayerNode l, LayerNode r) {
            return l.order.order - r.order.order;
        }
    }

    private static class LayerNodePool extends Pool<LayerNode> {
        @Override
        protected LayerNode newObject() {
            return new LayerNode();
        }
    }

    /**
     * Per-layer state: references to the layer entity's components, plus the ordered map from each
     * drawable entity to its renderer.
     */
    private static class LayerNode implements Pool.Poolable {
        private GameContext ctx;
        private DrawOrderComponent order;
        private CameraComponent camera;
        private VisibilityComponent visibility;
        private final ValueArrayMap<Entity, DrawableRenderer> rendererMap;

        public LayerNode() {
            rendererMap = new ValueArrayMap<>(128);
        }

        public void initialize(GameContext ctx, Entity entity) {
            this.ctx = ctx;
            this.order = Mappers.ORDER.get(entity);
            this.camera = Mappers.CAMERA.get(entity);
            this.visibility = Mappers.VISIBILITY.get(entity);
        }

        @Override
        public void reset() {
            rendererMap.clear();
            ctx = null;
            order = null; camera = null;
            visibility = null;
        }

        /**
         * Creates, initializes and attaches a renderer; an entity with no mapped component is
         * logged and skipped, so it is never drawn.
         */
        public void addDrawable(Entity entity) {
            DrawableRenderer renderer = createDrawableRenderer(entity);
            if (renderer == null) {
                Gdx.app.error("RenderSystem", "Entity has been skipped. Unknown Drawable. Entity: " + EntityUtils.toString(entity));
                return;
            }
            renderer.initialize(ctx, entity);
            attachRenderer(renderer);
        }

        /**
         * Freeing returns the renderer to its class pool, where reset clears its references, so
         * the same object can later serve another entity.
         */
        public void removeDrawable(Entity entity) {
            DrawableRenderer renderer = rendererMap.get(entity);
            if (renderer != null) {
                detachRenderer(renderer);
                Pools.free(renderer);
            } else {
                Gdx.app.error(LOG_TAG, "Can't find appropriate DrawableRenderer to remove from layer. Drawable entity: " + EntityUtils.toString(entity));
            }
        }

        /**
         * Keyed by the renderer's own entity; sorting on every attach keeps draw order without a
         * per-frame sort, at the cost of a full sort for each added drawable.
         */
        public void attachRenderer(DrawableRenderer renderer) {
            rendererMap.put(renderer.entity, renderer);
            sortDrawables();
        }

        public void detachRenderer(DrawableRenderer renderer) {
            rendererMap.removeByValue(renderer);
        }

        public DrawableRenderer findRenderer(Entity drawable) {
            return rendererMap.get(drawable);
        }

        public void sortDrawables() {
            rendererMap.sort(RENDERER_COMPARATOR);
        }

        static final Comparator<DrawableRenderer> RENDERER_COMPARATOR = new RendererComparator();
        /**
         * Orders renderers by draw order and then by atlas path, so drawables of equal order that
         * share an atlas sit next to each other in the batch. Example: orders 5 and 3 give 2,
         * which puts the order-3 renderer first; with both at 5, the atlas paths decide.
         */
        private static class RendererComparator implements Comparator<DrawableRenderer> {
            @Override
            public int compare(DrawableRenderer l, DrawableRenderer r) {
                /*
                    1. Sort by draw orders.
                    2. Sort alphabetically, by atlas path.
                 */
                int depth = l.getRenderOrder() - r.getRenderOrder();
                if (depth == 0) {
                    depth = CommonUtils.compare(l.getAtlasPath(), r.getAtlasPath(), false);
                }
                return depth;
            }
        }
    }

    /**
     * Builds a text trace of draws between begin and end, adding a FLUSH marker whenever the
     * batch's renderCalls counter has changed since the previous log call, and ends with the
     * number of render calls made in between. begin must come first, and the batch must be a
     * PolygonSpriteBatch because of the cast. Example: renderCalls at 40 on begin and at 43 on end
     * reports 3.
     */
    private static class RenderLogger {
        private PolygonSpriteBatch batch;
        private int initFlush, lastFlush;
        private StringBuilder sb;

        public void begin(Batch batch) {
            this.batch = (PolygonSpriteBatch) batch;
            this.initFlush = this.lastFlush = this.batch.renderCalls;
            sb = new StringBuilder("\n===BEGIN OF LOG=== ");
        }

        public void log(DrawableRenderer renderer) {
            if (batch.renderCalls != lastFlush) {
                lastFlush = batch.renderCalls;
                sb.append("\n===FLUSH===");
            }
            sb.append("\n").append(renderer.toString());
        }

        public String end() {
            sb.append("\n===END OF LOG=== ").append("render calls: ").append(batch.renderCalls - initFlush);
            String result = sb.toString();
            sb = null;
            batch = null;
            initFlush = 0;
            return result;
        }

        public int getCurrFlushCount() {
            return batch.renderCalls - initFlush;
        }
    }
}
