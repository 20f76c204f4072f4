/*
 * Base for pages with a banner ad slot. setAdContainer fills a FrameLayout from the ad SDK or
 * hides it. loadInitialData is an empty hook that subclasses fill, and it runs again after
 * BaseActivity's permission-return handling.
 */
package com.syrinex.screen.record.base;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.syrinex.screen.record.ad.AdManager;
import com.syrinex.screen.record.ad.AppConfig;
import com.syrinex.screen.record.ad.ScreenUtils;

import java.util.List;

/**
 * 带横幅广告位的页面基类；从系统设置返回（1025）时重新加载数据
 */
public abstract class BaseAdActivity extends BaseActivity {

    protected void loadInitialData() {
    }

    @Override
    protected void handlePermissionReturn() {
        super.handlePermissionReturn();
        // Runs after the base handling, so subclasses reload with whatever access they now hold.
        loadInitialData();
    }

    /**
     * 广告关闭时隐藏广告位，否则向广告SDK请求横幅广告
     */
    protected void setAdContainer(FrameLayout container) {
        // With ads off, the slot is collapsed and no request is made.
        if (AppConfig.adDisabled) {
            container.setVisibility(View.GONE);
            return;
        }
        // The ad is requested at full screen width in dp and 60 dp high.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getCodeId())
                .setExpressViewAcceptedSize(ScreenUtils.getExpressWidth(this), 60)
                .build();
        AdManager.getAdManager().createAdNative(this).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failure, like an empty answer below, collapses the slot instead of leaving
                // blank space.
                container.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    container.setVisibility(View.GONE);
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // Old views are removed first so a reload never stacks two banners. The view is
                // added and shown before render is called.
                container.removeAllViews();
                container.addView(ad.getExpressAdView());
                container.setVisibility(View.VISIBLE);
                ad.render();
            }
        });
    }
}
