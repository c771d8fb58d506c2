// Stand-in for an ad SDK value type that the app's mediation holder only stores.
package com.google.android.gms.ads;

/**
 * Empty value type; only used as a field type.
 */
public class h {
}
