package com.cyvalix.unblockmefree;

import com.cyvalix.unblockme.UnblockMe;

/**
 * The launcher activity.
 */
public class UnblockMeFree extends UnblockMe {
}
