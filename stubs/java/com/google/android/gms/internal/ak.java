// Stand-in for the ad SDK's internal class marker annotation.
package com.google.android.gms.internal;

/**
 * Marker annotation with no members.
 */
public @interface ak {
}
