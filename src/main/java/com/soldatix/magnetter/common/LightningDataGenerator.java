/*
 * Builds jagged polylines for lightning between two points by midpoint displacement. Starting from
 * one segment, each segment is split at its midpoint, moved by a random offset scaled by the
 * segment's length and by displacement. The split repeats complexity levels deep and yields
 * 2^complexity segments, kept in start-to-end order. The segments are then flattened into x,y
 * floats and returned to a static pool. The pool, the random generator and the temporary vector
 * are static, so every call shares them.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Iterator;
import java.util.Random;

public class LightningDataGenerator {

    private static final Pool<Segment> segmentPool = new SegmentPool();

    /**
     * This is the MathUtils shared generator, so seeding MathUtils.random also makes the arcs
     * repeatable.
     */
    private static final Random rand = MathUtils.random;

    public static Array<Arc> generateArcs(float x0, float y0, float x1, float y1, int arcAmount, int complexity, float displacement) {
        Array<Arc> arcs = new Array<>(arcAmount);
        for (int i = 0; i < arcAmount; i++) {
            float[] vertices = generateArcVertices(x0, y0, x1, y1, complexity, displacement);
            // Each arc is generated independently and gets its own copy of white, so callers can
            // recolor one arc without touching Color.WHITE or the other arcs.
            arcs.add(new Arc(Color.WHITE.cpy(), vertices));
        }
        return arcs;
    }

    public static float[] generateArcVertices(float x0, float y0, float x1, float y1, int complexity, float displacement) {
        // The cap keeps 2^complexity within int range for the capacity below. A complexity of zero
        // or less skips all splitting and yields a single straight segment of two points.
        if (complexity > 30) {
            complexity = 30;
            Gdx.app.error("LightningDataGenerator", "Max complexity for arc is 30");
        }

        // The list is sized in advance for the final segment count, so it does not grow during
        // recursion.
        Array<Segment> segments = new Array<>((int) Math.pow(2, complexity));
        segments.add(segmentPool.obtain().init(x0, y0, x1, y1));

        rec(segments.get(0), segments, 0, complexity, displacement);

        float[] vertexArray = convertToVertexArray(segments);
        for (Segment segment : segments) {
            segmentPool.free(segment);
        }
        return vertexArray;
    }

    // Recursively splits the segment at a randomly displaced midpoint, replacing it in place within the list
    private static void rec(Segment segment, Array<Segment> segments, int level, int complexity, float displacement) {
        if (level < complexity) {
            float length = segment.length();
            Vector2 mid = segment.middle();

            float midX = mid.x;
            float midY = mid.y;

            // Each axis moves by up to half of length times displacement in either direction; a
            // length of 10 and a displacement of 0.1 allow up to ±0.5.
            midX += (rand.nextFloat() - 0.5f) * length * displacement;
            midY += (rand.nextFloat() - 0.5f) * length * displacement;

            Segment s0 = segmentPool.obtain().init(segment.x0, segment.y0, midX, midY);
            Segment s1 = segmentPool.obtain().init(midX, midY, segment.x1, segment.y1);

            // Inserting s1 and then s0 at the same index puts s0 before s1. The original segment
            // ends up two slots later and is removed by identity, which keeps the list in path
            // order.
            int index = segments.indexOf(segment, true);
            segments.insert(index, s1);
            segments.insert(index, s0);
            segments.removeValue(segment, true);
            // The original segment is safe to recycle here because s0 and s1 already hold copies
            // of its coordinates.
            segmentPool.free(segment);

            // Each child finds its own slot by identity, so the order of these calls changes only
            // which random numbers each child gets, not the order of the segments.
            rec(s1, segments, level + 1, complexity, displacement);
            rec(s0, segments, level + 1, complexity, displacement);
        }
    }

    private static float[] convertToVertexArray(Array<Segment> segments) {
        // n connected segments have n+1 points, giving 2(n+1) floats; complexity 2 gives 4
        // segments and 10 floats.
        int verticesAmount = (segments.size + 1) * 2;
        float[] vertices = new float[verticesAmount];

        int idx = 0;
        for (int i = 0; i < segments.size; i++) {
            Segment segment = segments.get(i);
            // Neighbouring segments share endpoints, so only start points are written, plus the
            // end point of the last segment.
            vertices[idx++] = segment.x0;
            vertices[idx++] = segment.y0;
            if (i == segments.size - 1) {
                vertices[idx++] = segment.x1;
                vertices[idx++] = segment.y1;
            }
        }

        return vertices;
    }

    /**
     * Prints the points of a sample arc from (0,0) to (10,10) with complexity 2.
     */
    public static void main(String[] args) {
        new LightningDataGenerator();

        float[] vertices = generateArcVertices(0, 0, 10, 10, 2, 0.1f);
        for (int i = 0; i < vertices.length / 2; i++) {
            System.out.println("[ " + vertices[i * 2] + " : " + vertices[i * 2 + 1] + " ]");
        }
    }

    private static class SegmentPool extends Pool<Segment> {
        @Override
        protected Segment newObject() {
            return new Segment();
        }
    }

    private static class Segment implements Pool.Poolable {
        /**
         * middle() returns this shared vector, so its values must be copied before the next call;
         * rec reads them into midX and midY at once.
         */
        private static final Vector2 TMP_VEC2 = new Vector2();

        float x0;
        float y0;
        float x1;
        float y1;

        public Segment init(float x0, float y0, float x1, float y1) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
            return this;
        }

        public float length() {
            return Vector2.dst(x0, y0, x1, y1);
        }

        public Vector2 middle() {
            return TMP_VEC2.set((x0 + x1) / 2f, (y0 + y1) / 2f);
        }

        @Override
        public void reset() {
            x0 = 0f;
            y0 = 0f;
            x1 = 0f;
            y1 = 0f;
        }

        @Override
        public String toString() {
            return "start[" + x0 + ":" + y0 + "] end[" + x1 + ":" + y1 + "]";
        }
    }

    public static class LightningData implements Iterable<Arc> {
        private final Array<Arc> arcs;

        LightningData(Array<Arc> arcs) {
            this.arcs = arcs;
        }

        @Override
        public Iterator<Arc> iterator() {
            return arcs.iterator();
        }
    }

    public static class Arc {
        private final Color color;
        private final float[] vertices;

        private Arc(Color color, float[] vertices) {
            this.color = color;
            this.vertices = vertices;
        }

        public float[] getVertices() {
            return vertices;
        }

        public Color getColor() {
            return color;
        }
    }

}
