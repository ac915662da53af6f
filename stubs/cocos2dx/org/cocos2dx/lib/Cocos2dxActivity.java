// Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): it gives the puzzle
// screen its frame layout with a surface view, and a "GL thread" that runs what the engine is handed.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.valvodex.generic.GenericActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends GenericActivity {

    private static Context sContext = null;
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor();

    protected FrameLayout mFrameLayout = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        init();
    }

    public void init() {
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(new Cocos2dxGLSurfaceView(this));
        setContentView(mFrameLayout);
    }

    // Runs the runnable on the engine's thread, paused or not.
    public void runOnGLThread(Runnable runnable) {
        // Real cocos2d-x queues this on the surface view's render thread; here, a separate
        // executor.
        glThread.execute(runnable);
    }
}
