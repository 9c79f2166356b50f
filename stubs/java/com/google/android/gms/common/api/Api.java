/*
 * Stand-in for Google Play services: an API a GoogleApiClient is built with (Games.API).
 */
package com.google.android.gms.common.api;

public final class Api {
}
