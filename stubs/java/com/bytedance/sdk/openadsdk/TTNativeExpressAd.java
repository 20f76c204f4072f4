/*
 * Stand-in for the ad SDK's banner ad (an ad service, not served).
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();
}
