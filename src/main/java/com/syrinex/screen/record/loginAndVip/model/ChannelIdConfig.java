/*
 * Maps the build's channel string resource to an integer id through a fixed table filled once in
 * the static initializer and read through the single INSTANCE.
 */
package com.syrinex.screen.record.loginAndVip.model;

import com.syrinex.screen.record.App;
import com.syrinex.screen.record.R;

import java.util.HashMap;

/**
 * 推广渠道id配置表
 */
public final class ChannelIdConfig {
    public static final ChannelIdConfig INSTANCE;
    private static final HashMap<String, Integer> values;

    private ChannelIdConfig() {
    }

    /**
     * Reads the channel string from the app resources on every call; HashMap.get returns null when
     * that string is not a key, so callers must handle a missing id.
     */
    public final Integer getValue() {
        String channel = App.getInstance().getString(R.string.channel);
        return values.get(channel);
    }

    static {
        INSTANCE = new ChannelIdConfig();
        // Later entries with the same key replace earlier ones
        values = new HashMap<>();
        values.put("", 8);
        values.put("vivo", 9);
        values.put("", 11);
        values.put("oppo", 12);
        values.put("tecent", 13);
        values.put("wandoujia", 14);
        values.put("three", 15);
        values.put("baidu", 16);
        values.put("", 17);
    }
}
