/*
 * Stand-in for the ad SDK's config (an ad service, not served): the app id and the data string
 * that carries the personalised-recommendation setting.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private final String appId;
    private final String data;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        data = builder.data;
    }

    public static final class Builder {
        private String appId;
        private String data;

        public Builder appId(String id) {
            appId = id;
            return this;
        }

        public Builder data(String value) {
            data = value;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
