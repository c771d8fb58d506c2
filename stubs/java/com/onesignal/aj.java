// Stand-in for the push SDK's entry class: keeps the set-up and delivers opened notifications.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/**
 * Push set-up. b(context) gives a builder; its a() stores the display option and the
 * opened-notification handler given to it. notificationOpened plays the push service's part.
 */
public class aj {

    private static l displayOption = l.None;
    private static k openedHandler;

    /**
     * Starts a set-up.
     */
    public static Builder b(Context context) {
        return new Builder();
    }

    /**
     * Delivers an opened notification carrying data to the handler from the set-up, on the
     * calling thread. Returns false when no handler has been set up.
     */
    public static boolean notificationOpened(JSONObject data) {
        k handler = openedHandler;
        if (handler == null) {
            return false;
        }
        aa result = new aa();
        result.d.f = data;
        handler.a(result);
        return true;
    }

    /**
     * How notifications are shown while the app is in front.
     */
    public enum l {
        None
    }

    /**
     * Handler of opened notifications.
     */
    public interface k {

        void a(aa result);
    }

    /**
     * Collects set-up values; a() stores those that were given.
     */
    public static class Builder {

        private l option;
        private k handler;

        public Builder a(l option) {
            this.option = option;
            return this;
        }

        public Builder a(k handler) {
            this.handler = handler;
            return this;
        }

        /**
         * Finishes the set-up.
         */
        public void a() {
            if (option != null) {
                displayOption = option;
            }
            if (handler != null) {
                openedHandler = handler;
            }
        }
    }
}
