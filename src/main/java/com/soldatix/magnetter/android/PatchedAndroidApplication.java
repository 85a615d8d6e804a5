package com.soldatix.magnetter.android;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * AndroidLauncher's base. What the original patched in libGDX's AndroidApplication is not known;
 * the 1.11 AndroidApplication serves as it is.
 */
public class PatchedAndroidApplication extends AndroidApplication {
}
