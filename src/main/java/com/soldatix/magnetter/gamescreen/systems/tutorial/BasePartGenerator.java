/*
 * Shared base for tutorial part generators. It holds the game context for subclasses and by
 * default reports a part as completed at once.
 */
package com.soldatix.magnetter.gamescreen.systems.tutorial;

import com.soldatix.magnetter.gamescreen.GameContext;

public abstract class BasePartGenerator implements TutorialPartGenerator {
    protected final GameContext ctx;

    public BasePartGenerator(GameContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public boolean isPartCompleted() {
        return true;
    }
}
