/*
 * Clips its children's drawing to its own rectangle with scissor testing. On each draw, the
 * group's bounds in parent coordinates are turned into screen scissor bounds by the stage. The
 * children are drawn inside that clip, and the batch is flushed on both sides of it.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/** A simple group implementation, which clips its children to its own bounds. */
public class CutGroup extends Group {
    private final Rectangle scissorBounds = new Rectangle();
    private final Rectangle widgetAreaBounds = new Rectangle();
    private final Vector2 posTranslation = new Vector2();

    public CutGroup() {
        // Calls the superclass directly because the override below always throws.
        super.setTransform(true);
    }

    @Override
    public void setTransform(boolean transform) {
        throw new UnsupportedOperationException("This functionality is not supported");
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        localToParentCoordinates(posTranslation.setZero());
        widgetAreaBounds.set(posTranslation.x, posTranslation.y, getWidth(), getHeight());
        getStage().calculateScissors(widgetAreaBounds, scissorBounds);
        // Draws sprites already queued by earlier actors before the clip area changes.
        batch.flush();
        // pushScissors returns false for an empty area, for example zero size or fully outside the
        // current clip, and then no child is drawn.
        if (ScissorStack.pushScissors(scissorBounds)) {
            super.draw(batch, parentAlpha);
            // Flushes the children's sprites while the clip is still active, before it is popped.
            batch.flush();
            ScissorStack.popScissors();
        }
    }

}
