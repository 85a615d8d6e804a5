/*
 * Ashley system that moves every entity with a velocity-controlled component at one shared
 * vertical speed while keeping each body's own horizontal speed. The speed lives in a tweenable
 * MutableFloat, so burst, dash and speed-boost events can set it or ease it through the context's
 * tween manager, and each update writes it into all tracked bodies. The hero and its landmark are
 * noted as they are added; once both exist, their vertical gap is recorded and restored every
 * frame. A debug multiplier scales the base speed for fast and stopped modes.
 */
package com.soldatix.magnetter.gamescreen.common;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.VelocityControlledComponent;
import com.soldatix.magnetter.gamescreen.events.PerformBurstBoostInfo;
import com.soldatix.magnetter.gamescreen.events.spells.BurstSpellInfo;
import com.soldatix.magnetter.gamescreen.events.spells.DashSpellInfo;

/**
 * Controls the velocity of the all bodies in the game.
 */
public class ObjectsVelocityController extends EntitySystem implements EventHandler, EntityListener {

    /**
     * Vertical speed before the debug multiplier; getBaseVelocity returns this times the
     * multiplier.
     */
    public static final float BASE_VELOCITY = 3f;
    /**
     * Tolerance when comparing the recorded and current hero-to-landmark gap; smaller drift is
     * left alone.
     */
    private static final float FLOAT_ROUNDING_ERROR = 0.0001f;

    private final GameContext ctx;
    private Family family;

    /**
     * Landmark y minus hero y, captured once both bodies are known; correctHeroY restores it.
     */
    private float yDif;
    private Body heroBody;
    private Body heroLandmarkBody;
    private SpatialComponent heroSpatial;
    private SpatialComponent heroLandmarkSpatial;

    /**
     * Scratch holder for each body's horizontal speed inside setVelocity; it carries no meaning
     * between frames.
     */
    private float xVelocity;
    /**
     * True from the dash BEGIN phase to NORMAL_SPEED or hero removal; while set, update drives the
     * hero body directly.
     */
    private boolean inDash;

    /**
     * Scales the base speed: 1 is normal, 7 is fast mode, 0 is stopped.
     */
    private float debugVelocityMul = 1f;
    /**
     * Hero horizontal speed during a dash, tweened to zero in the slow-down phase.
     */
    private MutableFloat heroXDashVelocity = new MutableFloat(0f);

    /**
     * Each tracked entity mapped to its physics body; removing an entity that is not here throws.
     */
    private ArrayMap<Entity, Body> objects = new ArrayMap<>();
    /**
     * Shared vertical speed for all tracked bodies, a MutableFloat so tweens can animate it.
     */
    private MutableFloat yVelocity = new MutableFloat(BASE_VELOCITY * debugVelocityMul);

    /**
     * Reused vector returned by computeDashVelocity; its values must be read before the next call.
     */
    private final Vector2 tmp = new Vector2();

    public ObjectsVelocityController(GameContext ctx) {
        super(SystemPriorities.VELOCITY_CONTROLLER);
        this.ctx = ctx;

        // Only entities with a VelocityControlledComponent reach entityAdded and entityRemoved,
        // via the listener registered in addedToEngine.
        family = Family.all(VelocityControlledComponent.class).get();
    }

    /**
     * Toggles between fast (7) and normal; from stopped (0) it goes to fast, since 0 is not above
     * 1.
     */
    public void switchSpeedMode() {
        if (debugVelocityMul > 1) {
            setDebugVelocityMul(1f);
        } else {
            setDebugVelocityMul(7f);
        }
    }

    /**
     * Toggles stopped mode; from fast (7) it goes to 0, since 7 is not below 1.
     */
    public void switchStopMode() {
        if (debugVelocityMul < 1) {
            setDebugVelocityMul(1f);
        } else {
            setDebugVelocityMul(0f);
        }
    }

    /**
     * Sets the shared speed straight to the new base, dropping any burst or dash value; tweens
     * already running are not killed.
     */
    public void setDebugVelocityMul(float mul) {
        debugVelocityMul = mul;
        yVelocity.setValue(getBaseVelocity());
    }

    @Override
    public void addedToEngine(Engine engine) {
        engine.addEntityListener(family, this);

        // Subscribes to the three event types that handle dispatches on; removedFromEngine undoes
        // both registrations.
        ctx.getEventManager().addHandler(this, BurstSpellInfo.class, DashSpellInfo.class, PerformBurstBoostInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);

        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        // Each matching entity is tracked first; hero and landmark are also stored only if none is
        // held yet, so a second hero added while one exists is just tracked.
        add(entity);

        if (heroNotExist() && EntityUtils.isHero(entity)) {
            initHero(entity);
        }

        if (heroLandmarkNotExist() && EntityUtils.isHeroLandmark(entity)) {
            initLandmark(entity);
        }
    }

    private void initLandmark(Entity entity) {
        heroLandmarkBody = Mappers.PHYSICS.get(entity).body;
        heroLandmarkSpatial = Mappers.SPATIAL.get(entity);
        // Whichever of hero and landmark arrives second triggers the gap computation.
        if (!heroNotExist()) {
            initDif();
        }
    }

    private void initHero(Entity e) {
        // Each new hero starts at base speed, dropping any leftover boost.
        yVelocity.setValue(getBaseVelocity());

        heroBody = Mappers.PHYSICS.get(e).body;
        heroSpatial = Mappers.SPATIAL.get(e);

        if (!heroLandmarkNotExist()) {
            initDif();
        }
    }

    private void initDif() {
        // Example: landmark body at y 10 and hero body at y 7 give yDif 3.
        yDif = heroLandmarkBody.getPosition().y - heroBody.getPosition().y;
    }

    private boolean heroNotExist() {
        return heroBody == null;
    }

    private boolean heroLandmarkNotExist() {
        return heroLandmarkBody == null;
    }

    @Override
    public void entityRemoved(Entity entity) {
        // Throws if the entity was never tracked. Removing the hero also ends any dash, so update
        // stops driving the hero body.
        remove(entity);

        if (EntityUtils.isHero(entity)) {
            inDash = false;
            heroBody = null;
            heroSpatial = null;
        }

        if (EntityUtils.isHeroLandmark(entity)) {
            heroLandmarkBody = null;
            heroLandmarkSpatial = null;
        }
    }

    @Override
    public void update(float delta) {
        // Gap correction runs before speeds are written, so the hero is repositioned in the same
        // frame.
        if(!heroNotExist() && !heroLandmarkNotExist()) {
            correctHeroY();
        }

        setVelocity(yVelocity.floatValue());

        if (inDash) {
            // Set velocity manually to avoid gravity influence.
            heroBody.setLinearVelocity(heroXDashVelocity.floatValue(), yVelocity.floatValue());
        }
    }

    private void correctHeroY() {
        // Hero and landmark should always have same distance between them.
        float curYDif = heroLandmarkSpatial.y - heroSpatial.y;
        // Example: yDif 3, landmark at 12 and hero at 8.5 give a gap of 3.5, so the hero moves to
        // 9; setTransform also resets the body angle to 0.
        if (!MathUtils.isEqual(yDif, curYDif, FLOAT_ROUNDING_ERROR)) {
            float newHeroY = heroLandmarkSpatial.y - yDif;
            heroBody.setTransform(heroSpatial.x, newHeroY, 0f);
            heroSpatial.y = newHeroY;
        }
    }

    private void setVelocity(float v) {
        // Only y is overwritten; each body's current x speed is read back and kept, so horizontal
        // motion from physics survives.
        for (int i = 0; i < objects.size; i++) {
            Body b = objects.getValueAt(i);
            xVelocity = b.getLinearVelocity().x;
            b.setLinearVelocity(xVelocity, v);
        }
    }

    private void add(Entity object) {
        Body body = Mappers.PHYSICS.get(object).body;
        objects.put(object, body);
    }

    private void remove(Entity object) {
        Body remove = objects.removeKey(object);
        if (remove == null) {
            throw new RuntimeException("Object has not removed: " + object);
        }
    }

    @Override
    public void handle(EventInfo info, Entity eventSource) {
        if (info instanceof BurstSpellInfo) {
            handleBurst((BurstSpellInfo) info);
        } else if (info instanceof DashSpellInfo) {
            handleDash((DashSpellInfo) info);
        } else if (info instanceof PerformBurstBoostInfo) {
            performSpeedBoost((PerformBurstBoostInfo) info);
        }
    }

    /**
     * Boost timeline: a cubic ramp over 6.5/6 s (about 1.08 s) to five times base, a hold four
     * times that long (about 4.33 s), then a 1.08 s ease back, about 6.5 s in all. Both targets
     * use the base speed at call time.
     */
    private void performSpeedBoost(PerformBurstBoostInfo info) {
        // Set it's time to have fun!
        Timeline.createSequence()

                // Accelerate gameplay beyond the limit!
                .push(Tween.to(yVelocity, 0, 6.5f/6f)
                        .target(getBaseVelocity() * 5f)
                        .ease(Cubic.IN)
                )

                // Hold the velocity for a certain amount of time.
                .pushPause(4f * 6.5f/6f)

                // And finally set velocity to base value.
                .push(Tween.to(yVelocity, 0, 6.5f/6f)
                        .target(getBaseVelocity())
                        .ease(Cubic.OUT)
                )

                .start(ctx.getUtils().tweenManager);
    }

    private void handleDash(DashSpellInfo info) {
        switch (info.phase) {
            case BEGIN: {
                inDash = true;

                // Sets both dash speeds at once, with no easing.
                Vector2 vel = computeDashVelocity(info);
                heroXDashVelocity.setValue(vel.x);
                yVelocity.setValue(vel.y);
            } break;

            case SLOW_DOWN: {
                // Both tweens run over info.timeRemained, so y reaches base and x reaches zero
                // together.
                Tween.to(yVelocity, 0, info.timeRemained)
                        .target(getBaseVelocity())
                        .ease(Cubic.IN)
                        .start(ctx.getUtils().tweenManager);

                Tween.to(heroXDashVelocity, 0, info.timeRemained)
                        .target(0)
                        .ease(Cubic.IN)
                        .start(ctx.getUtils().tweenManager);
            } break;

            case NORMAL_SPEED: {
                // Kills any slow-down tweens still running so they cannot overwrite the restored
                // speeds afterwards.
                ctx.getUtils().tweenManager.killTarget(yVelocity);
                ctx.getUtils().tweenManager.killTarget(heroXDashVelocity);
                inDash = false;

                // Set velocity manually to avoid gravity influence.
                if (!heroNotExist()) {
                    // Sets the hero body to x 0 and base y directly, since update stops doing so
                    // once inDash is false.
                    heroBody.setLinearVelocity(0f, getBaseVelocity());
                }

                yVelocity.setValue(getBaseVelocity());
            } break;
        }
    }
    private Vector2 computeDashVelocity(DashSpellInfo info) {
        float angle = info.getDashAngle();
        // Length is base times velocityMul and direction is the dash angle in degrees; base 3, mul
        // 2 and angle 90 give (0, 6).
        tmp.set(0, getBaseVelocity()).scl(info.velocityMul).setAngle(angle);
        return tmp;
    }

    private void handleBurst(BurstSpellInfo info) {
        switch (info.phase) {
            case BEGIN:
                // Multiplies the current speed, not the base, so a burst during a boost compounds
                // on it.
                yVelocity.setValue(yVelocity.floatValue() * info.yVelocityMul);
                break;

            case FADING:
                // Eases linearly back to base over info.time; END then snaps straight to base
                // however far the tween has got.
                Tween.to(yVelocity, 0, info.time)
                        .target(getBaseVelocity())
                        .ease(Linear.INOUT)
                        .start(ctx.getUtils().tweenManager);
                break;

            case END:
                yVelocity.setValue(getBaseVelocity());
                break;
        }
    }

    private float getBaseVelocity() {
        return BASE_VELOCITY * debugVelocityMul;
    }

    /**
     * Drops all tracked bodies but leaves hero, landmark and speed state as they are.
     */
    public void clear() {
        objects.clear();
	}

}
