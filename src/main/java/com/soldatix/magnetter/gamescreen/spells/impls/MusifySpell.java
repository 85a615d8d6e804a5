/*
 * Runs a timed spell that turns the coins already present into notes and raises the coin and base
 * score multipliers while it lasts. castInternal starts the duration timer, with the spell itself
 * as listener, and a fade timer at 60% of the duration. It then dispatches a transform event for
 * each coin and adds the spell's rates to the session multipliers. onTimeUp subtracts the same
 * rates, and update only advances the two timers.
 */
package com.soldatix.magnetter.gamescreen.spells.impls;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.components.objects.CoinComponent;
import com.soldatix.magnetter.gamescreen.events.TransformCoinIntoNoteInfo;
import com.soldatix.magnetter.gamescreen.events.spells.MusifySpellInfo;
import com.soldatix.magnetter.gamescreen.spells.Spell;
import com.soldatix.magnetter.gamescreen.spells.SpellStats;
import com.soldatix.magnetter.gamescreen.spells.SpellType;

public class MusifySpell extends Spell implements TimeUpListener {

    private final Family family = Family.all(CoinComponent.class).get();
    /**
     * Scratch list reused across casts and emptied after each use.
     */
    private final Array<Entity> tmp = new Array<>();

    private float duration;
    private float coinRate;
    private float scoreRate;

    private final Timer durationTimer = new Timer();

    private final Timer fadeTimer = new Timer();
    private float fadeTime;
    private final SpellFadingListener fadingListener;

    public MusifySpell(GameContext ctx, int level) {
        super(ctx, level);
        resolveStats(level);
        // Must follow resolveStats because it needs duration; a duration of 5 sends the fading
        // signal at 3 seconds, 2 seconds before the end.
        fadeTime = 0.6f * duration;
        fadingListener = new SpellFadingListener(ctx);
    }

    private void resolveStats(int level) {
        SpellStats.Stats stats = SpellStats.getStats(getType(), level);
        setMaxCharge(stats.energy);
        duration = stats.duration;
        coinRate = stats.coinRate;
        scoreRate = stats.scoreRate;
    }

    @Override
    public SpellType getType() {
        return SpellType.MUSIFY;
    }

    @Override
    protected void castInternal() {
        canBeUsed = false;
        // The spell is its own TimeUpListener, so onTimeUp below handles expiry.
        durationTimer.start(duration, this);
        fadeTimer.start(fadeTime, fadingListener);
        transformExistedCoins();
        MusifySpellInfo.begin(ctx);
        ctx.getSessionData().addCoinMultiplier(coinRate);
        ctx.getSessionData().addBaseScoreMultiplier(scoreRate);
    }

    /**
     * Copies the engine's live family array into tmp before dispatching, so changes to coin
     * membership made while dispatching cannot shift the loop.
     */
    private void transformExistedCoins(){
        ctx.getEngine();
        ImmutableArray<Entity> coins = ctx.getEngine().getEntitiesFor(family);
        for (int i = 0; i < coins.size(); i++) {
            tmp.add(coins.get(i));
        }
        for (int i = 0; i < tmp.size; i++) {
            Entity coin = tmp.get(i);
            TransformCoinIntoNoteInfo.dispatch(ctx, coin);
        }
        tmp.clear();
    }

    @Override
    public void update(float delta) {
        durationTimer.update(delta);
        fadeTimer.update(delta);
    }

    @Override
    public void onTimeUp() {
        canBeUsed = true;
        MusifySpellInfo.end(ctx);
        // Subtracts exactly what castInternal added, restoring the multipliers when the duration
        // ends.
        ctx.getSessionData().addCoinMultiplier(-coinRate);
        ctx.getSessionData().addBaseScoreMultiplier(-scoreRate);
    }

    /**
     * Static, so it holds its own GameContext instead of the spell's.
     */
    private static class SpellFadingListener implements TimeUpListener {

        private final GameContext ctx;

        public SpellFadingListener(GameContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public void onTimeUp() {
            MusifySpellInfo.fading(ctx);
        }
    }
}
