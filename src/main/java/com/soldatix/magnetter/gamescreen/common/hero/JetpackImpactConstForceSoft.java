/*
 * Pushes a body sideways with a constant force like the plain variant, but a first press or a
 * change of direction halves the current horizontal speed. A repeated press in the same direction
 * is ignored. After stop, each update zeroes horizontal velocity while keeping vertical velocity
 * and no longer applies the force.
 */
package com.soldatix.magnetter.gamescreen.common.hero;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class JetpackImpactConstForceSoft implements JetpackImpact {

	private static final float X_FORCE = 5f;

	private boolean isLeftTurbineActive;
	private boolean activated;
	private boolean stopped;
	private Vector2 force = new Vector2(0f, 0f);
	private Body body;

	public JetpackImpactConstForceSoft(Body body) {
		stopped = false;

		this.body = body;
	}

	@Override
	public void leftPressed() {
		pressed(true);
	}

	@Override
	public void rightPressed() {
		pressed(false);
	}

	@Override
	public void update(float delta) {
		if (stopped) {
			body.setLinearVelocity(0, body.getLinearVelocity().y);
		} else {
			body.applyForceToCenter(force, true);
		}
	}

	private void pressed(boolean isLeft) {
		// activated separates the first press from repeats; without it a first right press would
		// match the default false of isLeftTurbineActive and be ignored.
		if (activated && isLeftTurbineActive == isLeft) {
			return;
		} else {
			activated = true;
		}

		isLeftTurbineActive = isLeft;

		force.x = isLeftTurbineActive ? -X_FORCE : X_FORCE;

		Vector2 vel = body.getLinearVelocity();
		// Example: horizontal speed 4 becomes 2 before the opposing force starts acting, keeping
		// the vertical speed.
		body.setLinearVelocity(vel.x / 2, vel.y);
	}

	@Override
	public void stop() {
		stopped = true;
	}

	@Override
	public void dispose() {
		body = null;
	}
}
