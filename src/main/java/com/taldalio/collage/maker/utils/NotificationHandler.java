/*
 * Handles a tapped push notification by reading the custom key from its extra data.
 */
package com.taldalio.collage.maker.utils;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationHandler implements OneSignal.NotificationOpenedHandler {
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        // additionalData is null when the notification carries no custom data.
        if (data != null) {
            data.optString("customkey", null);
        }
    }
}
