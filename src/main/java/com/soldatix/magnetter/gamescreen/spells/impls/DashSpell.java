/*
 * Performs a short dash in the hero's facing direction, followed by a brief protection window.
 * Casting starts three timers, which update advances: a slow-down timer at 0.2 seconds, the dash
 * timer with a level-based length, and an immortality timer 0.2 seconds longer than the dash.
 * Casting also subscribes to collision-type events that cut the dash short. Finishing the dash
 * unsubscribes, and only the immortality timer's listener announces the end and makes the spell
 * usable again.
 */
package com.soldatix.magnetter.gamescreen.spells.impls;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.Direction;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.gamescreen.events.HeroHitCogInfo;
import com.soldatix.magnetter.gamescreen.events.HeroHitPlatformInfo;
import com.soldatix.magnetter.gamescreen.events.HeroWallImpactInfo;
import com.soldatix.magnetter.gamescreen.events.StaticCannonDestroyedInfo;
import com.soldatix.magnetter.gamescreen.events.spells.DashSpellInfo;
import com.soldatix.magnetter.gamescreen.spells.Spell;
import com.soldatix.magnetter.gamescreen.spells.SpellStats;
import com.soldatix.magnetter.gamescreen.spells.SpellType;

public class DashSpell extends Spell implements EventHandler {
    private static final float DASH_VELOCITY_MUL = 4f;
    /** Even after dash finishes, spell stays active for a short amount of time. */
    private static final float IMMORTALITY_ADDITION_DUR = 0.2f;

    private final Timer slowDownTimer = new Timer();
    private final Timer dashTimer = new Timer();
    private final Timer immortalityTimer = new Timer();

    private float dashTime;
    private float immortalityTime;
    private float slowDownTime;
    private TimeUpListener slowDownListener = new SlowDownListener();
    private TimeUpListener dashFinishedListener = new DashFinishedListener();
    private TimeUpListener immortalityFinishedListener = new ImmortalityFinishedListener();

    public DashSpell(GameContext ctx, int level) {
        super(ctx, level);
        resolveStats(level);
        // Example at level 2: the dash lasts 0.45 s, the slow-down notice comes at 0.2 s, and
        // immortality ends at 0.65 s.
        immortalityTime = dashTime + IMMORTALITY_ADDITION_DUR;
        slowDownTime = IMMORTALITY_ADDITION_DUR;
        activatesOnOvercharge = false;
    }

    private void resolveStats(int level) {
        SpellStats.Stats stats = SpellStats.getStats(getType(), level);
        setMaxCharge(stats.energy);
        // Dash length depends only on level; stats supply just the energy cost.
        switch (level) {
            case 1:
                dashTime = 0.3f;
                break;
            case 2:
                dashTime = 0.45f;
                break;
            case 3:
                dashTime = 0.6f;
                break;
            default:
                throw new IllegalStateException("Spell level exceed max: " + level);
        }
    }

    @Override
    public SpellType getType() {
        return SpellType.DASH;
    }

    @Override
    protected void castInternal() {
        canBeUsed = false;
        slowDownTimer.start(slowDownTime, slowDownListener);
        dashTimer.start(dashTime, dashFinishedListener);
        immortalityTimer.start(immortalityTime, immortalityFinishedListener);


        Direction direction = Mappers.DIRECTION.get(ctx.getHero()).direction;
        boolean isLeftDirection = isLeftDirection(direction);
        DashSpellInfo.begin(dashTime, isLeftDirection, DASH_VELOCITY_MUL, ctx);
        // Subscribed per cast and removed when the dash finishes, so collisions outside a dash are
        // ignored.
        ctx.getEventManager().addHandler(
                this,
                HeroHitPlatformInfo.class,
                HeroHitCogInfo.class,
                HeroDestroyedItemInfo.class,
                HeroWallImpactInfo.class,
                StaticCannonDestroyedInfo.class
        );
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        // Hitting a platform, a cog or a wall always stops the dash. Destroying an item stops it
        // unless the item was a platform, and a destroyed static cannon stops it only when the
        // hero destroyed it.
        if (info instanceof HeroHitPlatformInfo || info instanceof HeroHitCogInfo || info instanceof HeroWallImpactInfo) {
            endSpell();
        } else if (info instanceof HeroDestroyedItemInfo) {
            if (!((HeroDestroyedItemInfo) info).isPlatformDestroyed) {
                endSpell();
            }
        } else if (info instanceof StaticCannonDestroyedInfo) {
            if (((StaticCannonDestroyedInfo) info).isDestroyedByHero) {
                endSpell();
            }
        }
    }

    public void endSpell() {
        // If the dash is cut short before 0.2 s, the slow-down notice is sent now so it still
        // comes before dashFinished; it runs before dashTimer.reset so it still reads the dash's
        // remaining time.
        if (slowDownTimer.isRunning()) {
            slowDownTimer.reset();
            slowDownListener.onTimeUp();
        }
        dashTimer.reset();
        dashFinishedListener.onTimeUp();
        // Restarting the immortality timer keeps the protection window 0.2 s after the actual end.
        // For example, a level 2 dash stopped at 0.1 s stays protected until 0.3 s rather than
        // 0.65 s.
        immortalityTimer.start(IMMORTALITY_ADDITION_DUR, immortalityFinishedListener);
    }

    private boolean isLeftDirection(Direction direction) {
        return direction == Direction.LEFT;
    }

    @Override
    public void update(float delta) {
        slowDownTimer.update(delta);
        dashTimer.update(delta);
        immortalityTimer.update(delta);
    }

    @Override
    public void dispose() {
        unsubscribe();
        super.dispose();
    }

    private void unsubscribe() {
        ctx.getEventManager().removeHandler(this);
    }

    private class SlowDownListener implements TimeUpListener {
        @Override
        public void onTimeUp() {
            // Reports how much dash time remains when slowing begins; at level 1 that is 0.3 - 0.2
            // = 0.1 s.
            DashSpellInfo.slowDown(dashTimer.getTimeLeft(), ctx);
        }
    }

    private class ImmortalityFinishedListener implements TimeUpListener {
        @Override
        public void onTimeUp() {
            DashSpellInfo.end(ctx);
            canBeUsed = true;
        }
    }

    private class DashFinishedListener implements TimeUpListener {
        @Override
        public void onTimeUp() {
            // Unsubscribing here means events arriving after the dash no longer call endSpell.
            unsubscribe();
            DashSpellInfo.dashFinished(ctx);
        }
    }
}
