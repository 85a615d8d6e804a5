/*
 * Keeps a child entity's spatial fixed at an offset from a parent entity's spatial. The component
 * lookups happen once in initialize, and both spatials stay cached until dispose. Each update
 * scales the joint offset by the parent's scale and dScaleFactor, rotates it by the parent's
 * rotation times dRotationFactor, and adds it to the parent's position.
 */
package com.soldatix.magnetter.gamescreen.systems.spatialjoint;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;

public class SimpleJointHandler extends JointHandler {

    private SimpleJointComponent joint;
    private SpatialComponent parentSpatial;
    private SpatialComponent childSpatial;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        super.initialize(ctx, entity);

        this.joint = Mappers.SIMPLE_JOINT.get(entity);
        this.parentSpatial = Mappers.SPATIAL.get(joint.parent);
        this.childSpatial = Mappers.SPATIAL.get(entity);
    }

    @Override
    public void dispose() {
        super.dispose();
        joint = null;
        parentSpatial = null;
        childSpatial = null;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        float dx = this.joint.dX * parentSpatial.scale * joint.dScaleFactor;
        float dy = this.joint.dY * parentSpatial.scale * joint.dScaleFactor;

        // A dRotationFactor of 0 leaves the offset unrotated (sin 0, cos 1), and 1 makes it turn
        // fully with the parent.
        float sin = MathUtils.sin(parentSpatial.rotation * joint.dRotationFactor);
        float cos = MathUtils.cos(parentSpatial.rotation * joint.dRotationFactor);

        childSpatial.x = parentSpatial.x + dx * cos - dy * sin;
        childSpatial.y = parentSpatial.y + dx * sin + dy * cos;
        if (joint.inheritRotation)
            childSpatial.rotation = parentSpatial.rotation;
        if (joint.inheritScale)
            childSpatial.scale = parentSpatial.scale;
    }
}
