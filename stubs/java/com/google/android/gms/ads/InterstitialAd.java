// Stand-in for the ad SDK's interstitial ad: no network, a load always succeeds shortly after.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial ad. A load marks the ad loaded on the main thread and then calls the listener's
 * onAdLoaded(); showing it uses the ad up and calls the listener's onAdClosed() on the main
 * thread. The listener is read when each callback runs, so it may be set after the load.
 */
public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    /**
     * The stand-in does not need the context.
     */
    public InterstitialAd(Context context) {
    }

    /**
     * Sets the ad unit id.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Starts loading: the ad becomes loaded in a posted task, which then calls the listener's
     * onAdLoaded().
     */
    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                AdListener current = listener;
                if (current != null) {
                    current.onAdLoaded();
                }
            }
        });
    }

    /**
     * Sets the listener for load and close events.
     */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Returns whether an ad is loaded and not yet shown.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the ad if one is loaded: it is then no longer loaded, and the closed callback
     * onAdClosed() is posted at once. Does nothing when no ad is loaded.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener;
                if (current != null) {
                    current.onAdClosed();
                }
            }
        });
    }
}
