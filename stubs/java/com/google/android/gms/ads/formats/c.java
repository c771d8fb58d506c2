// Stand-in for the ad SDK's short-named native ad type and its image asset.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Short name of a native ad; it only hosts the short-named image type.
 */
public abstract class c extends NativeAd {

    /**
     * Short name of NativeAd.Image; a() returns the drawable.
     */
    public static class b_2 extends NativeAd.Image {

        public b_2(Drawable drawable) {
            super(drawable);
        }

        public Drawable a() {
            return getDrawable();
        }
    }
}
