/*
 * Lets the tween engine read and write a sprite's position or alpha. getValues fills the buffer
 * and returns the count used, setValues applies the tweened values, and an unknown type throws in
 * both.
 */
package com.soldatix.magnetter.common.tweenengine;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tween accessor for libGDX sprites.
 */
public class SpriteAccessor implements TweenAccessor<Sprite> {

	/**
	 * Tween type that animates the position, x and y.
	 */
	public static final int XY = 0;
	/**
	 * Tween type that animates only the alpha of the sprite's color, one value.
	 */
	public static final int ALPHA = 1;

	@Override
	public int getValues(Sprite target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case XY:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				return 2;
			case ALPHA:
				returnValues[0] = target.getColor().a;
				return 1;
			default:
				throw new IllegalArgumentException("tweenType is not recognized: " + tweenType);
		}
	}

	@Override
	public void setValues(Sprite target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case XY:
				target.setPosition(newValues[0], newValues[1]);
				break;
			case ALPHA:
				// Goes through setAlpha rather than the color field, since a sprite keeps its
				// color in its vertex data and only the setter updates it.
				target.setAlpha(newValues[0]);
				break;
			default:
				throw new IllegalArgumentException("tweenType is not recognized: " + tweenType);
		}
	}
}
