// Stand-in for the ad SDK's native ad base type and its image asset.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Base type of native ads.
 */
public abstract class NativeAd {

    /**
     * An image asset of a native ad.
     */
    public static class Image {

        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
