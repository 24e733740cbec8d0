package com.valnevio.solitaire.freecell;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no GPU: the device's OpenGL ES 2.0 check is answered yes, so AndroidLauncher comes up
 * (its libGDX view is attached but never draws).
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
