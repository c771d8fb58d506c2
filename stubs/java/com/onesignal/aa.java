// Stand-in for the push SDK's opened-notification result.
package com.onesignal;

import org.json.JSONObject;

/**
 * Result of opening a notification; d holds the notification.
 */
public class aa {

    public final Notification d = new Notification();

    /**
     * An opened notification; f is its data, or null.
     */
    public static class Notification {

        public JSONObject f;
    }
}
