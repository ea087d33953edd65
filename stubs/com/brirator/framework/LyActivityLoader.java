// Stand-in for the brirator SDK's plugin loader, whose plugins (ads, billing, sign-in) are not
// rebuilt here: it passes no calls on, but keeps the game's splash removal action.
package com.brirator.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class LyActivityLoader {
    private static Runnable sRemoveSplashScreenAction;

    private LyActivityLoader() {
    }

    public static void setRemoveSplashScreenAction(Runnable action) {
        sRemoveSplashScreenAction = action;
    }

    /** What the game calls once its first scene is up. */
    public static void removeSplashScreen() {
        if (sRemoveSplashScreenAction != null) {
            sRemoveSplashScreenAction.run();
        }
    }

    public static void onRemoveSplashScreenFinish() {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onBackPressed(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }
}
