/*
 * Stand-in for Urban Airship (the push service is not to be had here): takes off with the
 * options, and its push manager never registers a channel.
 */
package com.urbanairship;

import android.app.Application;

public class UAirship {
    private static UAirship shared;

    private final PushManager pushManager = new PushManager();

    public static void takeOff(Application application, AirshipConfigOptions options) {
        shared = new UAirship();
    }

    public static UAirship shared() {
        return shared;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public static class PushManager {
        private boolean userNotificationsEnabled;

        public void setUserNotificationsEnabled(boolean enabled) {
            userNotificationsEnabled = enabled;
        }

        /**
         * Null: no channel is ever registered.
         */
        public String getChannelId() {
            return null;
        }
    }
}
