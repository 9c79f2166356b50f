package com.cyvalix.ads;

/**
 * The <code>R</code> class defines constant identifiers for resources that are used by the other
 * classes contained in this package.
 */
public final class R {
    /** Instantiate this class is prohibited. */
    private R() {
    }

}
