/*
 * Drives the game's launch activity under Robolectric. It checks the timing of the two splashes,
 * where the banner is placed, and that lifecycle, input and memory calls reach the Unity player.
 * Each test gets a fresh activity built from the launch intent and set up to resumed; the
 * after-hook destroys it so its splash thread ends. The static helpers launch, play and screen are
 * also used by StartGame: play advances the shadow clock and runs the main looper, and screen
 * names what is on top of the content. Some tests swap in a recording player, which logs each call
 * it receives into calls so its order can be compared.
 */
package com.garvirex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirator.framework.LyActivityLoader;
import com.brirator.framework.ads.AdManager;
import com.brirator.framework.ads.internal.BannerAdView;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;
    /**
     * Filled only by the recording player, with strings, orientation ints, focus booleans or the
     * event objects themselves. Tests compare it with equals, in order.
     */
    private final List<Object> calls = new ArrayList<>();

    /** Builds the activity that the manifest's launch intent names, as Android starts it. */
    @SuppressWarnings("unchecked")
    static ActivityController<UnityPlayerActivity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the package's launcher entry from the manifest, so changing the launcher activity
        // changes what every test runs. If there is no launcher entry, intent is null and the next
        // line throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> activityClass = Class.forName(intent.getComponent().getClassName());
        // The cast is unchecked, so a launcher class that is not a UnityPlayerActivity fails only
        // later, with a ClassCastException where the caller calls get().
        return Robolectric.buildActivity((Class<UnityPlayerActivity>) activityClass, intent);
    }

    /** Runs the clock in 100 ms steps, waiting (bounded) for each step that the splash thread posts. */
    static void play(UnityPlayerActivity activity, long millis) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs whole 100 ms steps: 150 gives two steps and 0 gives none.
        for (long t = 0; t < millis; t += 100) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            // While mSplashLayout is set and nothing is queued, waits up to about 5 s, 1 ms at a
            // time, for the splash thread to post its next step. This keeps a slow thread from
            // being read as done. Once mSplashLayout is null, it does not wait at all.
            for (int i = 0; i < 5000 && activity.mSplashLayout != null && looper.isIdle(); i++) {
                Thread.sleep(1);
            }
            // Runs everything that is due at the new clock time on the main thread.
            looper.idle();
        }
    }

    /** What the top of the content shows: a splash, told apart by its layout's colour, or the Unity player. */
    static String screen(UnityPlayerActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child is drawn on top. If content is empty, getChildAt(-1) gives null, and the
        // background read below throws.
        View top = content.getChildAt(content.getChildCount() - 1);
        if (top instanceof UnityPlayer) {
            return "Unity player";
        }
        // A top view whose background is not a ColorDrawable throws ClassCastException here.
        int colour = ((ColorDrawable) top.getBackground()).getColor();
        // Splashes are told apart only by colour, so if both layouts shared a background colour,
        // the second splash would read as "first splash".
        return colour == colourOf(activity, R.layout.splash) ? "first splash"
                : colour == colourOf(activity, R.layout.splash2) ? "second splash" : "unknown view";
    }

    /**
     * Inflates the layout with no parent just to read its root's background colour.
     */
    private static int colourOf(Context context, int layout) {
        return ((ColorDrawable) LayoutInflater.from(context).inflate(layout, null).getBackground()).getColor();
    }

    @Before
    public void start() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the first splash is
        // already showing when each test begins.
        controller = launch().setup();
        activity = controller.get();
    }

    /** The splash thread runs until the splash ends or the activity is destroyed, so a test that does neither destroys it. */
    @After
    public void stopSplashThread() {
        // Skips an activity that the test has already destroyed itself.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Whether a thread still runs the activity's code, waiting (bounded) for the splash threads to end. */
    private static boolean splashThreadRuns() throws InterruptedException {
        // Polls 5000 times with a 1 ms sleep, so it waits at least about 5 s before answering
        // true.
        for (int i = 0; i < 5000; i++) {
            // Counts a thread as running the activity's code if any frame on any live thread
            // belongs to a nested or anonymous class of UnityPlayerActivity, that is, a class name
            // starting with "UnityPlayerActivity$". Frames of the outer class itself are not
            // counted.
            if (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).noneMatch(
                    frame -> frame.getClassName().startsWith(UnityPlayerActivity.class.getName() + "$"))) {
                return false;
            }
            Thread.sleep(1);
        }
        return true;
    }

    private void recordUnityPlayer() {
        // Replaces the activity's player after setup, so calls made during setup are never
        // recorded. Both injectEvent overrides return true, because List.add does.
        activity.mUnityPlayer = new UnityPlayer(activity) {
            @Override public void resume() { calls.add("resume"); }
            @Override public void pause() { calls.add("pause"); }
            @Override public void quit() { calls.add("quit"); }
            // Records only the new orientation, not the whole configuration.
            @Override public void configurationChanged(Configuration c) { calls.add(c.orientation); }
            @Override public void windowFocusChanged(boolean hasFocus) { calls.add(hasFocus); }
            @Override public void lowMemory() { calls.add("lowMemory"); }
            @Override public boolean injectEvent(KeyEvent event) { return calls.add(event); }
            @Override public boolean injectEvent(MotionEvent event) { return calls.add(event); }
        };
    }

    @Test
    public void launchShowsFirstSplashOverUnityPlayer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player sits underneath and the splash above it, and they are the only two children.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertEquals(2, content.getChildCount());
        assertEquals("first splash", screen(activity));
    }

    @Test
    public void splashesFollowResumedTimeOnly() throws Exception {
        play(activity, 2000);
        assertEquals("first splash", screen(activity));
        controller.pause();
        Thread.sleep(20); // lets the splash thread see the pause before the clock jumps
        // Five seconds pass while the activity is paused. The checks below show that this paused
        // time does not count toward the splashes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        controller.resume();
        // Resumed time runs as follows: 2.0 s before the pause, 2.5 s still first splash, 3.5 s
        // second splash, 6.5 s still second splash, 7.5 s the player. The first splash therefore
        // ends between 2.5 and 3.5 s, and the second between 6.5 and 7.5 s.
        play(activity, 500);
        assertEquals("first splash", screen(activity));
        play(activity, 1000);
        assertEquals("second splash", screen(activity));
        play(activity, 3000);
        assertEquals("second splash", screen(activity));
        play(activity, 1000);
        assertEquals("Unity player", screen(activity));
    }

    @Test
    public void removalOnRequestWaitsForMinimumTime() throws Exception {
        // Asks for removal before any time passes, yet the second splash still shows at 5.5 s. By
        // 6.5 s the player is up, whereas without the request the second splash was still showing
        // at 6.5 s.
        LyActivityLoader.removeSplashScreen();
        play(activity, 5500);
        assertEquals("second splash", screen(activity));
        play(activity, 1000);
        assertEquals("Unity player", screen(activity));
    }

    /**
     * With the xhdpi qualifier the screen here is 640 pixels wide, and the width check pins that
     * so the margin value below holds.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerSitsTopRightInBannerContainer() {
        View ad = new View(activity);
        // Relies on a registered banner callback that wraps the ad in a BannerAdView. Without one,
        // banner is null and reading its layout params throws.
        AdManager.getInstance().showAdView("banner", ad);
        BannerAdView banner = (BannerAdView) ad.getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // getAdContainer returns the container already cached for this activity, so the banner
        // must sit in the same container the callback used.
        assertSame(AdManager.getInstance().getAdContainer(activity, "banner"), banner.getParent());
        assertEquals(Gravity.RIGHT | Gravity.TOP, params.gravity);
        // 28% of 640 is 179.2, which gives 179 whether the banner code truncates or rounds.
        assertEquals(640, activity.getResources().getDisplayMetrics().widthPixels);
        assertEquals(179, params.rightMargin); // 28% of the width in pixels
    }

    @Test
    public void lifecycleReachesUnityPlayer() throws Exception {
        recordUnityPlayer();
        controller.pause().resume();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric passes this to onConfigurationChanged only if the manifest declares that the
        // activity handles orientation changes. Otherwise the activity is recreated and the
        // recording player is lost.
        controller.configurationChange(landscape);
        controller.windowFocusChanged(true);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        controller.newIntent(intent);
        // getIntent returns the new intent only if onNewIntent stores it with setIntent.
        assertSame(intent, activity.getIntent());
        controller.pause().stop().destroy();
        // The expected order is pause and resume from the controller, then the landscape
        // orientation, focus true, and pause and quit on teardown. The new intent, start and stop
        // add nothing to the log.
        assertEquals(Arrays.asList("pause", "resume", Configuration.ORIENTATION_LANDSCAPE, true, "pause", "quit"),
                calls);
        // Destroying the activity must also end the splash threads.
        assertFalse(splashThreadRuns());
    }

    @Test
    public void inputAndMemoryReachUnityPlayer() {
        recordUnityPlayer();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        // This constructor builds an ACTION_MULTIPLE key event that carries characters.
        KeyEvent multiple = new KeyEvent(0, "ab", 0, 0);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent generic = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0);
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        activity.dispatchKeyEvent(multiple);
        activity.dispatchTouchEvent(touch);
        activity.dispatchGenericMotionEvent(generic);
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        // Events are compared as the same objects, in dispatch order. The three memory calls give
        // only two lowMemory entries, so one of them does not reach the player.
        assertEquals(Arrays.asList(down, up, multiple, touch, generic, "lowMemory", "lowMemory"), calls);
    }
}
