/*
 * Grants a timed helmet that absorbs a limited number of destroyed-item events. Casting resets
 * durability, marks the spell active and unusable, and starts a full timer plus a fading timer at
 * half the duration; update advances both. The spell ends either when the full timer calls
 * onTimeUp or when hits use up the durability, and both paths go through endSpell.
 */
package com.soldatix.magnetter.gamescreen.spells.impls;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.gamescreen.events.spells.CrushSpellInfo;
import com.soldatix.magnetter.gamescreen.spells.Spell;
import com.soldatix.magnetter.gamescreen.spells.SpellStats;
import com.soldatix.magnetter.gamescreen.spells.SpellType;

public class CrushSpell extends Spell implements EventHandler, TimeUpListener {
    /**
     * Gates handle, because the event handler stays registered from construction until dispose,
     * including between casts.
     */
    private boolean isActive;
    private int helmDurability;
    private int currentHelmDurability;
    private float crushTime;
    private final Timer fullTimer = new Timer();
    private final Timer fadingTimer = new Timer();
    private final float fadingStartTime;
    private final TimeUpListener spellFadingListener;

    public CrushSpell(GameContext ctx, int level) {
        super(ctx, level);
        resolveStats(level);
        fadingStartTime = crushTime / 2f;
        // Subscribes for the object's whole life; dispose must be called to remove this handler
        // from the event manager.
        ctx.getEventManager().addHandler(this, HeroDestroyedItemInfo.class);
        spellFadingListener = new SpellFadingListener(ctx, fullTimer);
    }

    private void resolveStats(int level) {
        SpellStats.Stats stats = SpellStats.getStats(getType(), level);
        setMaxCharge(stats.energy);
        crushTime = stats.duration;
        helmDurability = stats.helmet;
    }

    @Override
    public void dispose() {
        ctx.getEventManager().removeHandler(this);
        super.dispose();
    }

    @Override
    public SpellType getType() {
        return SpellType.CRUSH;
    }

    @Override
    public void update(float delta) {
        fullTimer.update(delta);
        fadingTimer.update(delta);
    }

    @Override
    protected void castInternal() {
        CrushSpellInfo.begin(crushTime, ctx);
        // Each cast starts with full durability from stats, 1 or 2 depending on level.
        currentHelmDurability = helmDurability;
        isActive = true;
        canBeUsed = false;
        fullTimer.start(crushTime, this);
        fadingTimer.start(fadingStartTime, spellFadingListener);
    }

    @Override
    public void onTimeUp() {
        endSpell();
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (isActive) {
            decreaseDurability();
        }
    }

    private void decreaseDurability() {
        // The hit is reported before durability drops, together with the remaining time of the
        // full timer.
        CrushSpellInfo.hit(fullTimer.getTimeLeft(), ctx);
        --currentHelmDurability;
        // With a helmet of 2 the first hit leaves 1 and the second ends the spell early; with a
        // helmet of 1 the first hit ends it.
        if (currentHelmDurability == 0) {
            endSpell();
        }
    }

    private void endSpell() {
        // Both timers are reset here because this also runs early from the last hit, while both
        // timers may still be counting.
        fadingTimer.reset();
        fullTimer.reset();
        CrushSpellInfo.end(ctx);
        isActive = false;
        canBeUsed = true;
    }

    private static class SpellFadingListener implements TimeUpListener {
        private final GameContext ctx;
        private final Timer timer;

        public SpellFadingListener(GameContext ctx, Timer timer) {
            this.ctx = ctx;
            this.timer = timer;
        }

        @Override
        public void onTimeUp() {
            CrushSpellInfo.fading(timer.getTimeLeft(), ctx);
        }
    }
}
