// Stand-in for Google Play services' GoogleApiClient: the signed-in state; connecting succeeds while the device has a network.
package com.google.android.gms.common.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GoogleApiClient {
    private final Context context;
    private volatile boolean connected;

    public GoogleApiClient(Context context) {
        this.context = context;
    }

    /**
     * Decides at once from the network, unlike Play services, where connect is asynchronous.
     */
    public void connect() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        connected = network != null && network.isConnected();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
