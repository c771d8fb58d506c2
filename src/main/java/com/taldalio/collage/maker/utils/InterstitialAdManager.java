/*
 * Keeps one process-wide interstitial ad that loadAd creates and requests and getAd hands out.
 */
package com.taldalio.collage.maker.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.taldalio.collage.maker.R;

public class InterstitialAdManager {

    private static InterstitialAdManager instance;

    /**
     * Created lazily on first call and kept for the life of the process.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public InterstitialAd interstitialAd;

    public void loadAd(Context context) {
        // Each call replaces the held ad; before the first call getAd returns null.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.intersial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloading the same object on close means callers of getAd keep getting this instance,
        // now holding a fresh ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Request the next ad once the current one is closed.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public InterstitialAd getAd(){
        return interstitialAd;
    }

}
