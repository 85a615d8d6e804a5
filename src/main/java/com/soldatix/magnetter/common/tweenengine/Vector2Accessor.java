/*
 * Lets the tween engine animate a Vector2's two components. It reads them into the buffer with a
 * count of 2 and writes them back with set.
 */
package com.soldatix.magnetter.common.tweenengine;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

/**
 * Tween accessor for libGDX vectors, edited in place on the given Vector2 instance.
 */
public class Vector2Accessor implements TweenAccessor<Vector2> {

	/**
	 * Tween type that animates x and y, in that order.
	 */
	public static final int XY = 0;

	@Override
	public int getValues(Vector2 target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case XY:
				returnValues[0] = target.x;
				returnValues[1] = target.y;
				return 2;
			default:
				throw new IllegalArgumentException("tweenType is not recognized: " + tweenType);
		}
	}

	@Override
	public void setValues(Vector2 target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case XY:
				// The vector is changed in place, so every holder of this instance sees the
				// tweened value.
				target.set(newValues[0], newValues[1]);
				break;
			default:
				throw new IllegalArgumentException("tweenType is not recognized: " + tweenType);
		}
	}
}
