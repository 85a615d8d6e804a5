/*
 * Runs a timed spell that repeatedly strikes one target in a box over the hero until its duration
 * runs out or it reaches a shot limit. Each frame, update advances three timers. While the
 * duration timer runs and the cooldown timer is idle, tryToShoot queries the physics world, and
 * reportFixture collects the highest-priority active targets. One of them is hit at random, then
 * the short delay timer dispatches the hit logic. The spell then either ends on its last shot or
 * starts a cooldown before the next strike.
 */
package com.soldatix.magnetter.gamescreen.spells.impls;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.events.spells.LightningSpellHitInfo;
import com.soldatix.magnetter.gamescreen.events.spells.LightningSpellInfo;
import com.soldatix.magnetter.gamescreen.spells.Spell;
import com.soldatix.magnetter.gamescreen.spells.SpellStats;
import com.soldatix.magnetter.gamescreen.spells.SpellType;

public class LightningSpell extends Spell implements QueryCallback {

    /**
     * Seconds between a strike and the dispatch of its hit logic by delayListener.
     */
    private static final float SHOOT_DELAY = 0.1f;

    private float cooldown;
    private float duration;
    private float distance;
    private int maxShots;

    /**
     * Candidates from a single query; reportFixture keeps only entities that share the highest
     * priority seen, and tryToShoot clears the list after each shot.
     */
    private final Array<Entity> foundTargets = new Array<>();
    /**
     * Reset to -1 before each query, so the first active target with priority of at least -1 sets
     * the bar.
     */
    private int bestPriority;
    private int shots;

    private Timer cooldownTimer = new Timer();
    private Timer durationTimer = new Timer();
    private Timer delayTimer = new Timer();

    private final DurationTimerListener durationListener = new DurationTimerListener();
    private final DelayTimerListener delayListener = new DelayTimerListener();

    public LightningSpell(GameContext ctx, int level) {
        super(ctx, level);
        LightningSpellHitInfo.resetInfo();

        resolveStats(level);
    }

    private void resolveStats(int level) {
        // The gap between strikes is one second at every level.
        cooldown = 1;

        SpellStats.Stats stats = SpellStats.getStats(getType(), level);
        setMaxCharge(stats.energy);
        duration = stats.duration;
        maxShots = stats.lightning;

        // Distance is the half-width and the height of the query box, so level 1 searches a box 4
        // wide and 2 tall.
        switch (level) {
            case 1:
                distance = 2;
                break;
            case 2:
                distance = 3;
                break;
            case 3:
                distance = 4;
                break;
            default:
                throw new IllegalStateException("Spell level exceed max: " + level);
        }
    }

    @Override
    public SpellType getType() {
        return SpellType.LIGHTNING;
    }

    @Override
    protected void castInternal() {
        canBeUsed = false;
        // Reset on every cast, so maxShots limits each cast separately.
        shots = 0;
        durationTimer.start(duration, durationListener);
        LightningSpellInfo.start(ctx);
    }

    private void tryToShoot() {
        Entity hero = ctx.getHero();
        SpatialComponent heroSpatial = Mappers.SPATIAL.get(hero);
        bestPriority = -1;
        // The box spans distance to each side of the hero and runs from the hero's y to y +
        // distance; a hero at (5, 1) with distance 3 queries (2, 1) to (8, 4).
        ctx.getWorld().QueryAABB(this, heroSpatial.x - distance, heroSpatial.y, heroSpatial.x + distance, heroSpatial.y + distance);

        boolean wasShot = foundTargets.size > 0;
        if (foundTargets.size > 0) {
            Entity target = foundTargets.random();
            LightningSpellHitInfo.shoot(target, ctx);
            foundTargets.clear();
        }
        // Delay and cooldown start only after a hit; with no target the cooldown stays idle, so
        // update tries again next frame.
        if (wasShot) {
            delayTimer.start(SHOOT_DELAY, delayListener);
            shots++;
            // With maxShots 3, the third hit ends the spell; endSpell does not reset delayTimer,
            // so that last hit's logic still dispatches SHOOT_DELAY later.
            if (shots == maxShots){
                endSpell();
            } else {
                cooldownTimer.start(cooldown, TimeUpListener.empty);
            }
        }
    }

    @Override
    public void update(float delta) {
        durationTimer.update(delta);
        cooldownTimer.update(delta);
        delayTimer.update(delta);

        // Timers advance first, so a cooldown that expires this frame allows a shot in the same
        // frame.
        if (durationTimer.isRunning() && !cooldownTimer.isRunning()){
            tryToShoot();
        }
    }

    @Override
    public boolean reportFixture(Fixture fixture) {
        Body body = fixture.getBody();
        Entity entity = (Entity) body.getUserData();
        LightingTargetComponent ltc = Mappers.LIGHTING_TARGET.get(entity);
        // Targets with priorities 1, 2, 2 leave two entities of priority 2: a higher priority
        // clears the list, an equal one is appended, and inactive or lower ones are skipped.
        if (ltc != null && ltc.active && ltc.priority >= bestPriority){
            if (bestPriority < ltc.priority){
                foundTargets.clear();
                bestPriority = ltc.priority;
            }
            foundTargets.add(entity);
        }
        // Returning true keeps the query going over every overlapping fixture.
        return true;
    }

    /**
     * Reached either through the shot limit or through duration expiry; canBeUsed stays false
     * until here.
     */
    private void endSpell(){
        canBeUsed = true;
        durationTimer.reset();
        cooldownTimer.reset();
        LightningSpellInfo.end(ctx);
        Gdx.app.debug("Lighting spell", "Duration finished");
    }

    private class DurationTimerListener implements TimeUpListener {

        @Override
        public void onTimeUp() {
            endSpell();
        }
    }

    private class DelayTimerListener implements TimeUpListener {

        @Override
        public void onTimeUp() {
            // Runs SHOOT_DELAY after each hit.
            LightningSpellHitInfo.dispatchLogic(ctx);
        }
    }
}
