/*
 * Stand-in for the FiveAd SDK: why a load or a show failed.
 */
package com.five_corp.ad;

public enum FiveAdErrorCode {
	NETWORK_ERROR, NO_AD, BAD_APP_ID, BAD_SLOT_ID, SUPPRESSED, INTERNAL_ERROR
}
