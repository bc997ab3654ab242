/*
 * Stand-in for the Simple Facebook SDK (the Facebook service is not to be had here): nobody is
 * ever signed in; a login or a publish ends in the listener's onFail, on the main thread, as the
 * real login screen would report.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

public class SimpleFacebook {
    /** A sign-in or upload screen answers no sooner than this. */
    private static final long ANSWER_MILLIS = 300;

    private static final String NOT_AVAILABLE = "Facebook sign-in is not available";
    private static SimpleFacebookConfiguration configuration;
    private static SimpleFacebook instance;

    public static void setConfiguration(SimpleFacebookConfiguration configuration) {
        SimpleFacebook.configuration = configuration;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        if (instance == null) {
            instance = new SimpleFacebook();
        }
        return instance;
    }

    public boolean isLogin() {
        return false;
    }

    public void login(OnLoginListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onFail(NOT_AVAILABLE), ANSWER_MILLIS);
    }

    public void publish(Photo photo, boolean withDialog, OnPublishListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onFail(NOT_AVAILABLE), ANSWER_MILLIS);
    }

    public void logout(OnLogoutListener listener) {
        listener.onLogout();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
