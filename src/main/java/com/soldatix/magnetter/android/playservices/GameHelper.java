/*
 * Wraps a GoogleApiClient. connect reports the outcome to the GameHelperListener at once, by
 * reading isConnected right after connect returns. beginUserInitiatedSignIn sets connectOnStart,
 * so each later onStart connects again, while onStop always disconnects. setup must run before any
 * connect, because connect calls the listener without a null check.
 */
package com.soldatix.magnetter.android.playservices;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the player in to the games services through a GoogleApiClient and tells the
 * GameHelperListener how each attempt ended. Once the player has signed in, the helper connects
 * again on every onStart; onStop disconnects.
 */
public class GameHelper {
    private static final String TAG = "GameHelper";

    /**
     * These are bit flags that callers combine with | into clientsToUse. In this class they are
     * only written to the log.
     */
    public static final int CLIENT_GAMES = 0x01;
    public static final int CLIENT_SNAPSHOT = 0x08;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final int requestedClients;
    private final GoogleApiClient apiClient;
    private GameHelperListener listener;
    /**
     * This is true by default, so onStart connects even before the player asks to sign in.
     * setConnectOnStart(false) turns that off.
     */
    private boolean connectOnStart = true;
    private boolean debugLog;

    public GameHelper(Activity activity, int clientsToUse) {
        this.requestedClients = clientsToUse;
        apiClient = new GoogleApiClient(activity);
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
        debugLog("Setup: requested clients: " + requestedClients);
    }

    /**
     * The player asked to sign in: connect now, and again on later starts.
     */
    public void beginUserInitiatedSignIn() {
        debugLog("beginUserInitiatedSignIn");
        connectOnStart = true;
        connect();
    }

    /**
     * The client stays bound to the activity it was made with.
     */
    public void onStart(Activity activity) {
        if (connectOnStart) {
            connect();
        }
    }

    public void onStop() {
        apiClient.disconnect();
    }

    /**
     * The stand-in client signs in without a resolution activity, so no result is awaited here.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        debugLog("onActivityResult: request " + requestCode + ", response " + responseCode);
    }

    /**
     * Sign-in state is the client's connection state, so this reads false after onStop.
     */
    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    /**
     * The player's request and the automatic connect on start both take this path, so the listener
     * hears of both.
     */
    private void connect() {
        apiClient.connect();
        if (apiClient.isConnected()) {
            debugLog("Sign-in succeeded");
            listener.onSignInSucceeded();
        } else {
            debugLog("Sign-in failed");
            listener.onSignInFailed();
        }
    }

    private void debugLog(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
