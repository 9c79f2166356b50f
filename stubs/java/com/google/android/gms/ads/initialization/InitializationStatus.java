/*
 * Stand-in for Google Mobile Ads (the placeholder network): the state after initializing.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
