/*
 * Adapts the Play Games GameHelper to the game's CloudServices interface, covering sign-in,
 * leaderboard score submission and display, and cloud saves through a GameSaver. The owning
 * activity must forward onStart, onStop and onActivityResult so the helper can connect and finish
 * sign-in flows. At most one sign-in listener is pending at a time, and it is cleared after it is
 * notified.
 */
package com.soldatix.magnetter.android.playservices;

import android.app.Activity;
import android.content.Intent;

import com.soldatix.magnetter.android.R;
import com.soldatix.magnetter.external.CloudSaveListener;
import com.soldatix.magnetter.external.SaveData;
import com.soldatix.magnetter.external.playservices.CloudServices;
import com.soldatix.magnetter.external.playservices.CloudServicesSignInListener;
import com.soldatix.magnetter.external.playservices.PlatformType;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class PlayServicesHandler implements GameHelper.GameHelperListener, CloudServices {

    private final GameSaver gameSaver;

    private GameHelper gameHelper;
    private Activity activity;

    private CloudServicesSignInListener signInListener;

    public PlayServicesHandler(Activity activity) {
        this.activity = activity;
        int clientsToUse = GameHelper.CLIENT_SNAPSHOT | GameHelper.CLIENT_GAMES;
        gameHelper = new GameHelper(activity, clientsToUse);
        // Connection is not attempted on start, so the helper signs in only after login is called.
        gameHelper.setConnectOnStart(false);
        gameHelper.enableDebugLog(true);
        // setup registers this object as the helper's listener, which is how onSignInSucceeded and
        // onSignInFailed arrive here.
        gameHelper.setup(this);

        // The saver keeps this handler and reads its API client on each save, so saves need an
        // active sign-in.
        gameSaver = new GameSaver(this);
    }

    @Override
    public PlatformType getPlatformType() {
        return PlatformType.PLAY_SERVICES;
    }

    @Override
    public void onSignInFailed() {
        if (signInListener != null) {
            signInListener.onSignInFailed();
        }
        // Clearing after notifying means each listener is called back at most once by these two
        // methods.
        signInListener = null;
    }

    @Override
    public void onSignInSucceeded() {
        if (signInListener != null) {
            signInListener.onSignInSucceeded();
        }
        signInListener = null;
    }

    @Override
    public void login(CloudServicesSignInListener listener) {
        // A new login while one is still pending tells the earlier listener it failed before
        // replacing it.
        if (signInListener != null) {
            signInListener.onSignInFailed();
        }
        signInListener = listener;

        try {
            // The sign-in flow is posted to the UI thread, so login can be called from the game's
            // render thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    gameHelper.beginUserInitiatedSignIn();
                }
            });
        } catch (Exception ex) {
        }
    }

    public void onStart() {
        gameHelper.onStart(activity);
    }

    public void onStop() {
        gameHelper.onStop();
    }

    public void onActivityResult(int request, int response, Intent data) {
        gameHelper.onActivityResult(request, response, data);
    }

    @Override
    public boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }

    @Override
    public void submitScore(long score) {
        Games.Leaderboards.submitScore(getApiClient(),
                activity.getString(R.string.global_rating), score);
    }

    @Override
    public void showLeaderboard() {
        // The leaderboard screen is started with request code 2; its result comes back through
        // onActivityResult and is passed to the helper.
        activity.startActivityForResult(Games.Leaderboards
                .getLeaderboardIntent(getApiClient(),
                        activity.getString(R.string.global_rating), 2, 0), 2);
    }

    @Override
    public void saveGame(SaveData data, CloudSaveListener saveListener) {
        gameSaver.saveGame(data, saveListener);
    }

    public GoogleApiClient getApiClient() {
        return gameHelper.getApiClient();
    }
}
