/*
 * Keeps a child entity attached to a named bone of its parent entity's skeleton. initialize looks
 * up the joint component, the parent's skeleton and the child's spatial once and stops with an
 * error if the bone is absent. Each update then reads the bone's world position, rotation and
 * scale, and writes an offset position into the child's spatial.
 */
package com.soldatix.magnetter.gamescreen.systems.spatialjoint;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.BoneJointComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonComponent;
import com.esotericsoftware.spine.Bone;

public class BoneJointHandler extends JointHandler {

    private BoneJointComponent joint;
    private SkeletonComponent skeleton;
    private SpatialComponent childSpatial;
    private Bone bone;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        super.initialize(ctx, entity);

        this.joint = Mappers.BONE_JOINT.get(entity);
        this.skeleton = Mappers.SKELETON.get(joint.parent);
        this.childSpatial = Mappers.SPATIAL.get(entity);

        this.bone = skeleton.skeleton.findBone(joint.boneName);
        // Without the bone, every later update would fail on bone.getWorldX, so the handler
        // refuses to start.
        if (bone == null)
            throw new IllegalStateException("Can't find bone " + joint.boneName + " for skeleton " + skeleton.skeleton);
    }

    @Override
    public void dispose() {
        super.dispose();
        joint = null;
        childSpatial = null;
        skeleton = null;
        bone = null;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        float pX = bone.getWorldX();
        float pY = bone.getWorldY();
        // The bone gives its world rotation in degrees. It is converted to radians for sin/cos and
        // for the value copied into the child's rotation.
        float pRotation = bone.getWorldRotationX() * MathUtils.degreesToRadians;
        // Non-uniform bone scale is reduced to one factor by averaging: scales 1 and 3 give 2.
        float pScale = (bone.getScaleX() + bone.getScaleY()) / 2;

        float dX = this.joint.dX * pScale * joint.dScaleFactor;
        float dY = this.joint.dY * pScale * joint.dScaleFactor;

        float sin = MathUtils.sin(this.joint.dRotationFactor * pRotation);
        float cos = MathUtils.cos(this.joint.dRotationFactor * pRotation);

        // This is the standard 2D rotation of the scaled offset. With dX=1, dY=0 and a rotation of
        // 90 degrees in radians, the child lands at (pX, pY+1).
        childSpatial.x = pX + dX * cos - dY * sin;
        childSpatial.y = pY + dX * sin + dY * cos;

        if (joint.inheritRotation)
            childSpatial.rotation = pRotation;
        if (joint.inheritScale)
            childSpatial.scale = pScale;
    }
}
