/*
 * Receives the outcome of a CloudServices.login call.
 */
package com.soldatix.magnetter.external.playservices;

public interface CloudServicesSignInListener {
    void onSignInSucceeded();

    void onSignInFailed();
}
