/*
 * Android entry activity that configures the libgdx backend, starts the shared App and serves as
 * its ActionResolver for ads, the store page, cloud services and a device id. The activity is
 * handed to App as that resolver, while the ad, Play Games and audio helpers are created after
 * initialize. Activity lifecycle callbacks are forwarded to those helpers, so the helpers only see
 * start, stop, pause, resume, destroy and activity results through these overrides.
 */
package com.soldatix.magnetter.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.soldatix.common.i18n.Language;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.android.playservices.PlayServicesHandler;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.external.VideoAdListener;
import com.soldatix.magnetter.external.playservices.CloudServices;

import java.util.Locale;

public class AndroidLauncher extends PatchedAndroidApplication implements ActionResolver {

    private PlayServicesHandler playServicesHandler;
    private VungleManager vungleManager;
    private AudioLagFixer audioLagFixer;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Accelerometer and compass are switched off, the wakelock keeps the screen on during
        // play, and immersive mode hides the system bars.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useWakelock = true;
        config.useImmersiveMode = true;

        AppParams appParams = new AppParams();
        appParams.debug = false;
        // The device's default locale picks the game language once, at launch.
        appParams.language = getLanguage();

        // App receives this activity as its resolver here, but the helpers below are assigned only
        // afterwards, so any resolver call reached during initialize would see null fields.
        initialize(new App(this, appParams), config);

        playServicesHandler = new PlayServicesHandler(this);
        vungleManager = new VungleManager(this);
        // The fixer uses the libgdx application's handler and is released in onDestroy.
        audioLagFixer = new AudioLagFixer(getHandler());
    }

    private Language getLanguage() {
        String localeCode = Locale.getDefault().getLanguage();
        // The three language codes map to Russian; every other code, including an empty one, falls
        // back to English.
        if (localeCode.equals("ru")
                || localeCode.equals("kz")
                || localeCode.equals("uk")) {
            return Language.RU;
        }
        return Language.EN;
    }

    @Override
    public boolean isAdLoaded() {
        final boolean loaded = vungleManager.isAdLoaded();
        Gdx.app.debug("ADS", "loaded: "+loaded);
        return loaded;

    }

    @Override
    public void playAd(VideoAdListener listener) {
        Gdx.app.debug("ADS", "PLAY");
        vungleManager.playAd(listener);
    }

    @Override
    public void handleRateUs() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Opens this app's own store listing through a market-scheme view intent.
        i.setData(Uri.parse("market://details?id=com.soldatix.magnetter.android"));
        startActivity(i);
    }

    @Override
    public void navigateToAppUpdate() {
        // Updating and rating both land on the same store page.
        handleRateUs();
    }

    @Override
    public CloudServices getCloudServices() {
        return playServicesHandler;
    }

    @Override
    protected void onStart() {
        super.onStart();
        playServicesHandler.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playServicesHandler.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vungleManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vungleManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioLagFixer.dispose();
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        playServicesHandler.onActivityResult(request, response, data);
    }

    @Override
    public String getUUID() {
        // The id comes from UUIDProducer, given this activity as its context.
        return UUIDProducer.get(this);
    }

}
