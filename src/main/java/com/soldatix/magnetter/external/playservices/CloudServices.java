/*
 * Platform cloud-service operations: sign-in, leaderboard score submission and display, and
 * asynchronous cloud saves of a SaveData snapshot. Each platform is identified by a PlatformType
 * value.
 */
package com.soldatix.magnetter.external.playservices;

import com.soldatix.magnetter.external.CloudSaveListener;
import com.soldatix.magnetter.external.SaveData;

public interface CloudServices {
    PlatformType getPlatformType();

    /**
     * The result is reported through the listener's succeeded or failed callback.
     */
    void login(CloudServicesSignInListener listener);

    boolean isSignedIn();

    void submitScore(long score);

    void showLeaderboard();

    /**
     * Performs an asynchronous cloud save with data being passed as an argument.
     */
    void saveGame(SaveData saveData, CloudSaveListener listener);
}
