/*
 * Stand-in for Google Mobile Ads (the placeholder network): the key of the network extras that ad
 * requests carry.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
