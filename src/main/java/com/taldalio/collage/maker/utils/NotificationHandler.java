package com.taldalio.collage.maker.utils;

import com.onesignal.aa;
import com.onesignal.aj;

import org.json.JSONObject;

public class NotificationHandler implements aj.k {
    @Override
    public void a(aa result) {
        JSONObject data = result.d.f;
        // A null data object is skipped, so missing data causes no exception here.
        if (data != null) {
            data.optString("customkey", null);
        }
    }
}
