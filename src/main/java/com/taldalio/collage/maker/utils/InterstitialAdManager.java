package com.taldalio.collage.maker.utils;

import android.content.Context;

import com.taldalio.collage.maker.R;

/**
 * Lazily created process-wide holder for one interstitial ad. getInstance has no locking, so it is
 * meant for use from a single thread.
 */
public class InterstitialAdManager {

    private static InterstitialAdManager instance;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public com.google.android.gms.ads.g interstitialAd;

    /**
     * Each call replaces the previous ad object, so earlier references from getAd stop being
     * updated.
     */
    public void loadAd(Context context) {
        interstitialAd = new com.google.android.gms.ads.g(context);
        interstitialAd.a(context.getString(R.string.intersial_id));
        interstitialAd.a(new com.google.android.gms.ads.c.a_2().a());
        interstitialAd.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void c() {
                // Request the next ad once the current one is closed.
                interstitialAd.a(new com.google.android.gms.ads.c.a_2().a());
            }
        });
    }

    /**
     * Returns null until loadAd has run at least once.
     */
    public com.google.android.gms.ads.g getAd(){
        return interstitialAd;
    }

}
