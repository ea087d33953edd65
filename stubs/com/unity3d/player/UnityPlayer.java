// Stand-in for the Unity engine's player view, which can't be had here: it holds a drawing
// surface and takes the activity's calls, but runs no engine.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    /** The engine's drawing surface; the activity reads it by this name through reflection. */
    private final SurfaceView m;

    public UnityPlayer(Context context) {
        super(context);
        m = new SurfaceView(context);
        addView(m);
    }

    /**
     * These bodies are empty here and run no engine, unlike Unity's player, where resume, pause
     * and quit drive the running engine.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void lowMemory() {
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }
}
