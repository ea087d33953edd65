// Stand-in for the brirator SDK's plugin host: the game runs inside no host here, so there are no
// host resources and the activity's own serve.
package com.brirator.framework;

import android.content.ContentResolver;
import android.content.res.Resources;

public final class LyPlugin {
    private LyPlugin() {
    }

    public static Resources getResources() {
        return null;
    }

    public static ContentResolver getContentResolver() {
        return null;
    }
}
