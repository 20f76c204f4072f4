/*
 * Static entry to the ad SDK, plus a stored switch for personalised ads. The switch lives in the
 * private "ad" preferences file and defaults to on. Only initSdk reads it, so a change takes
 * effect at the next initialisation.
 */
package com.syrinex.screen.record.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.syrinex.screen.record.App;

/**
 * 广告SDK初始化，以及个性化推荐开关
 */
public class AdManager {
    private static final String APP_ID = "YOUR_AD_APP_ID";
    private static final String KEY_NOTICE_OPEN = "notice_open";

    public static void initSdk(TTAdSdk.InitCallback callback) {
        // The switch reaches the SDK as a JSON setting, personal_ads_type, which is 1 when on and
        // 0 when off.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(APP_ID)
                .data("[{\"name\":\"personal_ads_type\",\"value\":\"" + (isNoticeOpen() ? 1 : 0) + "\"}]")
                .build();
        TTAdSdk.init(App.getInstance(), config, callback);
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /** 广告开启时才显示个性化推荐开关 */
    public static boolean opNoticeState() {
        return !AppConfig.adDisabled;
    }

    public static boolean isNoticeOpen() {
        return prefs().getBoolean(KEY_NOTICE_OPEN, true);
    }

    public static void setNoticeOpen(boolean open) {
        // apply writes in the background, but the new value is readable at once from the same
        // preferences.
        prefs().edit().putBoolean(KEY_NOTICE_OPEN, open).apply();
    }

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("ad", Context.MODE_PRIVATE);
    }
}
