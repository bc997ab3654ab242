/*
 * Stand-in for a Twitter OAuth token (see com.twitter.sdk.android.Twitter); such tokens do not
 * expire.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public boolean isExpired() {
        return false;
    }
}
