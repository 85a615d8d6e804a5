/*
 * Scales game time by a factor on top of PauseManager's adjustment, and can ramp that factor for
 * slow motion. The ramp runs on the independent tween manager, so it progresses in unscaled time.
 */
package com.soldatix.magnetter.gamescreen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.soldatix.magnetter.common.PauseManager;

public class TimeManager extends PauseManager {
    /**
     * Held in a MutableFloat so a tween can animate it in place while affect reads it each frame.
     */
    private final MutableFloat factor = new MutableFloat(1f);
    private float rampTarget = 1f;
    private final GameContext ctx;

    public TimeManager(GameContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public float affect(float realDelta) {
        float delta = super.affect(realDelta);
        return delta * getFactor();
    }

    @Override
    public void holdPause(String key) {
        super.holdPause(key);
        // Ends any slow-motion ramp at its target so it does not keep progressing while paused.
        if (getIndependentTweenManager().containsTarget(factor)) {
            getIndependentTweenManager().killTarget(factor);
            factor.setValue(rampTarget);
        }
    }

    public float getFactor() {
        return factor.floatValue();
    }

    public void setFactor(float factor) {
        // The running tween is killed first; otherwise it would overwrite the value set here.
        getIndependentTweenManager().killTarget(this.factor);
        this.factor.setValue(factor);
    }

    public void slowTime(float targetFactor, float duration) {
        // The factor jumps to 0.4 and then rises linearly; slowTime(1f, 2f) reaches about 0.7
        // after one second.
        factor.setValue(0.4f);
        rampTarget = targetFactor;
        Tween.to(factor, 0, duration)
                .target(targetFactor)
                .ease(Linear.INOUT)
                .start(getIndependentTweenManager());
    }

    public void reset() {
        getIndependentTweenManager().killTarget(factor);
        factor.setValue(1f);
    }

    private TweenManager getIndependentTweenManager() {
        // Utils is read only when a method runs, so constructing this before GameScreen creates
        // its Utils works if no method is called in between.
        return ctx.getUtils().independentTweenManager;
    }
}
