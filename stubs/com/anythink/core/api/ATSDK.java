/*
 * Only stores and logs the settings; init ignores context and appKey, which the real SDK's init
 * uses.
 */
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

// Stand-in for the ad SDK's entry point (an ad service, not rebuilt): keeps the settings the app gives it
// and logs them; the ads themselves are the stand-ins in com.anythink.banner/a/b.
public class ATSDK {
    private static final String TAG = "ATSDK";
    private static String appId;
    private static String channel;
    private static String subChannel;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        Log.d(TAG, "init appId=" + appId);
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.d(TAG, "network log debug=" + debug);
    }

    public static void integrationChecking(Context context) {
        Log.d(TAG, "integration: appId=" + appId + " channel=" + channel + " subChannel=" + subChannel);
    }

    public static String getSDKVersionName() {
        return "stand-in-1.0";
    }

    public static void setChannel(String channel) {
        ATSDK.channel = channel;
    }

    public static void setSubChannel(String subChannel) {
        ATSDK.subChannel = subChannel;
    }
}
