/*
 * Stand-in for a VK API request (the VK service is not to be had here): it ends in the listener's
 * onError, on the main thread.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

public class VKRequest {
    /** A sign-in or upload screen answers no sooner than this. */
    private static final long ANSWER_MILLIS = 300;

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }

    public void executeWithListener(VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                listener.onError(new VKError("VK is not available")), ANSWER_MILLIS);
    }
}
