// Stand-in for the brirator SDK's ad manager; the ad networks are not rebuilt here. An ad network
// hands a loaded ad to showAdView.
package com.brirator.framework.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public final class AdManager {
    public interface ShowAdCallback {
        void onShow(View adView);
    }

    private static final AdManager sInstance = new AdManager();

    private final Map<String, ShowAdCallback> mCallbacks = new HashMap<>();
    private final Map<String, FrameLayout> mContainers = new HashMap<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return sInstance;
    }

    public void setShowAdViewForAdPosition(String position, ShowAdCallback callback) {
        mCallbacks.put(position, callback);
    }

    /** The position's container, laid over the activity's content on the first call. */
    public FrameLayout getAdContainer(Activity activity, String position) {
        FrameLayout container = mContainers.get(position);
        if (container == null || container.getContext() != activity) {
            container = new FrameLayout(activity);
            activity.addContentView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mContainers.put(position, container);
        }
        return container;
    }

    public void showAdView(String position, View adView) {
        ShowAdCallback callback = mCallbacks.get(position);
        if (callback != null) {
            callback.onShow(adView);
        }
    }
}
