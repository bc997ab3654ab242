/*
 * Stand-in for the VK SDK (the VK service is not to be had here): no session is ever woken or
 * granted; an authorization ends in the listener's onAccessDenied, on the main thread, as the real
 * login screen would report.
 */
package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;

public class VKSdk {
    /** A sign-in or upload screen answers no sooner than this. */
    private static final long ANSWER_MILLIS = 300;

    private static VKSdkListener listener;

    public static void initialize(VKSdkListener sdkListener, String appId) {
        listener = sdkListener;
    }

    public static boolean wakeUpSession() {
        return false;
    }

    public static VKAccessToken getAccessToken() {
        return null;
    }

    public static void authorize(String[] scope, boolean revokeAccess, boolean forceOAuth) {
        VKSdkListener current = listener;
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                current.onAccessDenied(new VKError("VK sign-in is not available")), ANSWER_MILLIS);
    }

    public static void logout() {
    }
}
