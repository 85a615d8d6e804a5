/*
 * Contract for turning left and right jetpack input into per-frame pushes on the hero body.
 */
package com.soldatix.magnetter.gamescreen.common.hero;

import com.badlogic.gdx.utils.Disposable;

public interface JetpackImpact extends Disposable {
	void leftPressed();
	void rightPressed();
	void update(float delta);
	void stop();
}
