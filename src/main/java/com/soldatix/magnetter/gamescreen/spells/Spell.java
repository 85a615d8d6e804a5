/*
 * Base class for a hero spell. It fills a charge counter up to a maximum and becomes READY when
 * full; a cast empties the counter, returns the spell to RECHARGING and then runs the subclass
 * effect. Every charge, state and activation change is pushed synchronously to the registered
 * SpellListeners in the order they were added. maxCharge stays 0 until setMaxCharge is called, and
 * isCharged compares the counter to it exactly.
 */
package com.soldatix.magnetter.gamescreen.spells;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.soldatix.magnetter.gamescreen.GameContext;

public abstract class Spell implements Disposable {
    public static int FIRST_LEVEL = 1;

    protected final GameContext ctx;
    /** 1 - based */
    public final int level;

    private SpellState state;
    protected boolean canBeUsed = true;
    protected boolean activatesOnOvercharge = true;

    private int maxCharge;
    private int currentCharge;

    private Array<SpellListener> listeners = new Array<SpellListener>();

    public Spell(GameContext ctx, int level) {
        this.ctx = ctx;
        this.level = level;
        this.currentCharge = 0;
        state = SpellState.RECHARGING;
    }

    @Override
    public void dispose() {
        //nothing
    }

    public void setMaxCharge(int maxCharge) {
        this.maxCharge = maxCharge;
    }

    public boolean cast(CastType castType) {
        boolean casted = false;
        // A cast needs READY state and canBeUsed. An OVERCHARGE cast also needs
        // activatesOnOvercharge, while a COMMON cast skips that check.
        if (getState() == SpellState.READY && canBeUsed && ((castType == CastType.OVERCHARGE && activatesOnOvercharge) || castType != CastType.OVERCHARGE)) {
            state = SpellState.RECHARGING;
            // Charge and state are reset before listeners are told and before castInternal runs,
            // so the effect sees a RECHARGING spell with zero charge.
            currentCharge = 0;

            notifyChargeChanged();
            notifyStateChanged();
            notifyActivated();
            castInternal();

            casted = true;
        }
        return casted;
    }

    public void charge() {
        charge(1);
    }

    public void charge(int amount) {
        if (!isCharged()) {
            // The charge is clamped to maxCharge: charge 2 of 3 plus 5 gives 3, and the spell then
            // turns READY exactly once.
            currentCharge = Math.min(currentCharge + amount, maxCharge);
            notifyChargeChanged();
            if (isCharged()) {
                state = SpellState.READY;
                notifyStateChanged();
            }
        }
    }

    public void reload() {
        // Fills the charge at once. A spell that is already charged is left alone and sends no
        // notifications.
        if (!isCharged()) {
            currentCharge = this.maxCharge;
            state = SpellState.READY;
            notifyChargeChanged();
            notifyStateChanged();
        }
    }

    public void addListener(SpellListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SpellListener listener) {
        // Removal matches by identity and throws when the listener was not registered, so callers
        // must remove only listeners they added.
        if (!listeners.removeValue(listener, true)){
            throw new RuntimeException("Listener hasn't removed " + listener);
        }
    }

    private void notifyStateChanged() {
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).stateChanged(state);
        }
    }

    private void notifyChargeChanged() {
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).chargeChanged(currentCharge, maxCharge);
        }
    }

    private void notifyActivated() {
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).spellActivated();
        }
    }

    public boolean isCharged() {
        return currentCharge == maxCharge;
    }

    public int getMaxCharge() {
        return maxCharge;
    }

    public int getCurrentCharge() {
        return currentCharge;
    }

    public SpellState getState() {
        return state;
    }

    /** Discards the spell's charge state. */
    public void unload() {
        currentCharge = 0;
        state = SpellState.RECHARGING;
        notifyChargeChanged();
        notifyStateChanged();
    }

    public abstract SpellType getType();
    public abstract void update(float delta);
    protected abstract void castInternal();
}
