// Stand-in for the ad SDK's short-named app-install ad and its load listener.
package com.google.android.gms.ads.formats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Short name of NativeAppInstallAd, with short getters: b() headline, d() body, f() call to
 * action, e() icon and c() images.
 */
public class g extends NativeAppInstallAd {

    private final c.b_2 icon;
    private final List<c.b_2> images;

    public g(CharSequence headline, CharSequence body, CharSequence callToAction, c.b_2 icon,
            List<c.b_2> images) {
        super(headline, body, callToAction, icon, images);
        this.icon = icon;
        this.images = Collections.unmodifiableList(new ArrayList<c.b_2>(images));
    }

    public CharSequence b() {
        return getHeadline();
    }

    public CharSequence d() {
        return getBody();
    }

    public CharSequence f() {
        return getCallToAction();
    }

    public c.b_2 e() {
        return icon;
    }

    /**
     * Returns the images, possibly none; the list cannot be changed.
     */
    public List<c.b_2> c() {
        return images;
    }

    /**
     * Receives each app-install ad that a loader gets.
     */
    public interface a_2 {

        void a(g ad);
    }
}
