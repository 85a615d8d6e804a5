/*
 * Holds the per-run state of one game screen: score, the score and coin multipliers, climbed
 * height, and ad and revival bookkeeping. It also holds the pause manager and the loot store, both
 * built from the same GameContext. The multiplier setters dispatch change events through the
 * context so listeners can refresh, while score, height and the other plain fields change
 * silently. A run counts as a tutorial only after initTutorialData has been called.
 */
package com.soldatix.magnetter.gamescreen.session;

import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.CoinMultiplierChangedInfo;
import com.soldatix.magnetter.gamescreen.events.ScoreMultiplierChangedInfo;
import com.soldatix.magnetter.gamescreen.tutorial.TutorialData;

public class SessionData {
    private final GameContext ctx;

    public final GamePauseManager gamePauseManager;
    public final SessionLoot loot;

    private int score;
    /**
     * Effective score multiplier: setScoreMultiplier can move it away from the base, and changes
     * to the base carry over to it.
     */
    private float scoreMultiplier;
    private float baseScoreMultiplier;
    /**
     * Stays 0 until set, and SessionLoot.addRawGold multiplies raw coins by this value.
     */
    private float coinMultiplier;
    private float height;
    private boolean adShown;
    private int revivalCounter;
    /** for tutorial */
    private TutorialData tutorialData;

    public SessionData(GameContext ctx) {
        this.ctx = ctx;
        this.gamePauseManager = new GamePauseManager(ctx, ctx.getTimeManager());
        this.loot = new SessionLoot(ctx);
    }

    public boolean isTutorial() {
        return tutorialData != null;
    }

    public void initTutorialData() {
        tutorialData = new TutorialData();
    }

    public TutorialData getTutorialData() {
        return tutorialData;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public float getScoreMultiplier() {
        return scoreMultiplier;
    }

    public float getBaseScoreMultiplier() {
        return baseScoreMultiplier;
    }

    public void setScoreMultiplier(float scoreMultiplier) {
        this.scoreMultiplier = scoreMultiplier;
        ScoreMultiplierChangedInfo.dispatch(ctx);
    }

    /**
     * Resets the effective multiplier to the new base, discarding any change made through
     * setScoreMultiplier.
     */
    public void setBaseScoreMultiplier(float baseScoreMultiplier) {
        this.baseScoreMultiplier = baseScoreMultiplier;
        this.scoreMultiplier = baseScoreMultiplier;
        ScoreMultiplierChangedInfo.dispatch(ctx);
    }

    /**
     * Shifts the base and the effective multiplier by the same amount and keeps the gap between
     * them: with base 1, effective 1.5 and addition 0.5, the result is 1.5 and 2.
     */
    public void addBaseScoreMultiplier(float addition) {
        this.baseScoreMultiplier += addition;
        this.scoreMultiplier += addition;
        ScoreMultiplierChangedInfo.dispatch(ctx);
    }

    public float getCoinMultiplier() {
        return coinMultiplier;
    }

    public void setCoinMultiplier(float coinMultiplier) {
        this.coinMultiplier = coinMultiplier;
        CoinMultiplierChangedInfo.dispatch(ctx);
    }

    public void addCoinMultiplier(float addition) {
        this.coinMultiplier += addition;
        CoinMultiplierChangedInfo.dispatch(ctx);
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isAdShown() {
        return adShown;
    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    public int getRevivalCounter() {
        return revivalCounter;
    }

    public void setRevivalCounter(int revivalCounter) {
        this.revivalCounter = revivalCounter;
    }
}
