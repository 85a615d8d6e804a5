/*
 * Scene2d actor that wraps a Spine skeleton and its animation state. act advances and applies the
 * animation, runs actor actions, then recomputes world transforms. draw temporarily offsets the
 * skeleton by the actor position, renders it and moves it back. Touches go through one
 * BBInputListener, which picks the first enabled registered bounding box under the pointer and
 * drives its handler through press, drag and release.
 */
package com.soldatix.magnetter.common.scene2d.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

/**
 * Actor that plays and draws a Spine skeleton with its own AnimationState.
 * <p>
 * The actor is sized from the skeleton's setup pose, and the skeleton is placed so that the
 * bottom-left of those bounds sits at the actor's origin. Bone world coordinates are therefore local
 * to the actor, and they are valid right after construction.
 * <p>
 * Bounding-box attachments registered with {@link #registerBBAttach} receive the touches that land
 * inside them, while their handler is enabled.
 */
public class SkeletonActor extends Actor {

    private final Skeleton skeleton;
    private final AnimationState animState;
    /**
     * Replaced wholesale by setUsePolygonSpriteBatch; the plain renderer is the default.
     */
    private SkeletonRenderer renderer = new SkeletonRenderer();

    /**
     * Tested in registration order; the first enabled match wins.
     */
    private final Array<BBAttach> bbAttaches = new Array<>();

    public SkeletonActor(SkeletonData skeletonData) {
        this(skeletonData, 0f);
    }

    public SkeletonActor(SkeletonData skeletonData, float defaultMix) {
        skeleton = new Skeleton(skeletonData);
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        // Crossfade time, in seconds, for animation changes that have no mix of their own; 0 means
        // hard cuts.
        stateData.setDefaultMix(defaultMix);
        animState = new AnimationState(stateData);

        // The world transform must be current before getBounds, which reads attachment world
        // vertices.
        skeleton.updateWorldTransform();
        Vector2 offset = new Vector2();
        Vector2 size = new Vector2();
        skeleton.getBounds(offset, size);
        // E.g. setup bounds starting at (-30,-5) place the skeleton at (30,5), so the bounds start
        // at (0,0). The second update makes bone world coordinates reflect the move.
        skeleton.setPosition(-offset.x, -offset.y);
        skeleton.updateWorldTransform();
        // The size comes from the setup pose; animations that reach beyond those bounds do not
        // change it.
        setSize(size.x, size.y);

        addListener(new BBInputListener());
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public AnimationState getAnimState() {
        return animState;
    }

    /**
     * The stage batch must be a PolygonSpriteBatch; mesh attachments can be drawn then.
     */
    public void setUsePolygonSpriteBatch(boolean usePolygonSpriteBatch) {
        renderer = usePolygonSpriteBatch ? new SkeletonMeshRenderer() : new SkeletonRenderer();
    }

    /**
     * Routes touches on the bounding box {@code attachmentName} of slot {@code slotName}, placed on
     * bone {@code boneName}, to the handler.
     */
    public void registerBBAttach(String attachmentName, String slotName, String boneName, BBAttachHandler handler) {
        // A new Slot that shares the named slot's data but hangs on the named bone. It is used
        // only in contains, to compute hit vertices that follow that bone's current pose.
        Slot slot = new Slot(skeleton.findSlot(slotName).getData(), skeleton.findBone(boneName));
        bbAttaches.add(new BBAttach(attachmentName, slot, handler));
    }

    @Override
    public void act(float delta) {
        // The animation is applied before actor actions, and world transforms are computed last,
        // so bone positions are current for draw and hit tests.
        animState.update(delta);
        animState.apply(skeleton);
        super.act(delta);
        skeleton.updateWorldTransform();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Copies the actor colour into the skeleton's colour, which the renderer uses as the tint.
        Color color = skeleton.getColor().set(getColor());
        color.a *= parentAlpha;

        // Moved to the actor's place for drawing only, so bone coordinates stay actor-local.
        float x = skeleton.getX();
        float y = skeleton.getY();
        skeleton.setPosition(x + getX(), y + getY());
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
        skeleton.setPosition(x, y);
        // The second transform update restores actor-local world coordinates for hit tests.
        skeleton.updateWorldTransform();
    }

    private BBAttach findBBAttach(float x, float y) {
        for (BBAttach bbAttach : bbAttaches) {
            // Disabled handlers are skipped, so an overlapping enabled box later in the list can
            // still be hit.
            if (bbAttach.handler.isEnabled() && bbAttach.contains(x, y)) return bbAttach;
        }
        return null;
    }

    private static class BBAttach {
        private final String attachmentName;
        private final Slot slot;
        private final BBAttachHandler handler;
        /**
         * Reused buffer, grown when a box needs more floats and never shrunk.
         */
        private float[] vertices = new float[0];

        BBAttach(String attachmentName, Slot slot, BBAttachHandler handler) {
            this.attachmentName = attachmentName;
            this.slot = slot;
            this.handler = handler;
        }

        boolean contains(float x, float y) {
            // Looked up on every test, so a skin set after registration is respected.
            Attachment attachment = slot.getSkeleton().getAttachment(slot.getData().getIndex(), attachmentName);
            // Returns false when the current skin has no attachment of that name for the slot, or
            // when that attachment is not a bounding box.
            if (!(attachment instanceof BoundingBoxAttachment)) return false;
            BoundingBoxAttachment bb = (BoundingBoxAttachment) attachment;
            int length = bb.getWorldVerticesLength();
            if (vertices.length < length) vertices = new float[length];
            bb.computeWorldVertices(slot, 0, length, vertices, 0);
            // The vertices are interleaved x,y pairs, so length is twice the point count.
            return Intersector.isPointInPolygon(vertices, 0, length, x, y);
        }
    }

    /**
     * One bounding box is pressed at a time. It gets enter and exit while dragged and touchUp on
     * release, with whether the pointer is still over it.
     */
    private class BBInputListener extends InputListener {
        /**
         * Null while no box is pressed; set on touch-down and cleared on touch-up.
         */
        private BBAttach pressed;
        /**
         * Whether the pointer was inside the pressed box at the last event, so enter and exit fire
         * only when that changes.
         */
        private boolean over;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // A second pointer is refused while a box is pressed. Returning false means this
            // listener gets no drag or up events for that pointer.
            if (pressed != null) return false;
            pressed = findBBAttach(x, y);
            if (pressed == null) return false;
            over = true;
            pressed.handler.onTouchDown(x, y);
            // Returning true gives this listener touch focus, so drag and up events for this
            // pointer arrive here even outside the actor.
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            // A handler disabled mid-press gets no enter or exit, and over keeps its last value.
            if (!pressed.handler.isEnabled()) return;
            boolean nowOver = pressed.contains(x, y);
            if (nowOver == over) return;
            over = nowOver;
            if (over) {
                pressed.handler.onEnter(x, y);
            } else {
                pressed.handler.onExit(x, y);
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            BBAttach released = pressed;
            // Cleared before the callback, so a new press can start even when the handler is
            // disabled and gets no touch-up.
            pressed = null;
            if (released.handler.isEnabled()) released.handler.onTouchUp(x, y, released.contains(x, y));
        }
    }
}
