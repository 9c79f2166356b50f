/*
 * Stand-in for the FiveAd SDK: an ad's state.
 */
package com.five_corp.ad;

public enum FiveAdState {
	NOT_LOADED, LOADED, CLOSED, ERROR
}
