/*
 * Declares the platform hooks the game calls for video ads, update navigation, rate-us handling,
 * cloud services and an identifier string.
 */
package com.soldatix.magnetter.external;

import com.soldatix.magnetter.external.playservices.CloudServices;

public interface ActionResolver {

    void playAd (VideoAdListener listener);
    boolean isAdLoaded ();

    void navigateToAppUpdate();

    void handleRateUs();

    CloudServices getCloudServices();

    String getUUID();
}
