/*
 * Shared static timing values. The interval defaults to 120000 ms, which is two minutes.
 */
package com.syrinex.screen.record.ad;

/**
 * 广告计时：上次展示时间、开始时间与展示间隔（毫秒）
 */
public class AdStats {
    public static long lastAdTime = 0;
    public static long adStartTime = 0;
    public static long adIntervalMs = 120000;
}
