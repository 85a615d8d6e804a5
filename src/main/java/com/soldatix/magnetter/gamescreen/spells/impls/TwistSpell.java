/*
 * Runs a short timed spell that drags pullable bodies near the hero toward it, with a pull that
 * weakens as the timer runs out. The constructor resolves per-level values and then scales them by
 * a gravity upgrade. While the duration runs, update stores the frame delta and pull queries a box
 * around the hero. reportFixture then moves each pullable body in range straight toward the hero
 * with setTransform. Duration expiry calls endSpell.
 */
package com.soldatix.magnetter.gamescreen.spells.impls;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.events.spells.LightningSpellHitInfo;
import com.soldatix.magnetter.gamescreen.events.spells.TwistSpellInfo;
import com.soldatix.magnetter.gamescreen.spells.Spell;
import com.soldatix.magnetter.gamescreen.spells.SpellStats;
import com.soldatix.magnetter.gamescreen.spells.SpellType;

public class TwistSpell extends Spell implements QueryCallback {

    private Timer durationTimer = new Timer();
    private final DurationTimerListener durationListener = new DurationTimerListener();

    /**
     * Frame time stored by update for reportFixture, whose callback signature cannot carry it.
     */
    private float delta;
    private final Vector2 tmp = new Vector2();

    private float distance;
    private float minVel;
    private float velAddition;
    private float duration;
    /**
     * Cached by pull for use inside reportFixture.
     */
    private SpatialComponent heroSpatial;

    public TwistSpell(GameContext ctx, int level) {
        super(ctx, level);
        LightningSpellHitInfo.resetInfo();

        resolveStats(level);
        // Gravity upgrade boosts pull speed and range
        float scale = ctx.getDataProvider().getProgressBonuses().catTwistHasGravityUpgrade ? 1.5f : 1f;
        minVel *= scale;
        velAddition *=scale;
        // Range gets half the bonus: with scale 1.5, level 1 becomes distance 3.75, minVel 12 and
        // velAddition 3.
        distance *= 1 + (scale - 1)/2f;
    }

    private void resolveStats(int level) {
        SpellStats.Stats stats = SpellStats.getStats(getType(), level);
        // Only energy comes from the stats table; range, duration and speeds are fixed per level
        // below.
        setMaxCharge(stats.energy);

        switch (level) {
            case 1:
                distance = 3;
                duration = 0.4f;
                minVel = 8;
                velAddition = 2;
                break;
            case 2:
                distance = 4.5f;
                duration = 0.5f;
                minVel = 8;
                velAddition = 2.5f;
                break;
            case 3:
                distance = 6;
                duration = 0.6f;
                minVel = 8;
                velAddition = 3;
                break;
            default:
                throw new IllegalStateException("Spell level exceed max: " + level);
        }
    }

    @Override
    public SpellType getType() {
        return SpellType.TWIST;
    }

    @Override
    protected void castInternal() {
        canBeUsed = false;
        durationTimer.start(duration, durationListener);
        TwistSpellInfo.casted(ctx);
    }

    private void pull() {
        Entity hero = ctx.getHero();
        heroSpatial = Mappers.SPATIAL.get(hero);
        // The box spans distance to each side and distance upward from the hero, so its corners
        // lie beyond distance; reportFixture trims the box to a radius.
        ctx.getWorld().QueryAABB(this, heroSpatial.x - distance, heroSpatial.y, heroSpatial.x + distance, heroSpatial.y + distance);
    }

    @Override
    public void update(float delta) {
        durationTimer.update(delta);

        // Pulling happens only while the duration timer runs.
        if (durationTimer.isRunning()) {
            this.delta = delta;
            pull();
        }
    }

    @Override
    public boolean reportFixture(Fixture fixture) {
        Body body = fixture.getBody();
        Entity entity = (Entity) body.getUserData();
        if (Mappers.PULLABLE.has(entity)) {
            Vector2 pos = body.getPosition();
            tmp.set(heroSpatial.x, heroSpatial.y).sub(pos.x, pos.y);
            float dist = tmp.len();
            // Bodies beyond the radius are skipped, and so are bodies within 0.2 of the hero,
            // which keeps the near-zero vector from being normalized.
            if (dist > distance || dist < 0.2f) {
                return true;
            }
            // Speed rises linearly from minVel at the edge to minVel + velAddition at the hero;
            // level 1 at dist 1.5 gives 8 + 2 * 0.5 = 9.
            float vel = minVel + velAddition * (distance - dist) / distance;
            // pow2In squares the value, so a time-left fraction of 0.5 scales the speed by 0.25.
            vel *= Interpolation.pow2In.apply(durationTimer.getTimeLeftPercentage());
            // The step length is delta * vel along the unit direction; a delta of 0.016 at speed 9
            // moves the body 0.144.
            tmp.nor().scl(delta * vel);
            // Teleports the body and keeps its angle, instead of applying forces or velocity.
            body.setTransform(pos.x + tmp.x, pos.y + tmp.y, body.getAngle());
        }
        return true;
    }

    /**
     * Makes the spell usable again, resets the timer and announces the finish.
     */
    private void endSpell() {
        canBeUsed = true;
        durationTimer.reset();
        TwistSpellInfo.finished(ctx);
        Gdx.app.debug("Twist spell", "Duration finished");
    }

    private class DurationTimerListener implements TimeUpListener {

        @Override
        public void onTimeUp() {
            endSpell();
        }
    }
}
