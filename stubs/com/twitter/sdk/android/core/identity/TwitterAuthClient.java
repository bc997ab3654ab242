/*
 * Stand-in for Twitter Kit's sign-in (the Twitter service is not to be had here): every attempt
 * ends in the callback's failure, on the main thread, as the real sign-in screen would report.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    /** A sign-in or upload screen answers no sooner than this. */
    private static final long ANSWER_MILLIS = 300;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                callback.failure(new TwitterException("Twitter sign-in is not available")), ANSWER_MILLIS);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
