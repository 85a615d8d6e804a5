/*
 * Callbacks that report whether a Play Games sign-in attempt failed or succeeded.
 */
package com.soldatix.magnetter.external.playservices;

public interface GPGSSignInListener {
    void onSignInFailed();
    void onSignInSucceeded();
}
