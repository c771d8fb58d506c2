// Stand-in for the push SDK's opened-notification result.
package com.onesignal;

import org.json.JSONObject;

/**
 * Result of opening a notification.
 */
public class OSNotificationOpenResult {

    public final OSNotification notification = new OSNotification();

    /**
     * An opened notification and its payload.
     */
    public static class OSNotification {

        public final OSNotificationPayload payload = new OSNotificationPayload();
    }

    /**
     * The payload; additionalData is the notification's data, or null.
     */
    public static class OSNotificationPayload {

        public JSONObject additionalData;
    }
}
