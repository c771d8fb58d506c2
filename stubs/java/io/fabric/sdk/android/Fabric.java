// Stand-in for the crash reporter's set-up call: records the kits it is given, nothing else.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Crash reporting set-up. It only records the kits of each call.
 */
public class Fabric {

    private static final List<Object> kits = new ArrayList<>();

    /**
     * Sets up crash reporting with the given kits.
     */
    public static synchronized void with(Context context, Object... kits) {
        Fabric.kits.addAll(Arrays.asList(kits));
    }

    /**
     * Returns the kits given to all set-up calls so far; empty if none was made.
     */
    public static synchronized List<Object> kits() {
        return Collections.unmodifiableList(new ArrayList<>(kits));
    }
}
