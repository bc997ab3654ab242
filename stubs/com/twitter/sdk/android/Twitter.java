/*
 * Stand-in for the Twitter Kit (the Twitter service is not to be had here): the kit handed to
 * Fabric.with. Sign-in always fails, see identity.TwitterAuthClient.
 */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
    public Twitter(TwitterAuthConfig authConfig) {
    }
}
