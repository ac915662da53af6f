/*
 * Makes an activity appear as a fixed-size floating window on tablets, while elsewhere it stays a
 * plain activity with the custom title bar. onCreate prepares the window before calling the
 * parent, installs the title layout, then sizes the window through resizeForTablet, which runs
 * again on each configuration change so the size follows rotation.
 */
package com.valvodex.generic;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

public class GenericDialog extends GenericActivity {
    // region Life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate because window features can only be requested before content
        // is added.
        if (GenAppUtils.isDeviceTablet()) {
            this.getDelegate().requestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
            // Taps outside the window leave it open.
            setFinishOnTouchOutside(false);
        }
        super.onCreate(savedInstanceState);

        setCustomActionBar(R.layout.activity_title_action_bar);

        resizeForTablet();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration aNewConfig) {
        resizeForTablet();
        super.onConfigurationChanged(aNewConfig);
    }

    // endregion

    private void resizeForTablet() {
        if (!GenAppUtils.isDeviceTablet())
            return;

        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getRealSize(outPoint);

        // The short side of the screen drives both dimensions.
        int size = Math.min(outPoint.x, outPoint.y);

        int width, height;

        int actionBar;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBar = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        else
            actionBar = 50;

        // For a 1600x2560 portrait screen, size is 1600, so width is 1200 and height 1707 plus the
        // action bar; in landscape the two swap, keeping the window's shape rotated with the
        // screen.
        if (outPoint.y > outPoint.x) { // portrait
            width = (int) (0.75 * size);
            height = (int) (1.067 * size) + actionBar;
        }
        else { // landscape
            height = (int) (0.75 * size) + actionBar;
            width = (int) (1.067 * size);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = height;
        params.width = width;
        params.alpha = 1.0f;
        params.dimAmount = 0.5f ;
        getWindow().setAttributes(params);
    }

    protected void setCustomTitleDrawable(int drawableId) {
        // Relies on the custom title view installed in onCreate containing titleImage.
        ImageView img = getSupportActionBar().getCustomView().findViewById(R.id.titleImage);
        img.setImageResource(drawableId);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
