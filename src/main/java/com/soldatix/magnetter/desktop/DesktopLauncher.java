/*
 * Starts the game in a desktop window and answers the platform requests App makes through
 * ActionResolver. Ads are reported as loaded and as shown at once, and store requests open the
 * store page in the browser. The device id is kept in local preferences. Cloud services are
 * replaced by an object that reports no platform and ignores every call.
 */
package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.soldatix.common.i18n.Language;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.external.CloudSaveListener;
import com.soldatix.magnetter.external.SaveData;
import com.soldatix.magnetter.external.VideoAdListener;
import com.soldatix.magnetter.external.playservices.CloudServices;
import com.soldatix.magnetter.external.playservices.CloudServicesSignInListener;
import com.soldatix.magnetter.external.playservices.PlatformType;

import java.util.UUID;

/**
 * Desktop start on libGDX's LWJGL3 backend, hosting App as AndroidLauncher hosts it on Android.
 * Stand-ins: the ad network is not rebuilt (an ad is always loaded and counts as shown when played),
 * and there are no cloud services (a null platform type, the code's own "no cloud services" path).
 */
public class DesktopLauncher implements ActionResolver {

    /**
     * Both the update request and the rate request open this same page.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.soldatix.magnetter.android";

    public static void main(String[] args) {
        // Debug mode is on only when the first argument is exactly "debug".
        new Lwjgl3Application(createApp(args.length > 0 && args[0].equals("debug")), createConfig());
    }

    public static App createApp(boolean debug) {
        AppParams params = new AppParams();
        params.debug = debug;
        params.language = Language.EN;
        return new App(new DesktopLauncher(), params);
    }

    public static Lwjgl3ApplicationConfiguration createConfig() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Arcade game");
        // 800x480 matches the size that CameraState's default pixels-per-unit assumes until the
        // first resize.
        config.setWindowedMode(800, 480);
        return config;
    }

    @Override
    public void playAd(VideoAdListener listener) {
        // Calls back at once on the calling thread, so the listener runs before playAd returns.
        listener.adShown();
    }

    @Override
    public boolean isAdLoaded() {
        return true;
    }

    @Override
    public void navigateToAppUpdate() {
        Gdx.net.openURI(STORE_URL);
    }

    @Override
    public void handleRateUs() {
        Gdx.net.openURI(STORE_URL);
    }

    @Override
    public CloudServices getCloudServices() {
        return NO_CLOUD_SERVICES;
    }

    @Override
    public String getUUID() {
        Preferences prefs = Gdx.app.getPreferences("magnetter_device");
        // The id is generated once and flushed right away, so later runs read the same value.
        if (!prefs.contains("uuid")) {
            prefs.putString("uuid", UUID.randomUUID().toString());
            prefs.flush();
        }
        return prefs.getString("uuid");
    }

    private static final CloudServices NO_CLOUD_SERVICES = new CloudServices() {
        @Override
        public PlatformType getPlatformType() {
            // Returns null as the platform type. login never calls its listener, and the other
            // calls do nothing.
            return null;
        }

        @Override
        public void login(CloudServicesSignInListener listener) {
        }

        @Override
        public boolean isSignedIn() {
            return false;
        }

        @Override
        public void submitScore(long score) {
        }

        @Override
        public void showLeaderboard() {
        }

        @Override
        public void saveGame(SaveData saveData, CloudSaveListener listener) {
        }
    };
}
