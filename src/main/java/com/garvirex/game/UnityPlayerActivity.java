/*
 * Hosts the Unity player as the full-screen content of the activity, forwards lifecycle, memory
 * and input events to it and to LyActivityLoader, and runs a timed splash sequence on top of it. A
 * background thread measures uptime while the activity is resumed and posts each slice to the UI
 * thread. onUpdate adds the slices up, switches from the first splash to the second and removes
 * the splash. A banner ad callback is registered for the "banner" position. Resources and the
 * content resolver come from LyPlugin when it supplies them.
 */
package com.garvirex.game;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.brirator.framework.LyActivityLoader;
import com.brirator.framework.LyPlugin;
import com.brirator.framework.LyThread;
import com.brirator.framework.ads.AdManager;
import com.brirator.framework.ads.internal.BannerAdView;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class UnityPlayerActivity extends Activity {
    /**
     * Created in onCreate, so every lifecycle and input override below assumes onCreate has
     * already run.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Written by onResume and onPause on the UI thread and read by the timing thread; volatile so
     * the thread sees each change.
     */
    private volatile boolean mIsRun = false;
    /**
     * Condition of the timing loop; cleared when onUpdate removes the splash and in onDestroy.
     */
    private volatile boolean mIsSplashThread = false;
    /**
     * 0 before any splash, 1 while the first is shown, 2 while the second is shown, 3 once the
     * sequence has finished.
     */
    private int mCurrentSplash = 0;
    private static final int SplashScreenTimeOut = 3000;
    private static final int Splash2ScreenTimeOut = 4000;
    /**
     * A removal request from the loader is honoured only after this much accumulated running time.
     */
    private static final int SplashScreenMinTime = 6000;
    private boolean mRemoveSplash = false;
    /**
     * Changed only in onUpdate, which always runs on the UI thread, so it needs no volatile.
     */
    private long mSplashIntervalTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        try {
            // Reads the player's declared field m by reflection, casts it to SurfaceView and sets
            // media-overlay z-order on it; any exception is only printed, so startup continues.
            Field surfaceViewField = mUnityPlayer.getClass().getDeclaredField("m");
            surfaceViewField.setAccessible(true);
            ((SurfaceView)surfaceViewField.get(mUnityPlayer)).setZOrderMediaOverlay(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LyActivityLoader.onCreate(this);

        // Setting mCurrentSplash to 1 afterwards puts onUpdate in the first-splash branch.
        showSplash();
        mCurrentSplash = 1;

        // Remove splash function
        LyActivityLoader.setRemoveSplashScreenAction(new Runnable() {
            @Override
            public void run() {
                mRemoveSplash = true;
            }
        });

        // The thread holds only a weak reference, so the loop also ends once the activity has been
        // collected.
        final WeakReference<UnityPlayerActivity> mWeakReference = new WeakReference<UnityPlayerActivity>(this);
        mIsSplashThread = true;
        // Measures uptime in slices and posts each slice to the UI thread, where onUpdate adds it
        // to mSplashIntervalTime. The loop ends when the splash is removed or the activity is
        // destroyed.
        new Thread(new Runnable() {
            public void run() {
                long startTime = 0L;
                while (mWeakReference.get() != null
                        && mWeakReference.get().mIsSplashThread) {
                    if (mWeakReference.get().mIsRun == false) {
                        // Paused time does not count towards the splash timing
                        startTime = 0;
                        continue;
                    }
                    // After a pause or a reset, the first pass only records a start time and the
                    // next pass measures from it.
                    if (startTime == 0) {
                        startTime = SystemClock.uptimeMillis();
                        continue;
                    }

                    final long time = SystemClock.uptimeMillis() - startTime;
                    if (time > 0) {
                        // Posting keeps onUpdate and all splash view changes on the UI thread.
                        LyThread.runOnUiThread(new Runnable() {
                            public void run() {
                                mWeakReference.get().onUpdate(time);
                            }
                        });
                        startTime = 0;
                    }
                }
            }
        }).start();

        // AdManager calls onShow with the ad view to place for this position.
        AdManager.getInstance().setShowAdViewForAdPosition("banner",
                new AdManager.ShowAdCallback() {
                    @Override
                    public void onShow(View adView) {

                        Activity activity = UnityPlayerActivity.this;

                        FrameLayout adContainer = AdManager.getInstance().getAdContainer(activity,"banner");

                        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams
                                (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        bannerLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;

                        // The ad view is wrapped in a BannerAdView anchored to the top right of
                        // the container.
                        BannerAdView banner = new BannerAdView(UnityPlayerActivity.this);
                        adContainer.addView(banner, bannerLayoutParams);

                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                        int width = metrics.widthPixels;
                        // Right margin is 28% of the screen width in pixels;
                        // for example, a width of 1920 gives 538.
                        bannerLayoutParams.setMargins(0,
                        0,Math.round((float) (width*0.28)),0);
                        banner.addView(adView);
                    }
                });
    }

    /**
     * Example: slices adding up to 3001 ms switch to the second splash and 7001 ms removes it. If
     * removal was requested at 2000 ms, the first check fires only once the total passes 6000 ms.
     */
    private void onUpdate(long delta) {
        mSplashIntervalTime += delta;

        if (mSplashIntervalTime > SplashScreenMinTime
                && mRemoveSplash) {
            // After the minimum time, remove the splash once removal was requested
            removeSplash();
            // Clearing the flag ends the timing loop; no further updates are posted.
            mIsSplashThread = false;
            return;
        }

        if (mCurrentSplash == 1) {
            if (mSplashIntervalTime > SplashScreenTimeOut) {
                // 3s -> switch to the second splash
                showSplash2();
                mCurrentSplash = 2;
            }
        }
        else if (mCurrentSplash == 2) {
            if (mSplashIntervalTime > (SplashScreenTimeOut + Splash2ScreenTimeOut)) {
                // 7s -> remove the second splash
                removeSplash();
                mCurrentSplash = 3;
                mIsSplashThread = false;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        LyActivityLoader.onResume(this);

        // Only from here does the timing thread start counting time.
        mIsRun = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        LyActivityLoader.onPause(this);

        // The thread resets its start time, so time spent paused is not counted.
        mIsRun = false;
    }

    @Override
    protected void onDestroy()
    {
        // Clearing mIsSplashThread lets the timing loop exit even if the weak reference is still
        // set.
        mUnityPlayer.quit();
        LyActivityLoader.onDestroy(this);
        mIsSplashThread = false;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LyActivityLoader.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LyActivityLoader.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LyActivityLoader.onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent makes later getIntent calls return it instead of the launch
        // intent.
        super.setIntent(intent);
        LyActivityLoader.onNewIntent(this, intent);
    }

    @Override
    public void onBackPressed() {
        // The loader is notified before the default handling, which finishes the activity.
        LyActivityLoader.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LyActivityLoader.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The loader sees the bundle before the framework restores view state.
        LyActivityLoader.onRestoreInstanceState(this, savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The loader writes its state before the framework saves and hands on the bundle.
        LyActivityLoader.onSaveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        LyActivityLoader.onWindowFocusChanged(this, hasFocus);
    }

    // Low Memory Support
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Support
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the running-critical level is forwarded; other trim levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multi-character events go straight to Unity; other key events go through the default
        // dispatch, which reaches onKeyDown and onKeyUp below.
        if (event.getAction() ==  KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each of these handlers returns whether Unity consumed the event.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    /*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }


    /**
     * Any current splash is removed first, then the layout is inflated and added full screen on
     * top of the Unity view.
     */
    public void showSplash() {
        removeSplash();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSplashLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.splash, null);
        addContentView(mSplashLayout, params);
    }

    public void showSplash2() {
        // The first splash is still set here, so this removal also notifies the loader that a
        // splash was removed.
        removeSplash();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSplashLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.splash2, null);
        addContentView(mSplashLayout, params);
    }

    protected ViewGroup mSplashLayout;
    /**
     * Does nothing when no splash is shown, so a second call neither detaches nor notifies again.
     */
    public void removeSplash() {
        if (mSplashLayout != null) {
            mSplashLayout.setVisibility(View.GONE);
            if (mSplashLayout.getParent() != null) {
                ((ViewGroup) mSplashLayout.getParent()).removeView(mSplashLayout);
            }
            mSplashLayout = null;
            LyActivityLoader.onRemoveSplashScreenFinish();
        }
    }

    @Override
    public Resources getResources() {
        // The plugin's resources take precedence; they are also used for inflating the splash
        // layouts and for the display metrics in the banner callback.
        Resources r = LyPlugin.getResources();
        if (r != null) {
            return r;
        }
        return super.getResources();
    }

    @Override
    public ContentResolver getContentResolver() {
        // Falls back to the activity's own resolver when the plugin returns null.
        ContentResolver cr = LyPlugin.getContentResolver();
        if (cr != null) {
            return cr;
        }
        return super.getContentResolver();
    }
}
