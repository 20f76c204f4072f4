/*
 * Stand-in for the ad SDK's error (an ad service, not served).
 */
package com.bytedance.sdk.openadsdk;

public final class CSJAdError {
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
