// Stand-in for the brirator SDK's thread helper.
package com.brirator.framework;

import android.os.Handler;
import android.os.Looper;

public final class LyThread {
    private LyThread() {
    }

    public static void runOnUiThread(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
