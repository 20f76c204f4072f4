/*
 * Reads the display size in pixels and converts widths and heights to dp for ad templates.
 */
package com.syrinex.screen.record.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸：像素，以及广告模板所需的 dp 尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getExpressWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels over density: 1080 px at density 3.0 gives 360 dp.
        return dm.widthPixels / dm.density;
    }

    public static float getExpressHeight(Context context, int heightPixels) {
        // Same conversion for a given height: 180 px at density 3.0 gives 60 dp.
        return heightPixels / context.getResources().getDisplayMetrics().density;
    }
}
