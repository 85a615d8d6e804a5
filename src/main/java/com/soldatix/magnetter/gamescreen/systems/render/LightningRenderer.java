/*
 * Draws a short-lived lightning bolt for one entity. initialize asks LightningDataGenerator for
 * arcs between the component's two endpoints, turns each arc's vertex list into pooled segments
 * and starts a half-second timer. Each render call advances that timer and draws every segment
 * twice with a stretched white pixel: a wide faint pass and then a narrow bright pass, both
 * shrinking and fading as time runs out. When the timer fires, onTimeUp removes the entity. reset
 * returns the arcs, and through Arc.reset their segments, to static pools that every instance of
 * this renderer shares.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.common.LightningDataGenerator;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.render.LightningRenderComponent;

public class LightningRenderer extends DrawableRenderer implements TimeUpListener {
    /**
     * Stroke thickness in world units at full strength for the bright inner pass and the faint
     * outer pass; render multiplies both by each arc's fade factor.
     */
    private static final float ARC_SIZE_PRIM = 0.08f;
    private static final float ARC_SIZE_SEC = 0.35f;

    /**
     * Scratch vector shared by all instances; its value only means something inside a single
     * Arc.init loop step.
     */
    private static final Vector2 tmpVec2 = new Vector2();
    private static final Pool<Segment> segmentPool = new Pool<Segment>() {
        @Override
        protected Segment newObject() {
            return new Segment();
        }
    };
    private static final Pool<Arc> arcPool = new Pool<Arc>() {
        @Override
        protected Arc newObject() {
            return new Arc();
        }
    };
    /**
     * Lifetime in seconds; render divides the time left by it to get a fade factor that falls from
     * 1 to 0.
     */
    private static final float DURATION = 0.5f;

    private LightningRenderComponent data;
    private TextureRegion whitePixel;
    private final Array<Arc> arcs = new Array<Arc>();
    private Timer timer;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        super.initialize(ctx, entity);

        this.data = Mappers.LIGHTNING_RENDER.get(entity);

        TextureAtlas atlas = ctx.getAssets().get(DrawableFactory.prepareAtlasPath("amp-23"));
        whitePixel = atlas.findRegion("white_pixel");

        // Each generated arc is converted into a pooled Arc that owns its own segment list, so
        // render never touches the generator's objects.
        Array<LightningDataGenerator.Arc> arcsData = LightningDataGenerator.generateArcs(
                data.x0, data.y0, data.x1, data.y1, 4, 4, 0.65f);

        for (LightningDataGenerator.Arc arcData : arcsData) {
            Arc arc = arcPool.obtain()
                    .init(arcData);

            arcs.add(arc);
        }

        // The timer only exists after initialize, so render must not run before it; when time is
        // up the timer calls back onTimeUp on this renderer.
        timer = new Timer();
        timer.start(DURATION, this);
    }

    @Override
    public void render(float delta) {
        // Advancing first makes this frame's fade already include the elapsed delta.
        timer.update(delta);
        float timeFactor = timer.getTimeLeft() / DURATION;


        for (int i = 0; i < arcs.size; i++) {
            Arc arc = arcs.get(i);

            for (int j = 0; j < arc.segments.size; j++) {
                // Maps the global factor t to a per-arc factor. For an arc with timeFactor 0.4: t
                // = 1 gives (1 - 0.6) / 0.4 = 1, t = 0.8 gives 0.2 / 0.4 = 0.5, and any t at or
                // below 0.6 gives 0, so the arc disappears before the bolt ends.
                float arcTimeFactor = Math.max(0f, timeFactor - (1f - arc.timeFactor)) / arc.timeFactor;
                Segment segment = arc.segments.get(j);

                // Outer pass: the origin's y of half the thickness centres the stroke on the
                // segment line, and the sprite rotates about the segment start by segment.angle
                // degrees and stretches along its length.
                float thickness = ARC_SIZE_SEC * arcTimeFactor;
                arc.color.a = Arc.ALPHA_SECONDARY * arcTimeFactor;
                batch.setColor(arc.color);
                batch.draw(whitePixel,
                        segment.x, segment.y, 0, thickness / 2,
                        segment.length, thickness, 1, 1, segment.angle);

                thickness = ARC_SIZE_PRIM * arcTimeFactor;
                // With ALPHA_PRIMARY at 2 the inner stroke stays fully opaque until the arc factor
                // falls below 0.5 and then fades linearly. Alpha is written into the arc's own
                // colour copy, so the palette is untouched.
                arc.color.a = Math.min(1f, Arc.ALPHA_PRIMARY * arcTimeFactor);
                batch.setColor(arc.color);
                batch.draw(whitePixel,
                        segment.x, segment.y, 0, thickness / 2,
                        segment.length, thickness, 1, 1, segment.angle);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        // freeAll calls Arc.reset on each arc, which frees its segments to segmentPool; the clear
        // afterwards leaves this renderer with no arcs before it is reused.
        arcPool.freeAll(arcs);
        arcs.clear();
        whitePixel = null;
        data = null;
        timer = null;
    }

    @Override
    public void onTimeUp() {
        ctx.getEngine().removeEntity(entity);
    }

    /**
     * One branch of the bolt, with a random palette colour, a random fade span and the segments
     * joining its vertices.
     */
    private static class Arc implements Pool.Poolable {
        static final float ALPHA_SECONDARY = 0.25f;
        static final float ALPHA_PRIMARY = 2f;

        static final Array<Color> COLORS = new Array<Color>(new Color[] {
                Color.valueOf("c9deffff"),
                Color.valueOf("abdaffff"),
                Color.valueOf("aeefffff"),
                Color.valueOf("8dbeffff"),
                Color.valueOf("82acffff"),
                Color.valueOf("c3fbffff"),
        });

        /**
         * Colour copied from COLORS in init, so render can change its alpha without altering the
         * shared palette entries.
         */
        final Color color = new Color();
        final Array<Segment> segments = new Array<Segment>();
        float timeFactor;

        public Arc() {
        }

        public Arc init(LightningDataGenerator.Arc arc) {
            color.set(COLORS.random());
            // The arc is visible only during the first timeFactor × DURATION seconds. The lower
            // bound of 0.1 keeps the division in render away from zero.
            timeFactor = MathUtils.random(0.1f, 1f);

            float[] vertices = arc.getVertices();
            // Vertices are flat x,y pairs, so n points give n - 1 segments; for example 8 floats
            // are 4 points and 3 segments, and fewer than 2 points give none.
            for (int i = 0; i < vertices.length / 2 - 1; i++) {
                float x0 = vertices[i * 2];
                float y0 = vertices[i * 2 + 1];
                float x1 = vertices[(i + 1) * 2];
                float y1 = vertices[(i + 1) * 2 + 1];

                Vector2 v = tmpVec2.set(x1, y1);
                float length = v.dst(x0, y0);
                // Length is taken before sub because sub changes v in place; the angle comes out
                // in degrees, measured from the segment start.
                float angle = v.sub(x0, y0).angle();

                Segment segment = segmentPool.obtain();
                segment.set(x0, y0, length, angle);
                segments.add(segment);
            }
            return this;
        }

        @Override
        public void reset() {
            // Only the segments need returning; colour and timeFactor are overwritten by the next
            // init.
            segmentPool.freeAll(segments);
            segments.clear();
        }
    }

    /**
     * Start point, length and angle in degrees of one straight piece. It is not Poolable, so its
     * old values stay until set overwrites all four.
     */
    private static class Segment {
        float x, y;
        float angle;
        float length;

        public void set(float x, float y, float length, float angle) {
            this.x = x;
            this.y = y;
            this.length = length;
            this.angle = angle;
        }
    }

}
