/*
 * Stand-in for Umeng analytics (a host service, not served): a plain stand-in that records the
 * app key and channel and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        Log.i("UMConfigure", "preInit " + appKey + " " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init " + appKey + " " + channel);
    }
}
