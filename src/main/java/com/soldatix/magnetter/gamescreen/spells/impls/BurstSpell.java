/*
 * Runs a timed burst. Casting marks the spell unusable and announces the start through
 * BurstSpellInfo with a duration and a vertical velocity multiplier. It then starts two timers,
 * and update advances both. The fading timer fires at half the duration and reports the time left
 * on the full timer. The full timer's listener announces the end and makes the spell usable again.
 */
package com.soldatix.magnetter.gamescreen.spells.impls;

import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.spells.BurstSpellInfo;
import com.soldatix.magnetter.gamescreen.spells.Spell;
import com.soldatix.magnetter.gamescreen.spells.SpellStats;
import com.soldatix.magnetter.gamescreen.spells.SpellType;

public class BurstSpell extends Spell {

    /**
     * Chosen by spell level alone, not from stats: 1.5, 2 and 2.4 for levels 1 to 3.
     */
    private float burstYVelocityMul;
    private float burstTime;
    private final Timer fullTimer = new Timer();
    private final Timer fadingTimer = new Timer();
    private final float fadingStartTime;
    private final TimeUpListener spellEndListener;
    private final TimeUpListener spellFadingListener;

    public BurstSpell(GameContext ctx, int level) {
        super(ctx, level);
        resolveStats(level);
        // Fading begins halfway, so a duration of 4 gives a fading notice at 2 seconds with 2
        // left; resolveStats must run first or burstTime would still be 0.
        fadingStartTime = burstTime / 2f;

        spellEndListener = new SpellEndListener(ctx, this);
        spellFadingListener = new SpellFadingListener(ctx, fullTimer);
    }

    private void resolveStats(int level) {
        SpellStats.Stats stats = SpellStats.getStats(getType(), level);
        // duration already includes any progress bonus added by getStats.
        burstTime = stats.duration;
        setMaxCharge(stats.energy);

        switch (level) {
            case 1:
                burstYVelocityMul = 1.5f;
                break;
            case 2:
                burstYVelocityMul = 2f;
                break;
            case 3:
                burstYVelocityMul = 2.4f;
                break;
            default:
                throw new IllegalStateException("Spell level exceed max: " + level);
        }
    }

    private void endSpell() {
        BurstSpellInfo.end(ctx);
        canBeUsed = true;
    }

    @Override
    public SpellType getType() {
        return SpellType.BURST;
    }

    @Override
    public void update(float delta) {
        fullTimer.update(delta);
        fadingTimer.update(delta);
    }

    @Override
    protected void castInternal() {
        // Stays false until endSpell, so the spell cannot be recast while the burst runs.
        canBeUsed = false;
        BurstSpellInfo.begin(burstTime, burstYVelocityMul, ctx);
        fullTimer.start(burstTime, spellEndListener);
        fadingTimer.start(fadingStartTime, spellFadingListener);
    }

    private static class SpellEndListener implements TimeUpListener {
        private final GameContext ctx;
        private BurstSpell spell;

        public SpellEndListener(GameContext ctx, BurstSpell spell) {
            this.ctx = ctx;
            this.spell = spell;
        }

        @Override
        public void onTimeUp() {
            spell.endSpell();
        }
    }

    private static class SpellFadingListener implements TimeUpListener {
        private final GameContext ctx;
        private final Timer fullTimer;

        public SpellFadingListener(GameContext ctx, Timer fullTimer) {
            this.ctx = ctx;
            this.fullTimer = fullTimer;
        }

        @Override
        public void onTimeUp() {
            BurstSpellInfo.fading(fullTimer.getTimeLeft(), ctx);
        }
    }
}
