/*
 * Pushes a body sideways with a constant force whose direction follows the last left or right
 * press. Until the first press the force is zero, so update has no effect. Each update applies the
 * current force to the body's centre, waking it. stop has no effect.
 */
package com.soldatix.magnetter.gamescreen.common.hero;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class JetpackImpactConstForce implements JetpackImpact {

	private static final float X_FORCE = 5f;

	private boolean isLeftTurbineActive;
	private Vector2 force = new Vector2(0f, 0f);
	private Body body;

	public JetpackImpactConstForce(Body body) {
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
		body.applyForceToCenter(force, true);
	}

	private void pressed(boolean isLeft) {
		isLeftTurbineActive = isLeft;
		// Left gives x = -5, right gives x = +5; y stays 0.
		force.x = isLeftTurbineActive ? -X_FORCE : X_FORCE;
	}

	@Override
	public void stop() { // Do nothing as this implementation doesn't support stopping.
	}

	@Override
	public void dispose() {
		body = null;
	}
}
