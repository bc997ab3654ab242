/*
 * Stand-in for a pending Google Play services call (see GoogleApiClient): the result is known at
 * once, since the client is never connected.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }
}
