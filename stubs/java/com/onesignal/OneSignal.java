// Stand-in for the push SDK's entry class: keeps the set-up and delivers opened notifications.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/**
 * Push set-up. startInit(context) gives a builder; its init() stores the display option and the
 * opened-notification handler given to it. notificationOpened plays the push service's part.
 */
public class OneSignal {

    private static OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.None;
    private static NotificationOpenedHandler openedHandler;

    /**
     * Starts a set-up.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Delivers an opened notification carrying data to the handler from the set-up, on the
     * calling thread. Returns false when no handler has been set up.
     */
    public static boolean notificationOpened(JSONObject data) {
        NotificationOpenedHandler handler = openedHandler;
        if (handler == null) {
            return false;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification.payload.additionalData = data;
        handler.notificationOpened(result);
        return true;
    }

    /**
     * How notifications are shown while the app is in front.
     */
    public enum OSInFocusDisplayOption {
        None
    }

    /**
     * Handler of opened notifications.
     */
    public interface NotificationOpenedHandler {

        void notificationOpened(OSNotificationOpenResult result);
    }

    /**
     * Collects set-up values; init() stores those that were given.
     */
    public static class Builder {

        private OSInFocusDisplayOption option;
        private NotificationOpenedHandler handler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            this.option = option;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * Finishes the set-up.
         */
        public void init() {
            if (option != null) {
                displayOption = option;
            }
            if (handler != null) {
                openedHandler = handler;
            }
        }
    }
}
