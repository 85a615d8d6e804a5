/*
 * Moves a connector point along a track's polyline one segment at a time and writes it into
 * track.connectorPos each update. A segment runs from points[index] to the next point in the
 * travel direction. passedLength grows by velocity times delta, and reaching the segment length
 * steps index. At the end, looped tracks jump back to their first segment and others reverse.
 * Within a segment, pow2 easing makes the point slow near both ends.
 */
package com.soldatix.magnetter.gamescreen.common.traps;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.common.behavior.BaseBehavior;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;

public class SlidingTrackBehavior extends BaseBehavior {

    private final Vector2 p1 = new Vector2();
    private final Vector2 p2 = new Vector2();
    private final Vector2 tmp = new Vector2();

    private final Entity entity;
    private final SlidingTrackComponent track;
    private final SpatialComponent sp;
    private final GameContext ctx;

    private boolean invert;
    private int index;
    private float pathLength, passedLength;

    public SlidingTrackBehavior(Entity entity, GameContext ctx) {
        this.entity = entity;
        this.track = Mappers.SLIDING_TRACK.get(entity);
        this.sp = Mappers.SPATIAL.get(entity);
        this.ctx = ctx;

        this.index = track.startPointIndex;
        this.invert = track.invert;
        // Additional shift to overcome edge issue.
        if (track.invert && track.startPointIndex == 0) {
            // Travelling backwards from point 0 has no previous point, so it starts from the last
            // point.
            index = track.points.size - 1;
        }
        // Checking for the non-looped track edges
        if (!track.invert && track.startPointIndex == track.points.size-1) {
            // Travelling forwards from the last point has no next point, so it starts from point
            // 0.
            index = 0;
        }

        setupLine(track.startLineRate);

        // Initial setting of 'connector position'
        evalAndSetConnectorPos();
    }

    private void setupLine(float passedRate) {
        p1.set(track.points.get(index));
        if (invert) {
            // Backwards needs index of at least 1 and forwards at most size - 2; the constructor's
            // shifts and update keep that.
            p2.set(track.points.get(index - 1));
        } else{
            p2.set(track.points.get(index + 1));
        }
        pathLength = p1.dst(p2);
        passedLength = pathLength * passedRate;
    }

    @Override
    public void update(float delta) {
        if (passedLength >= pathLength) {
            if (lastIndex()) {
                if (track.looped) {
                    // With 4 points going forward, segments run from index 0, 1 and 2, then index
                    // returns to 0; unlooped, index moves to 3 and the direction flips, giving
                    // segment 3 to 2.
                    index = invert ? track.points.size - 1 : 0;
                } else {
                    index += !invert ? 1 : -1;
                    invert = !invert;
                }
            } else {
                index += !invert ? 1 : -1;
            }

            // Any overshoot past the previous segment end is dropped; the new segment starts at
            // its first point.
            setupLine(0f);
        }

        passedLength += track.velocity * delta;

        evalAndSetConnectorPos();
    }

    private void evalAndSetConnectorPos() {
        // The clamp stops the point passing the segment end; pow2 eases in and out, so a raw ratio
        // of 0.25 becomes 0.125 while 0.5 stays 0.5.
        float rawRatio = Math.min(passedLength / pathLength, 1f);
        float ratio = Interpolation.pow2.apply(rawRatio);

        tmp.set(p2).sub(p1).scl(ratio);
        tmp.add(p1);

        track.connectorPos.set(tmp);
    }

    private boolean lastIndex() {
        boolean result = true;

        if (invert) {
            // True when the current segment is the final one in the travel direction.
            result = index == 1;
        } else {
            result = index == track.points.size - 2;
        }

        return result;
    }

}
