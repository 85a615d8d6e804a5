/*
 * Contract for one tutorial stage: prepare the hero, generate from a start height and return the Y
 * that triggers the next step, and report completion.
 */
package com.soldatix.magnetter.gamescreen.systems.tutorial;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;

public interface TutorialPartGenerator {
    void beforeGeneration(Entity hero);
    float generate(float startDistance, PlatformAngleEvaluator angleEvaluator);
    boolean isPartCompleted();
}
