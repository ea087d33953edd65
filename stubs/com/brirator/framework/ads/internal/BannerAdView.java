// Stand-in for the brirator SDK's banner frame: it holds the ad view.
package com.brirator.framework.ads.internal;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    public BannerAdView(Context context) {
        super(context);
    }
}
