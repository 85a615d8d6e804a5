/*
 * Difficulty levels, which the data provider reads from progress bonuses.
 */
package com.soldatix.magnetter.data;

public enum GameComplexity {
    EASY,
    MEDIUM,
    HARD
}
