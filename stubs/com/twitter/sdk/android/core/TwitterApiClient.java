/*
 * Stand-in for Twitter Kit's API client (see com.twitter.sdk.android.Twitter): hands the service
 * interface to Retrofit. Without a session, which sign-in never gives here, it is not reached.
 */
package com.twitter.sdk.android.core;

import retrofit.RestAdapter;

public class TwitterApiClient {
    private final RestAdapter restAdapter;

    public TwitterApiClient(TwitterSession session) {
        restAdapter = new RestAdapter.Builder().setEndpoint("https://api.twitter.com").build();
    }

    protected <T> T getService(Class<T> service) {
        return restAdapter.create(service);
    }
}
