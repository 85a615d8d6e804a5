/*
 * Replaces the GL 2.0 check of AndroidGraphics with a constant answer, so the launcher can build
 * its graphics inside Robolectric.
 */
package com.soldatix.magnetter.android;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * AndroidGraphics.checkGL20() asks the native EGL for an ES 2.0 config. Robolectric never loads
 * javax.* into its sandbox, so the real EGLImpl throws UnsatisfiedLinkError. This shadow skips the
 * probe; nothing renders anyway, as the GLSurfaceView never gets a surface under Robolectric.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        // Always reports GL 2.0 support, so no EGL call is ever made.
        return true;
    }
}
