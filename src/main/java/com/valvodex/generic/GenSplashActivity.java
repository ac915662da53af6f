/*
 * Shows a splash layout, then after three seconds either opens the tab bar screen directly or, on
 * a first run, reveals a welcome panel whose buttons open it. The "AppWasRun" flag in the shared
 * user defaults picks the branch. The delayed callback is cancelled in onDestroy, so it cannot
 * fire after the activity is gone. Only an activity that is its task's root runs this flow; any
 * other instance closes at once.
 */
package com.valvodex.generic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class GenSplashActivity extends AppCompatActivity {
    /**
     * Bound to the main looper so the delayed welcome logic runs on the UI thread; all its pending
     * callbacks are dropped in onDestroy.
     */
    private final Handler initHandler = new Handler(Looper.getMainLooper());
    private final View.OnClickListener onStartClickListener = view -> startGame();
    /**
     * The tab bar is started first and the restore screen second, so the restore screen sits above
     * the tab bar and closing it lands there.
     */
    private final View.OnClickListener onRestoreClickListener = view -> {
        startGame();
        startActivity(new Intent(GenSplashActivity.this, GenSettingsRestoreActivity.class));
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_none);
    };


    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the activity is created with the resolved day or night
        // theme.
        getDelegate().applyDayNight();
        super.onCreate(savedInstanceState);

        // When launched into a task that already has activities below it, this instance finishes
        // instead of stacking a second splash on top.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // Only a plain colour value (type between TYPE_FIRST_COLOR_INT and TYPE_LAST_COLOR_INT) is
        // copied into the window; a drawable or other resource type leaves the window background
        // unchanged.
        TypedValue windowBackground = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.windowBackground, windowBackground, true)) {
            if (windowBackground.type >= TypedValue.TYPE_FIRST_COLOR_INT && windowBackground.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                getWindow().setBackgroundDrawable(new ColorDrawable(windowBackground.data));
            }
        }

        // Phones are locked to portrait; other devices follow the system's orientation choice.
        if (GenAppUtils.isDevicePhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        getDelegate().setContentView(R.layout.activity_splash);

        initHandler.postDelayed(() -> {
            if (GenericApplication.getUserDefaults().getBoolean("AppWasRun", false)) {
                startGame();
            } else {
                ViewGroup welcomeView = getDelegate().findViewById(R.id.welcomeView);
                welcomeView.setVisibility(View.VISIBLE);

                View startButton = welcomeView.findViewById(R.id.startButton);
                startButton.setOnClickListener(onStartClickListener);

                View restoreButton = welcomeView.findViewById(R.id.restoreButton);
                restoreButton.setOnClickListener(onRestoreClickListener);

                // The window takes the welcome panel's background so any area outside the panel
                // matches it.
                getWindow().setBackgroundDrawable(welcomeView.getBackground());
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        initHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startGame() {
        Intent intent = new Intent(GenSplashActivity.this, GenTabbarActivity.class);
        // CLEAR_TOP removes any activities above an existing tab bar instance instead of stacking
        // another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
