/*
 * Base for per-frame behaviors: update on each tick, plus an optional onRemove hook.
 */
package com.soldatix.magnetter.common.behavior;

public abstract class BaseBehavior {
    public abstract void update(float deltaTime);
    public void onRemove() {}
}
