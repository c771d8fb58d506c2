// Stand-in for the ad SDK's ad listener: empty callbacks that the app overrides.
package com.google.android.gms.ads;

/**
 * Receives ad events. Every callback is empty, so subclasses override only the ones they need.
 */
public class AdListener {

    /**
     * Called when an ad has loaded.
     */
    public void onAdLoaded() {
    }

    /**
     * Called when an ad failed to load, with the error code.
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    /**
     * Called when a shown ad has been closed.
     */
    public void onAdClosed() {
    }
}
