// Stand-in for the ad SDK's native app-install ad: a holder of the ad's texts and images.
package com.google.android.gms.ads.formats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An app-install ad: headline, body, call to action, icon and images, as given.
 */
public class NativeAppInstallAd extends NativeAd {

    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final NativeAd.Image icon;
    private final List<NativeAd.Image> images;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
            NativeAd.Image icon, List<? extends NativeAd.Image> images) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.images = Collections.unmodifiableList(new ArrayList<NativeAd.Image>(images));
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    /**
     * Returns the images, possibly none; the list cannot be changed.
     */
    public List<NativeAd.Image> getImages() {
        return images;
    }

    /**
     * Receives each app-install ad that a loader gets.
     */
    public interface OnAppInstallAdLoadedListener {

        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
