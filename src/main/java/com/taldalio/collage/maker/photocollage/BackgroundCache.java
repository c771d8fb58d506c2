package com.taldalio.collage.maker.photocollage;

import android.graphics.drawable.Drawable;

/**
 * Backdrops decoded from assets/background, shared by the home screen and the background picker.
 * Empty until one of them fills it.
 */
public class BackgroundCache {
    public static Drawable[] backgrounds = new Drawable[0];
}
