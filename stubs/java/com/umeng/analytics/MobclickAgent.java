/*
 * Stand-in for Umeng analytics (a host service, not served): keeps the page collection mode and
 * sends nothing.
 */
package com.umeng.analytics;

public final class MobclickAgent {
    public enum PageMode { AUTO }

    private static PageMode pageMode = PageMode.AUTO;

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
