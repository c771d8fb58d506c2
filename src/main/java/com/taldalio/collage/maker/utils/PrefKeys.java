/*
 * Holds preference key strings for Preferences and a few process-wide static flags and counters.
 */
package com.taldalio.collage.maker.utils;

public class PrefKeys {

    public static String rateGivenKey = "isrategiven";
    public static boolean rateDialogShown;
    public static int launchCount;
    public static boolean interstitialShown;
    public static boolean nativeAdLoaded;
    public static boolean permissionAsked;
    /**
     * Stores the exit dialog opt-out.
     */
    public static String backKey="back";
}
