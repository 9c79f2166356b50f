/*
 * Declares native methods through which Java ad code reports received content, received ads and
 * notification show and dismiss events to native code.
 */
package com.cyvalix.unblockme.ads;

public class AdsManager
{
    //defined natives
    public static native void nativeContentReceived(int tapResultCount);

    public static native void nativeAdReceived();

    public static native void nativeKiipShowNotification(String name, String itemName, String itemReceipt);

    public static native void nativeKiipDismissNotification();
}
