/*
 * Stand-in for Urban Airship's push options (the push service is not to be had here): holds what
 * the app sets.
 */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {
    public String gcmSender;
    public String developmentAppKey;
    public String developmentAppSecret;
    public String productionAppKey;
    public boolean inProduction;

    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        return new AirshipConfigOptions();
    }
}
