/*
 * Stand-in for Urban Airship's logger (see UAirship): writes to the Android log.
 */
package com.urbanairship;

import android.util.Log;

public class Logger {
    public static void info(String message) {
        Log.i("UALib", message);
    }
}
