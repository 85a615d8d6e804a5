package com.soldatix.magnetter.gamescreen.session;

import com.soldatix.magnetter.gamescreen.GameContext;

public class SessionLoot {
    private final GameContext ctx;

    // Float to support fractional loot coins
    private float goldAmount;

    public float sinceLastPick;
    public int coinComboStack;

    public SessionLoot(GameContext ctx) {
        this.ctx = ctx;
    }

    /** Returns only integer part. */
    public int getGoldAmount() {
        // The cast truncates: 2.7 held reads as 2, and the fraction stays for later additions.
        return (int) goldAmount;
    }

    public void addGold(float amount) {
        goldAmount += amount;
    }

    public void subGold(float amount) {
        // Compares the full float, so with 2.7 held, subGold(2.7) succeeds even though
        // getGoldAmount() reports 2. The balance never goes below zero.
        if (goldAmount < amount) throw new IllegalStateException("Illegal operation");
        goldAmount -= amount;
    }

    /**
     * Adds incoming amount of potentially fractional coins increasing it by current coin multiplier.
     * @param amount non-multiplied amount of loot coins
     */
    public void addRawGold(float amount) {
        // For example, a multiplier of 1.5 and an amount of 1 adds 1.5.
        goldAmount += ctx.getSessionData().getCoinMultiplier() * amount;
    }

    public void reset() {
        // Only the gold is cleared; sinceLastPick and coinComboStack are left as they are.
        goldAmount = 0f;
    }
}
