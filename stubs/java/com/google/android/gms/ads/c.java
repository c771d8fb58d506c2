// Stand-in for the ad SDK's short-named ad request and its builder.
package com.google.android.gms.ads;

/**
 * Short name of AdRequest.
 */
public class c extends AdRequest {

    /**
     * Short name of AdRequest.Builder; a() builds the request.
     */
    public static class a_2 extends AdRequest.Builder {

        public c a() {
            return new c();
        }
    }
}
