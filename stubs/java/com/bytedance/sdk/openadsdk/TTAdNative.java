/*
 * Stand-in for the ad SDK's loader (an ad service, not served): no ad is served offline, so every
 * load reports its failure on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class TTAdNative {
    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSplashLoadFail(new CSJAdError(20001, "no ad offline")));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(20001, "no ad offline"));
    }
}
