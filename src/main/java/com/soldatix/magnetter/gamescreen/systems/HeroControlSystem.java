/*
 * Turns player input and game events into movement and state changes for the hero entity. Magnet
 * presses steer a JetpackImpact built on the hero's Box2D body and set the hero's facing. Game
 * state changes switch updates on or off. Spell, boost and resurrection events turn the hero's
 * destroyer mode on and off. Cog collisions go to CogHitProcessor, which knocks the hero away from
 * the cog and then ignores further hits for a short cooldown. Component references are cached in
 * heroAdded and cleared in heroRemoved.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.TaskScheduler;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.Direction;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.hero.JetpackImpact;
import com.soldatix.magnetter.gamescreen.common.hero.JetpackImpactConstForceSoft;
import com.soldatix.magnetter.gamescreen.common.system.HeroDependantSystem;
import com.soldatix.magnetter.gamescreen.components.BurstBoostComponent;
import com.soldatix.magnetter.gamescreen.components.DestroyerModeComponent;
import com.soldatix.magnetter.gamescreen.components.DirectionComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.events.AnkhUsedInfo;
import com.soldatix.magnetter.gamescreen.events.BurstBoostStateInfo;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.HeroHitCogInfo;
import com.soldatix.magnetter.gamescreen.events.HeroResurrectedInfo;
import com.soldatix.magnetter.gamescreen.events.PerformBurstBoostInfo;
import com.soldatix.magnetter.gamescreen.events.spells.BurstSpellInfo;
import com.soldatix.magnetter.gamescreen.events.spells.CrushSpellInfo;
import com.soldatix.magnetter.gamescreen.events.spells.DashSpellInfo;
import com.soldatix.magnetter.gamescreen.events.spells.TwistSpellInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;

public class HeroControlSystem extends HeroDependantSystem implements EventHandler {

    /**
     * Seconds of destroyer mode granted after an ankh use or a resurrection.
     */
    private static final float RESURRECTION_INVULNERABLE_TIME = 1f;

    /**
     * True only while the game state is PLAY; set from GameStateChangedInfo.
     */
    private boolean isActive;
    /**
     * While true the jetpack is not updated, so its forces do not act during the fast part of a
     * dash.
     */
    private boolean inDash;

    private JetpackImpact jetpackImpact;
    private Body body;
    private DirectionComponent directionComponent;
    private DestroyerModeComponent destroyerModeComponent;
    /**
     * Created once per system and reset in heroRemoved, so a cooldown left by one hero does not
     * carry over to the next.
     */
    private final CogHitProcessor cogHitProcessor;

    private GameContext ctx;

    public HeroControlSystem(GameContext ctx) {
        this.ctx = ctx;
        this.cogHitProcessor = new CogHitProcessor(ctx);

        // Handlers are registered in the constructor. Most of them use the cached hero components
        // or body, so these events are expected only while a hero is attached.
        ctx.getEventManager().addHandler(this,
                GameStateChangedInfo.class,
                BurstSpellInfo.class,
                CrushSpellInfo.class,
                DashSpellInfo.class,
                HeroHitCogInfo.class,
                TwistSpellInfo.class,
                AnkhUsedInfo.class,
                HeroResurrectedInfo.class,
                PerformBurstBoostInfo.class);
    }

    @Override
    protected void heroAdded() {
        inDash = false;
        // Caches the hero's physics body and components so the per-frame and event code does not
        // look them up each time.
        body = Mappers.PHYSICS.get(hero).body;
        directionComponent = Mappers.DIRECTION.get(hero);
        destroyerModeComponent = Mappers.DESTROYER_MODE.get(hero);

        // Each hero gets its own JetpackImpact bound to its body; the previous one is disposed in
        // heroRemoved.
        jetpackImpact = new JetpackImpactConstForceSoft(body);
    }

    @Override
    protected void heroRemoved() {
        body = null;
        directionComponent = null;
        destroyerModeComponent = null;

        jetpackImpact.dispose();
        // Clears any running cog cooldown so the next hero's first cog hit is not ignored.
        cogHitProcessor.reset();
    }

    public void leftMagnetPressed() {
        // Input can arrive while no hero is attached; the hero-specific work is skipped then.
        if (hasHero()) flyLeft();
    }

    private void flyLeft() {
        jetpackImpact.leftPressed();
        // Facing follows the side of the latest press.
        directionComponent.direction = Direction.LEFT;
    }

    private void flyRight() {
        jetpackImpact.rightPressed();
        directionComponent.direction = Direction.RIGHT;
    }

    public void rightMagnetPressed() {
        if (hasHero()) flyRight();
    }

    @Override
    public void updateInternal(float delta) {
        // Both the cog cooldown and the jetpack advance only during PLAY, so pausing or dying
        // freezes them.
        if (isActive) {
            cogHitProcessor.update(delta);
            if (!inDash) {
                jetpackImpact.update(delta);
            }
        }
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof GameStateChangedInfo) {
            processGameStateChanged((GameStateChangedInfo) info);
        } else if (info instanceof BurstSpellInfo) {
            processBurstSpell((BurstSpellInfo) info);
        } else if (info instanceof CrushSpellInfo) {
            processCrushSpell((CrushSpellInfo) info);
        } else if (info instanceof DashSpellInfo) {
            processDashSpell((DashSpellInfo) info);
        } else if (info instanceof HeroHitCogInfo) {
            cogHitProcessor.process((HeroHitCogInfo) info, body, jetpackImpact);
        } else if (info instanceof TwistSpellInfo) {
            handleTwistSpell((TwistSpellInfo) info);
        } else if (info instanceof AnkhUsedInfo || info instanceof HeroResurrectedInfo) {
            // Ankh use and resurrection are handled alike: a timed destroyer mode starts at once.
            destroyerModeComponent.activate(RESURRECTION_INVULNERABLE_TIME);

            // Explosion around the hero
            SpatialComponent sp = Mappers.SPATIAL.get(hero);
            // Uses the hero's current spatial position, with 4f as the explosion's third argument.
            ctx.getUtils().explosionUtil.makeExplosion(sp.x, sp.y, 4f);
        } else if (info instanceof PerformBurstBoostInfo) {
            // Destroyer mode lasts one second longer than the boost itself
            destroyerModeComponent.activate(1f + 6.5f);
            // The boost lasts 6.5 s: BurstBoostComponent is added and BEGIN is dispatched now, and
            // the posted task undoes both.
            hero.add(ctx.createComponent(BurstBoostComponent.class));
            BurstBoostStateInfo.dispatch(ctx, BurstBoostStateInfo.State.BEGIN);

            TaskScheduler scheduler = ctx.getUtils().scheduler;
            // The task reads the hero field when it runs, so it acts on whichever hero is attached
            // 6.5 s later. The delay must stay equal to the 6.5f above.
            scheduler.post(6.5f, new Runnable() {
                @Override
                public void run() {
                    hero.remove(BurstBoostComponent.class);
                    BurstBoostStateInfo.dispatch(ctx, BurstBoostStateInfo.State.END);
                }
            });

        }
    }

    private void handleTwistSpell(TwistSpellInfo info) {
        // Twist activates destroyer mode without a duration, so it stays on until the END phase
        // arrives.
        switch (info.phase) {
            case BEGIN:
                destroyerModeComponent.activate();
                break;
            case END:
                destroyerModeComponent.deactivate();
                break;
        }
    }

    private void processDashSpell(DashSpellInfo info) {
        // BEGIN suspends the jetpack and starts destroyer mode; NORMAL_SPEED resumes the jetpack
        // while destroyer mode remains until END. Phases not listed here change nothing.
        switch (info.phase) {
            case BEGIN:
                inDash = true;
                destroyerModeComponent.activate();
                break;
            case NORMAL_SPEED:
                inDash = false;
                break;
            case END:
                destroyerModeComponent.deactivate();
                break;
        }
    }

    private void processCrushSpell(CrushSpellInfo info) {
        switch (info.phase) {
            case BEGIN:
                // The crush spell gives a timed activation and also deactivates explicitly at END,
                // whichever comes first in effect.
                destroyerModeComponent.activate(info.time);
                break;
            case END:
                destroyerModeComponent.deactivate();
                break;
        }
    }

    private void processBurstSpell(BurstSpellInfo info) {
        // Only BEGIN matters; the burst's destroyer mode ends through the duration passed to
        // activate.
        if (info.phase == BurstSpellInfo.Phase.BEGIN) {
            destroyerModeComponent.activate(info.time);
        }
    }

    private void processGameStateChanged(GameStateChangedInfo info) {
        // Recomputed on every state change, so any state other than PLAY stops hero updates.
        isActive = info.newState == StateManager.State.PLAY;
        if (info.newState == StateManager.State.DEATH) {
            Vector2 vel = body.getLinearVelocity();
            // On death the current velocity drops to 40%, e.g. (10, -5) becomes (4, -2), which
            // slows the hero without stopping it at once.
            vel.scl(0.4f);
            body.setLinearVelocity(vel);
        }
    }

    public void stabilizeHeroX() {
        // Delegates to the jetpack, which must exist, so a hero must have been added at least
        // once.
        jetpackImpact.stop();
    }

    /**
     * Handles a hero hitting a cog: the hero is pushed horizontally away from the cog and steered
     * that way, then a 0.5 s timer blocks further cog hits until it stops running.
     */
    private static class CogHitProcessor implements TimeUpListener {
        /**
         * COG_IMPULSE is the horizontal impulse applied on a hit; COG_OFFSET is the cooldown in
         * seconds.
         */
        private final float COG_IMPULSE = 5f;
        private final float COG_OFFSET = 0.5f;

        private final GameContext ctx;
        private final Timer cogTimer;
        private final Vector2 tmp;

        public CogHitProcessor(GameContext ctx) {
            this.tmp = new Vector2();
            this.ctx = ctx;
            this.cogTimer = new Timer();
        }

        public void update(float delta) {
            cogTimer.update(delta);
        }

        public void process(HeroHitCogInfo info, Body heroBody, JetpackImpact jetpackImpact) {
            // Hits that arrive while the cooldown timer runs are ignored entirely.
            if (!cogTimer.isRunning()) {
                SpatialComponent cogSp = Mappers.SPATIAL.get(info.cog);
                SpatialComponent heroSp = Mappers.SPATIAL.get(info.hero);
                // Velocity is zeroed first so the impulse alone sets the rebound speed.
                heroBody.setLinearVelocity(0, 0);
                Vector2 center = heroBody.getLocalCenter();
                tmp.set(COG_IMPULSE, 0);
                // A cog left of the hero pushes right with +5; otherwise, including equal x, the
                // push is -5 to the left. The jetpack is also turned to the push direction.
                if (cogSp.x < heroSp.x) {
                    jetpackImpact.rightPressed();
                    heroBody.applyLinearImpulse(tmp, center, true);
                } else {
                    jetpackImpact.leftPressed();
                    tmp.x *= -1f;
                    heroBody.applyLinearImpulse(tmp, center, true);
                }
                // The timer is only used through isRunning; its callback does nothing.
                cogTimer.start(COG_OFFSET, this);
                App.inst().getSounds().playSound("cog_hit0");
                CameraShakeInfo.dispatchLow(ctx);
            }
        }

        @Override
        public void onTimeUp() {
        }

        /**
         * Stops the cooldown so the next hit is processed.
         */
        public void reset() {
            cogTimer.reset();
        }
    }

}
