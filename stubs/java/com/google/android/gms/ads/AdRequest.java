// Stand-in for the ad SDK's ad request: an empty value, since the stand-in has no targeting.
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing; loads only need to be given one.
 */
public class AdRequest {

    /**
     * Builds an empty request.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
