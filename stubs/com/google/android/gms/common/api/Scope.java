/*
 * Stand-in for a Google sign-in scope (see GoogleApiClient).
 */
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
