// Stand-in for the ad SDK's short-named ad listener: the same as AdListener.
package com.google.android.gms.ads;

/**
 * Short name of AdListener; it adds nothing.
 */
public class a_2 extends AdListener {
}
