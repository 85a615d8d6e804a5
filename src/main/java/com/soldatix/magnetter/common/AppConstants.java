/*
 * Holds the fixed link strings the app can open: web pages, two store pages, a mailto address for
 * email and four social profile pages. As static final String literals they are compile-time
 * constants, so classes using them get the values inlined when compiled.
 */
package com.soldatix.magnetter.common;

public class AppConstants {
    public static final String LINK_ITNIA = "http://www.samplemusician.example";
    public static final String LINK_SOLDATIX = "http://samplestudio.example";
    public static final String LINK_LIBGDX = "http://libgdx.com";
    public static final String LINK_PLAY_STORE = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
    public static final String LINK_APP_STORE = "https://itunes.apple.com/app/idAPP_ID";
    public static final String LINK_EMAIL = "mailto:contact@samplestudio.example";
    public static final String LINK_VK = "https://vk.com/samplestudio";
    public static final String LINK_VK_PIXEL = "https://vk.com/sampleartist";
    public static final String LINK_FB = "https://fb.com/samplestudio";
    public static final String LINK_TW = "https://twitter.com/samplestudio";
}
