// Stand-in for the ad SDK's native ad loader: no network, every load gives one placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad loader. A load posts to the main thread, hands one placeholder app-install ad to the
 * ad listener, then calls the ad listener's loaded callback a().
 */
public class b_2 {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final com.google.android.gms.ads.formats.g.a_2 adListener;
    private final AdListener eventListener;

    b_2(com.google.android.gms.ads.formats.g.a_2 adListener, AdListener eventListener) {
        this.adListener = adListener;
        this.eventListener = eventListener;
    }

    /**
     * Loads one ad; both listeners are called in a task posted to the main thread.
     */
    public void a(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.a(placeholderAd());
                }
                if (eventListener != null) {
                    eventListener.a();
                }
            }
        });
    }

    /**
     * The ad every load gives: fixed texts and solid-colour icon and image.
     */
    private static com.google.android.gms.ads.formats.g placeholderAd() {
        List<com.google.android.gms.ads.formats.c.b_2> images = new ArrayList<>();
        images.add(solidImage(Color.rgb(0xB0, 0xBE, 0xC5)));
        return new com.google.android.gms.ads.formats.g("Sample ad",
                "A placeholder ad shown without an ad network.", "Install",
                solidImage(Color.rgb(0x39, 0x49, 0xAB)), images);
    }

    private static com.google.android.gms.ads.formats.c.b_2 solidImage(int color) {
        return new com.google.android.gms.ads.formats.c.b_2(new ColorDrawable(color));
    }

    /**
     * Builder of a loader for one ad unit.
     */
    public static class a_2 {

        private com.google.android.gms.ads.formats.g.a_2 adListener;
        private AdListener eventListener;

        /**
         * The stand-in needs neither the context nor the ad unit id.
         */
        public a_2(Context context, String adUnitId) {
        }

        /**
         * Sets the listener that receives each loaded app-install ad.
         */
        public a_2 a(com.google.android.gms.ads.formats.g.a_2 listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * Sets the listener for load events.
         */
        public a_2 a(AdListener listener) {
            this.eventListener = listener;
            return this;
        }

        /**
         * Builds the loader.
         */
        public b_2 a() {
            return new b_2(adListener, eventListener);
        }
    }
}
