package com.cyvalix.unblockmefree;

import com.cyvalix.googleplay.UnblockMePlay;

/**
 * The launcher activity.
 */
public class UnblockMeFree extends UnblockMePlay {
}
