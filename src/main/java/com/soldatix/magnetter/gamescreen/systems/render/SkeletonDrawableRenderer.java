/*
 * Draws a Spine skeleton from the entity's spatial state. Each render call pushes scale (default
 * scale times spatial scale), rotation, position, flip and tint onto the skeleton, recomputes
 * world transforms and draws it through a SkeletonRenderer into the shared batch. That batch must
 * be a PolygonSpriteBatch because initialize casts it. After drawing, the standard alpha blend
 * function is restored whenever the batch was left with a different one, so later renderers see
 * normal blending.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.components.render.DefaultScaleComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonComponent;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SkeletonDrawableRenderer extends RegularDrawableRenderer {

    private SkeletonComponent drawable;
    private DefaultScaleComponent defaultScale;
    private SkeletonRenderer skeletonRenderer;
    private Bone rootBone;
    private PolygonSpriteBatch psBatch;

    @Override
    public void initialize(final GameContext ctx, final Entity entity) {
        super.initialize(ctx, entity);

        this.drawable = entity.getComponent(SkeletonComponent.class);
        this.defaultScale = entity.getComponent(DefaultScaleComponent.class);

        skeletonRenderer = new SkeletonRenderer();
        rootBone = drawable.skeleton.getRootBone();

        // The cast throws ClassCastException if the context's batch is not a PolygonSpriteBatch.
        psBatch = (PolygonSpriteBatch) batch;
    }

    @Override
    public void reset() {
        super.reset();
        drawable = null;
        defaultScale = null;
        skeletonRenderer = null;
        rootBone = null;
        psBatch = null;
    }

    @Override
    public void render(float delta) {
        // Scale and rotation go on the root bone so the whole bone hierarchy follows, while
        // position goes on the skeleton itself.
        rootBone.setScale(defaultScale.scale * spatial.scale);
        rootBone.setRotation(spatial.getRotationDeg());

        Skeleton skeleton = drawable.skeleton;
        skeleton.setPosition(spatial.x, spatial.y);
        skeleton.setFlip(flip.x, flip.y);
        skeleton.getColor().set(tint.color);
        // Must come after every setter above so the draw uses this frame's pose.
        skeleton.updateWorldTransform();
        skeletonRenderer.draw(psBatch, skeleton);

        int srcFunc = GL20.GL_SRC_ALPHA;
        int dstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;
        if (batch.getBlendSrcFunc() != srcFunc || batch.getBlendDstFunc() != dstFunc) {
            batch.setBlendFunction(srcFunc, dstFunc);
        }
    }
}
