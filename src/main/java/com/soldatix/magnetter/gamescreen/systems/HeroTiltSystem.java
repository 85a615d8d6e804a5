/*
 * Rotates the hero's sprite towards the direction of its velocity at a limited angular speed each
 * frame. Dash events raise that speed and later restore it. Component references are cached when
 * the hero arrives and cleared when it leaves.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.system.HeroDependantSystem;
import com.soldatix.magnetter.gamescreen.components.DirectionComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.VelocityComponent;
import com.soldatix.magnetter.gamescreen.events.spells.DashSpellInfo;

public class HeroTiltSystem extends HeroDependantSystem implements EventHandler {

    /**
     * ROTATION_FACTOR scales the target angle. The two speeds are in degrees per second, the fast
     * one used during a dash.
     */
    public static final float ROTATION_FACTOR = 1f;
    public static final float ROTATION_SPEED_FAST = 1000f;
    public static final float ROTATION_SPEED_REGULAR = 200f;

    private float rotationSpeed;

    private SpatialComponent spatial;
    private VelocityComponent velocity;
    private DirectionComponent direction;
    private final GameContext ctx;

    public HeroTiltSystem(GameContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // The dash handler is registered only while the system is in an engine and removed in
        // removedFromEngine.
        ctx.getEventManager().addHandler(this, DashSpellInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        ctx.getEventManager().removeHandler(this);
    }

    @Override
    protected void heroAdded() {
        super.heroAdded();
        spatial = Mappers.SPATIAL.get(hero);
        velocity = Mappers.VELOCITY.get(hero);
        direction = Mappers.DIRECTION.get(hero);
        // Each new hero starts at regular speed even if a dash was in progress for the previous
        // one.
        rotationSpeed = ROTATION_SPEED_REGULAR;
    }

    @Override
    protected void heroRemoved() {
        super.heroRemoved();
        spatial = null;
        velocity = null;
        direction = null;
    }

    @Override
    protected void updateInternal(float delta) {
        // Vector2.angle() gives degrees from the +x axis, so subtracting 90 makes straight-up
        // velocity (0, 1) map to rotation 0.
        float target = (velocity.velocity.angle() - 90f) * ROTATION_FACTOR;
        float current = spatial.getRotationDeg();

        float rotationStep = delta * rotationSpeed;
        // Wraps the difference into -180..180 so the hero turns the short way: target 10, current
        // 350 gives (-340 + 540) % 360 - 180 = 20, a 20 degree turn rather than -340.
        float diff = ((target - current) % 360f + 540f) % 360f - 180f;
        // Snaps to the target once it is within one step, so the angle does not overshoot back and
        // forth; at 200 deg/s and delta 0.016 a step is 3.2 degrees.
        if (Math.abs(diff) < rotationStep) {
            spatial.setRotationDeg(current + diff);
        } else {
            spatial.setRotationDeg(current + (diff > 0 ? 1 : -1) * rotationStep);
        }
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof DashSpellInfo) {
            DashSpellInfo i = (DashSpellInfo) info;
            // BEGIN switches to fast turning and SLOW_DOWN back to regular; other dash phases
            // leave the speed as it is.
            switch (i.phase) {
                case BEGIN:
                    rotationSpeed = ROTATION_SPEED_FAST;
                    break;
                case SLOW_DOWN:
                    rotationSpeed = ROTATION_SPEED_REGULAR;
                    break;
            }
        }
    }
}
