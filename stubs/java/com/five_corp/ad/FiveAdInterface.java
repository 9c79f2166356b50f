/*
 * Stand-in for the FiveAd SDK: any of its ads.
 */
package com.five_corp.ad;

public interface FiveAdInterface {
	FiveAdState getState();
}
