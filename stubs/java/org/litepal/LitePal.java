/*
 * Stand-in for LitePal (org.litepal, not served): the app only initialises it; it keeps the
 * application context.
 */
package org.litepal;

import android.content.Context;

public final class LitePal {
    private static Context context;

    private LitePal() {
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
