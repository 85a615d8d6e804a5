/*
 * Static helpers that build sequence, delay and repeat actions. repeat sets the count before the
 * wrapped action and returns RepeatAction rather than Action.
 */
package com.soldatix.magnetter.gamescreen.systems.entityactions.actions;

import com.soldatix.magnetter.gamescreen.systems.entityactions.Action;

/**
 * Factory methods for the common entity actions.
 */
public class Actions {

    public static Action sequence(Action... actions) {
        return new SequenceAction(actions);
    }

    public static Action delay(float duration) {
        return new DelayAction(duration);
    }

    public static RepeatAction repeat(int count, Action action) {
        RepeatAction repeatAction = new RepeatAction();
        repeatAction.setCount(count);
        repeatAction.setAction(action);
        return repeatAction;
    }
}
