// Stand-in for the Vungle publisher SDK's VunglePub: one ad, playable once init ran; playing it reports start and end.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();

    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private boolean initialized;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        initialized = true;
    }

    public void addEventListeners(EventListener... eventListeners) {
        for (EventListener listener : eventListeners) {
            listeners.add(listener);
        }
    }

    public boolean isAdPlayable() {
        // True right after init here, whereas Vungle reports an ad playable only once one has been
        // downloaded.
        return initialized;
    }

    /**
     * The stand-in shows nothing: the ad starts and ends at once, viewed to the end.
     */
    public void playAd() {
        if (!isAdPlayable()) {
            for (EventListener listener : listeners) {
                listener.onAdUnavailable("no ad is playable");
            }
            return;
        }
        for (EventListener listener : listeners) {
            listener.onAdStart();
        }
        for (EventListener listener : listeners) {
            listener.onAdEnd(true);
        }
    }

    /**
     * No ad screen is kept open, so there is nothing to pause or resume.
     */
    public void onPause() {
    }

    public void onResume() {
    }
}
