/*
 * Holds a set of string keys. affect turns the frame delta into 0 while the set is not empty.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.utils.ObjectSet;

/**
 * Keyed pause holds. Time stands still while any key holds it.
 */
public class PauseManager {

    private final ObjectSet<String> holds = new ObjectSet<>();

    /**
     * @return 0 while any hold exists, realDelta otherwise
     */
    public float affect(float realDelta) {
        return holds.size == 0 ? realDelta : 0f;
    }

    /**
     * Because the keys are a set, a key held twice needs only one release. Releasing a key that is
     * not held does nothing.
     */
    public void holdPause(String key) {
        holds.add(key);
    }

    public void releasePause(String key) {
        holds.remove(key);
    }

    public void releaseAll() {
        holds.clear();
    }
}
