/*
 * Lets the tween engine read and write a libGDX Color, either alpha alone or all four channels,
 * chosen by the tween type constant.
 */
package com.soldatix.magnetter.common.tweenengine;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;

public class ColorAccessor implements TweenAccessor<Color> {

	public static final int ALPHA = 0;
	public static final int RGBA = 1;

	@Override
	public int getValues(Color target, int tweenType, float[] returnValues) {
		int returnValuesCounter;
		switch (tweenType) {
			case ALPHA:
				returnValues[0] = target.a;
				returnValuesCounter = 1;
				break;
			case RGBA:
				returnValues[0] = target.r;
				returnValues[1] = target.g;
				returnValues[2] = target.b;
				returnValues[3] = target.a;
				returnValuesCounter = 4;
				break;
			default:
				throw new IllegalArgumentException("tweenType is not recognized: " + tweenType);
		}
		return returnValuesCounter;
	}

	@Override
	public void setValues(Color target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case ALPHA:
				target.a = newValues[0];
				break;
			case RGBA:
				target.r = newValues[0];
				target.g = newValues[1];
				target.b = newValues[2];
				target.a = newValues[3];
				break;
			default:
				throw new IllegalArgumentException("tweenType is not recognized: " + tweenType);
		}
	}
}
