/*
 * Identifies which cloud service backend a CloudServices implementation uses.
 */
package com.soldatix.magnetter.external.playservices;

public enum PlatformType {
    PLAY_SERVICES,
    GAME_CENTER
}
