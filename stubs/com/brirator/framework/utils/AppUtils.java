// Stand-in for the brirator SDK's utilities: the one the game calls.
package com.brirator.framework.utils;

import android.content.res.Resources;

public final class AppUtils {
    private AppUtils() {
    }

    public static int px2dp(float px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
