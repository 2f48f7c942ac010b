package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine is a host program that is not rebuilt
 * here). It keeps the running activity for getContext(), and runOnGLThread runs work on the UI
 * thread, for there is no GL thread.
 */
public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;

    public static Activity getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /**
     * cocos2d-x itself queues this on the GL thread instead.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
