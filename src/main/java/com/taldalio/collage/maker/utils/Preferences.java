/*
 * Reads and writes boolean flags in one private preferences file shared by every caller.
 */
package com.taldalio.collage.maker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    public static void setFlag(Context ctx, String flag_key, boolean flag_value) {
        SharedPreferences preferences = ctx.getSharedPreferences("momentsgallery", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(flag_key, flag_value);
        // commit writes to storage before returning.
        editor.commit();
    }

    public static boolean getFlag(Context ctx, String flag_key) {
        SharedPreferences preferences = ctx.getSharedPreferences("momentsgallery", Context.MODE_PRIVATE);
        // A key never written reads as false.
        return preferences.getBoolean(flag_key, false);
    }
}
