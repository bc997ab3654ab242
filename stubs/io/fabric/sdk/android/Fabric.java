/*
 * Stand-in for Fabric (crash and kit service, not to be had here): takes the kits and reports
 * nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
