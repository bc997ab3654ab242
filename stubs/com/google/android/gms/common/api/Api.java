/*
 * Stand-in for a Google Play services API handle (see GoogleApiClient).
 */
package com.google.android.gms.common.api;

public final class Api {
}
