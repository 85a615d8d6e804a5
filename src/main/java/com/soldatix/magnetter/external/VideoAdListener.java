/*
 * Callback fired when a video ad has been shown.
 */
package com.soldatix.magnetter.external;

public interface VideoAdListener {
    void adShown();
}
