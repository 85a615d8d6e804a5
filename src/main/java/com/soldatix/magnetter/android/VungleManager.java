/*
 * Wraps the Vungle publisher singleton for rewarded video: it initialises the SDK once, reports
 * whether an ad can play, and relays the end of a playback to a single pending VideoAdListener.
 * The activity forwards pause and resume here.
 */
package com.soldatix.magnetter.android;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.soldatix.magnetter.external.VideoAdListener;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleManager implements EventListener {
    final String app_id = "YOUR_VUNGLE_APP_ID";
    final VunglePub vunglePub = VunglePub.getInstance();

    private VideoAdListener videoAdListener;

    public VungleManager(Context ctx) {
        // Registering this object as an event listener is what routes onAdEnd back to the pending
        // listener.
        vunglePub.init(ctx, app_id);
        vunglePub.addEventListeners(this);
    }

    public boolean isAdLoaded() {
        return vunglePub.isAdPlayable();
    }

    public void playAd(VideoAdListener listener) {
        // A second call before the first ad ends only logs an error; the old listener is replaced
        // and will not be told the ad was shown.
        if (this.videoAdListener != null) {
            Gdx.app.error("Ad", "listener already exists");
        }
        this.videoAdListener = listener;
        vunglePub.playAd();
    }

    @Override
    public void onAdStart() {
        // Called before playing an ad
    }

    @Override
    public void onAdEnd(boolean wasSuccessfulView) {
        // adShown is sent whether or not the view counted as successful, and the listener is then
        // cleared for the next playAd.
        videoAdListener.adShown();
        videoAdListener = null;
    }

    @Override
    public void onAdPlayableChanged(boolean arg0) {
        // Called when vunglePub.isAdPlayable() changes its state
    }

    @Override
    public void onVideoView(boolean arg0, int arg1, int arg2) {
    }

    public void onPause() {
        vunglePub.onPause();
    }

    public void onResume() {
        vunglePub.onResume();
    }

    @Override
    public void onAdUnavailable(String message) {

    }
}
