/*
 * Static holder for switches and config values shared across the app. The public fields are read
 * and written directly, and the rest go through accessors. adDisabled is what
 * AdManager.opNoticeState and BaseAdActivity.setAdContainer check before showing ads. getCodeId
 * supplies the ad slot id that BaseAdActivity's banner request uses.
 */
package com.syrinex.screen.record.ad;

/**
 * 广告与应用配置，由启动页按接口配置填入
 */
public class AppConfig {
    /** 是否关闭广告 */
    public static boolean adDisabled = false;
    /** 假期类型：0 普通周，1 普通假期，2 长假期 */
    public static int vacation = 0;
    /** 为 true 时录屏前不再检查通知权限 */
    public static boolean skipCheck = false;

    /** 配置标记："1" 按应用包名读取配置 */
    private static final String FLAG = "1";
    /** 开屏广告位id */
    private static final String CODE_ID = "YOUR_SPLASH_CODE_ID";

    private static String appName;
    private static String huawei;
    private static String vivo;
    private static String xiaomi;
    private static String oppo;

    public static String getFlag() {
        return FLAG;
    }

    public static String getCodeId() {
        return CODE_ID;
    }

    public static void setAppName(String value) {
        appName = value;
    }

    public static void setHuawei(String value) {
        huawei = value;
    }

    public static void setVivo(String value) {
        vivo = value;
    }

    public static void setXiaomi(String value) {
        xiaomi = value;
    }

    public static void setOppo(String value) {
        oppo = value;
    }
}
