/*
 * Stand-in for a VK API request (the VK service is not to be had here): it ends in the listener's
 * onError, on the main thread.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

public class VKRequest {
    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }

    public void executeWithListener(VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(new VKError("VK is not available")));
    }
}
