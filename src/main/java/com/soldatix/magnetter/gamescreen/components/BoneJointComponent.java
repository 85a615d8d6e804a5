/*
 * Extends the simple joint with a bone name, and makes init callers supply that name together with
 * the parent entity.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Entity;

public class BoneJointComponent extends SimpleJointComponent {
    public String boneName;

    public BoneJointComponent init(Entity parent, String boneName) {
        super.init(parent);
        this.boneName = boneName;
        return this;
    }

    @Override
    public BoneJointComponent init(Entity parent) {
        // Rejecting the inherited one-argument init stops a parent from being attached through
        // init without a bone name.
        throw new UnsupportedOperationException("Use BoneJointComponent#init(Entity, String) instead");
    }

    @Override
    public void reset() {
        this.boneName = null;
        super.reset();
    }
}
