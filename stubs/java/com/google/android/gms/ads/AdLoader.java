// Stand-in for the ad SDK's native ad loader: no network, every load gives one placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad loader. A load posts to the main thread, hands one placeholder app-install ad to the
 * ad listener, then calls the event listener's onAdLoaded().
 */
public class AdLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener adListener;
    private final AdListener eventListener;

    AdLoader(NativeAppInstallAd.OnAppInstallAdLoadedListener adListener, AdListener eventListener) {
        this.adListener = adListener;
        this.eventListener = eventListener;
    }

    /**
     * Loads one ad; both listeners are called in a task posted to the main thread.
     */
    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAppInstallAdLoaded(placeholderAd());
                }
                if (eventListener != null) {
                    eventListener.onAdLoaded();
                }
            }
        });
    }

    /**
     * The ad every load gives: fixed texts and solid-colour icon and image.
     */
    private static NativeAppInstallAd placeholderAd() {
        List<NativeAd.Image> images = new ArrayList<>();
        images.add(solidImage(Color.rgb(0xB0, 0xBE, 0xC5)));
        return new NativeAppInstallAd("Sample ad",
                "A placeholder ad shown without an ad network.", "Install",
                solidImage(Color.rgb(0x39, 0x49, 0xAB)), images);
    }

    private static NativeAd.Image solidImage(int color) {
        return new NativeAd.Image(new ColorDrawable(color));
    }

    /**
     * Builder of a loader for one ad unit.
     */
    public static class Builder {

        private NativeAppInstallAd.OnAppInstallAdLoadedListener adListener;
        private AdListener eventListener;

        /**
         * The stand-in needs neither the context nor the ad unit id.
         */
        public Builder(Context context, String adUnitId) {
        }

        /**
         * Sets the listener that receives each loaded app-install ad.
         */
        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * Sets the listener for load events.
         */
        public Builder withAdListener(AdListener listener) {
            this.eventListener = listener;
            return this;
        }

        /**
         * Builds the loader.
         */
        public AdLoader build() {
            return new AdLoader(adListener, eventListener);
        }
    }
}
