/*
 * Shared base for the app's activities: onCreate applies the day/night theme, a color window
 * background and the orientation, and the activity registers itself as the application's current
 * activity from onStart until onStop. The configuration and purchase managers run their timed
 * actions when this activity starts with no other activity current, and again after each up
 * navigation. A touchEnabled flag gates dispatchTouchEvent. It starts false, turns true 500 ms
 * after each resume, is cleared on pause and when a default result launch begins, and
 * onLauncherResult sets it again. Back, the home menu item and onUpPressed all route to
 * navigateUpActivity.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import kotlin.jvm.functions.Function3;

/**
 * Base class for all activities in the application.
 */
public class GenericActivity  extends AppCompatActivity {
    /**
     * Set in onCreate by casting the application context, so the app's Application class must be a
     * GenericApplication or the cast throws.
     */
    protected GenericApplication application;

    private GenProgressDialog waitDialog;
    /**
     * While false, every touch event is consumed here and never reaches the views.
     */
    private boolean touchEnabled;

    /**
     * Created in onCreate, so the result-launcher methods work only after onCreate has run.
     */
    private GenericActivityResultLauncher launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Apply day/night theme before creation
        getDelegate().applyDayNight();

        super.onCreate(savedInstanceState);

        // Use the theme's window background if it is a color
        TypedValue tv = new TypedValue();
        // Only values whose type falls in the color int range are used; any other window
        // background is left as the theme sets it.
        if (  getTheme().resolveAttribute(R.attr.windowBackground, tv, true) &&
                tv.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                tv.type <= TypedValue.TYPE_LAST_COLOR_INT
        ) {
            getWindow().setBackgroundDrawable( new ColorDrawable(tv.data) );
        }

        application = (GenericApplication)getApplicationContext();

        launcher = new GenericActivityResultLauncher(getActivityResultRegistry(), getLifecycle());

        // Phones are held in portrait, while other devices let the system choose. An
        // IllegalStateException is caught so creation continues.
        try {
            if ( GenAppUtils.isDevicePhone() ) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        catch (IllegalStateException ise) {
            Log.w("Activity %s setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT) failed. This is expected for translucent activities", getLocalClassName());
        }

        if ( getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        touchEnabled = false;
    }

    /**
     * Unlike onCreate, this does not check for null, so it needs an activity that has a support
     * action bar.
     */
    protected void setCustomActionBar(int layoutId)
    {
        ActionBar actionBar =  getSupportActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setCustomView(layoutId);
   }

    /**
     * Recreate activity on theme change.
     * @param nightMode Application theme flag.
     */
    @Override
    protected void onNightModeChanged(int nightMode) {
        ActivityCompat.recreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Timed actions run only when no activity is current, or this one already is. That happens
        // when the previous current activity has stopped, for example on returning from the
        // background. They are skipped for GenPuzzleActivity and when another activity that has
        // not yet stopped is still current.
        Activity currentActivity = GenericApplication.getCurrentActivity();

        if ( !(this instanceof GenPuzzleActivity) && (currentActivity == null || equals(currentActivity)) )
        {
            // Perform configuration update time events

            GenConfigurationManager.getSharedManager().performTimedActions();
            GenInAppPurchaseManager.getSharedManager().performTimedActions();

            if ( GenericApplication.getIsBackupAndRestoreSupported() ) {
                GenCloudBackupManager.getSharedManager().performTimedActions();
            }
        }

        application.setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        // Apply day/night theme on resume
        getDelegate().applyDayNight();
        getDelegate().invalidateOptionsMenu();

        super.onResume();

        // Delay touch events after window resume
        Handler handler =  new Handler(Looper.getMainLooper());
        // Touches arriving in the first 500 ms after resume are swallowed by dispatchTouchEvent.
        handler.postDelayed(() -> {
            this.touchEnabled = true;
        }, 500);

        application.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        touchEnabled = false;

        // The dialog is dropped as well as hidden, so the next showWaitDialog builds a new one.
        if ( waitDialog != null ) {
            waitDialog.hide();
            waitDialog = null;
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        // Cleared only if this is still current, so an activity that started first keeps its
        // registration.
        if ( equals(GenericApplication.getCurrentActivity()) ) application.setCurrentActivity(null);

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Default behaviour handler for back button. Can be overriden to customize user interface behaviour. Default implementation calls navigate up method.
        navigateUpActivity();
    }

    public void onUpPressed(View v) {
        // Default on click handler for back button action view. Can be overriden to customize user interface behaviour. Default implementation calls navigate up method.
        navigateUpActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Default navigate up action, can be overriden to customize or cancel.
                navigateUpActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void navigateUpActivity(){
        Intent upIntent = getParentActivityIntent();
        // Activities with no declared parent ignore up navigation.
        if ( upIntent == null ) return;

        // When the parent is not in this task, a synthetic back stack is built; otherwise the app
        // returns to the existing parent.
        if ( shouldUpRecreateTask(upIntent) ) {
            // Build synthetic parent stack

            TaskStackBuilder.create(this)
                     .addNextIntentWithParentStack(upIntent)
                     .startActivities();
        }
        else {
            navigateUpTo(upIntent);
        }

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

        // Perform configuration update time events
        GenConfigurationManager.getSharedManager().performTimedActions();
        GenInAppPurchaseManager.getSharedManager().performTimedActions();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            return super.dispatchTouchEvent(event);
        }

        // Returning true reports the event as handled, which discards it.
        return true;
    }


    public void showWaitDialog(int stringId) {
        if ( waitDialog == null) {
            waitDialog = new GenProgressDialog(this);
        }

        waitDialog.setMessage(  getString(stringId));
        // A dialog that is already showing keeps showing with the new message.
        if ( !waitDialog.isShowing() ) waitDialog.show();
    }

    public void hideWaitDialog() {
        // Unlike onPause, this keeps the instance for reuse.
        if ( waitDialog != null) waitDialog.hide();
    }

    public boolean isShowingWaitDialog() {
        return (waitDialog != null && waitDialog.isShowing());
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }


    /**
     * The default callback, onLauncherResult, clears the block again when the result arrives.
     */
    public void launchActivityForResult(@NonNull Intent intent, int requestCode)
    {
        launchActivityForResult(intent, requestCode, null, this::onLauncherResult);
        touchEnabled = false;
    }

    public void launchActivityForResult(@NonNull Intent intent, int requestCode, ActivityOptionsCompat options)
    {
        launchActivityForResult(intent, requestCode, options,  this::onLauncherResult);
        touchEnabled = false;
    }

    /**
     * This overload leaves touchEnabled unchanged; if resultFunc changes it, that call is
     * responsible.
     */
    public void launchActivityForResult(@NonNull Intent intent, int requestCode, ActivityOptionsCompat options, @NonNull Function3<Integer,Integer,Intent,Boolean> resultFunc) {
        Log.e("GenericActivity launchActivityForResult");
        GenericActivityResultLauncher.Launcher launcher = this.launcher.newLauncher(requestCode, resultFunc);
        launcher.launch(intent, options);
    }

    /**
     * Returns a launcher without launching, bound to the default callback.
     */
    public GenericActivityResultLauncher.Launcher getActivityResultLauncher(int requestCode) {
        Log.e("GenericActivity launchActivityForResult");
        return getActivityResultLauncher(requestCode, this::onLauncherResult);
    }

    public GenericActivityResultLauncher.Launcher getActivityResultLauncher(int requestCode, @NonNull Function3<Integer,Integer,Intent,Boolean> resultFunc) {
        Log.e("GenericActivity launchActivityForResult");
        return this.launcher.newLauncher(requestCode, resultFunc);
    }

    /**
     * This callback returns true whatever the request or result codes. It re-enables the touch
     * input that the two shorter launchActivityForResult overloads disabled.
     */
    protected boolean onLauncherResult(int requestCode, int resultCode, @Nullable Intent resultIntent) {
        touchEnabled = true;
        return true;
    }
}
