/*
 * Stand-in for Twitter Kit's app key and secret (see com.twitter.sdk.android.Twitter).
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
