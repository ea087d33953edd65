/*
 * Launches the activity that the manifest's launch intent names and steps a simulated clock
 * through its first 8 seconds in 100 ms steps. Each time the name of the top view changes, it
 * prints the name and saves a PNG of the window. It then hands a plain green 160x50 view to the
 * "banner" position and prints where the banner frame and its container placed it. Results go only
 * to standard output and to PNG files under target, because the test asserts nothing;
 * FileOutputStream throws if that folder is missing.
 */
package com.garvirex.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brirator.framework.ads.AdManager;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the game from its launch intent and shows what the screen shows: mvn -q test -Dtest=StartGame */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
    @Test
    public void start() throws Exception {
        UnityPlayerActivity activity = UnityPlayerActivityTest.launch().setup().get();
        String shown = null;
        // Samples at 0, 100, …, 8000 ms, which is 81 checks. The first check always prints because
        // shown starts as null, and later ones print only when the name differs from the last one
        // printed.
        for (int millis = 0; millis <= 8000; millis += 100) {
            String screen = UnityPlayerActivityTest.screen(activity);
            if (!screen.equals(shown)) {
                shown = screen;
                System.out.println(millis + " ms: " + screen + save(activity, millis + "ms"));
            }
            UnityPlayerActivityTest.play(activity, 100);
        }
        View ad = new View(activity);
        ad.setBackgroundColor(Color.rgb(67, 160, 71));
        ad.setLayoutParams(new FrameLayout.LayoutParams(160, 50));
        // The stub AdManager passes the view on only if the game has registered a callback for
        // "banner". Without one, ad.getParent() below is null and the next line throws.
        AdManager.getInstance().showAdView("banner", ad);
        // Idles the main looper once so that any work the callback posts runs before the layout is
        // read.
        UnityPlayerActivityTest.play(activity, 100);
        View banner = (View) ad.getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        View container = (View) banner.getParent();
        // Names the gravity only when it is the expected right-top value; any other gravity is
        // printed in hex.
        String gravity = params.gravity == (Gravity.RIGHT | Gravity.TOP) ? "RIGHT|TOP" : Integer.toHexString(params.gravity);
        System.out.println("banner: " + banner.getClass().getSimpleName() + " in a " + container.getWidth() + "x"
                + container.getHeight() + " container, gravity " + gravity + ", margins " + params.leftMargin + " "
                + params.topMargin + " " + params.rightMargin + " " + params.bottomMargin + ", at " + banner.getLeft()
                + "," + banner.getTop() + save(activity, "banner"));
    }

    /**
     * Draws the decor view at its current size into an ARGB bitmap and writes it as
     * target/screen-<name>.png. It returns the path in brackets so it can be appended to the
     * printed line. A decor view of zero size makes createBitmap throw.
     */
    private static String save(UnityPlayerActivity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String file = "target/screen-" + name + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return " (" + file + ")";
    }
}
