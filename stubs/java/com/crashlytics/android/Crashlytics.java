// Stand-in for the crash reporter's kit: a plain object handed to the set-up call.
package com.crashlytics.android;

/**
 * The crash reporting kit. It has no behaviour.
 */
public class Crashlytics {
}
