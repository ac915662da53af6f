/*
 * Sets up process-wide services for the puzzle app: crash reporting before creation, rating-prompt
 * state and theme at creation, and a one-time deferred startup that runs timed manager actions,
 * watches network reachability and loads built-in volumes through a subclass hook. Static fields
 * hold the application context and cached resource flags, so the static getters work only after
 * onCreate has stored the context. An activity-lifecycle callback drives the first-launch actions
 * and auto-backup suggestions once the splash activity is gone. The class also maps base classes
 * to replacement classes, which createConcreteObject uses to build instances, and decides when the
 * rating dialog may appear.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.DialogConfigurationBuilder;
import org.acra.config.HttpSenderConfigurationBuilder;
import org.acra.config.ToastConfigurationBuilder;
import org.acra.data.StringFormat;
import org.xml.sax.SAXException;

/**
 * Subclasses supply the built-in volumes; the instance also acts as progress calculator for the
 * volumes manager and as rating delegate.
 */
abstract public class GenericApplication extends Application implements IPuzzleProgressCalculator, AppiraterDelegate {

    /**
     * Set in onCreate; getUserDefaults, getAppResources, getIsBackupAndRestoreSupported and
     * getCurrentActivity dereference it, so they need onCreate to have run.
     */
    private static Context context;

    /**
     * Read through getBuiltinVolumesCount; this class only reads it, so it stays 0 unless
     * something else assigns it.
     */
    protected static int builtinVolumesCount;

    /**
     * Keyed by the fully qualified name of a base class, the value being the class to instantiate
     * in its place.
     */
    protected static HashMap<String, Class<?>> concreteClasses = new HashMap<>();

    /**
     * Starts true and is cleared by the first consumeActiveFlag call, so only the first caller in
     * the process gets true.
     */
    private static Boolean appActiveFlag = true;
    /**
     * Cached resource value; the Checked companion records that the resource was read, so the
     * lookup happens at most once.
     */
    private static Boolean isBackupAndRestoreSupported = false;
    private static Boolean isBackupAndRestoreSupportedChecked = false;

    /**
     * Posts startup work to the main thread's queue, so appInitialize and the dialogs run after
     * the current lifecycle callback returns.
     */
    private final Handler initHandler = new Handler(Looper.getMainLooper());

    /**
     * One-shot permission for the rating dialog: appiraterShouldDisplayAlert clears it when it
     * checks, and the app leaving the foreground clears it too.
     */
    private static boolean canPromptForRating = false;
    /**
     * Tracked from process ON_PAUSE and ON_RESUME; while false, setCanPromptForRating cannot grant
     * permission.
     */
    private static boolean isAppInForeground = true;

    public static boolean isMultiSudoku() {
        // -1 means not read yet; the resource boolean is then cached as 1 or 0, the same scheme
        // isDotAPix uses.
        if (isMultiSudokuFlag == -1)
            isMultiSudokuFlag = getAppContext().getResources().getBoolean(R.bool.isMultiSudoku) ? 1 : 0;
        return isMultiSudokuFlag == 1;
    }
    private static int isMultiSudokuFlag = -1;

    private static int isDotAPixFlag = -1;
    public static boolean isDotAPix() {
        if (isDotAPixFlag == -1)
            isDotAPixFlag = getAppContext().getResources().getBoolean(R.bool.isDot_a_Pix) ? 1 : 0;
        return isDotAPixFlag == 1;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Configured here rather than in onCreate so crash reporting is in place before onCreate
        // runs, with reports in key-value list format.
        CoreConfigurationBuilder ccb = new CoreConfigurationBuilder()
                .withBuildConfigClass(BuildConfig.class)
                .withReportFormat(StringFormat.KEY_VALUE_LIST);
        // Three plugins: a toast, a dialog with an empty title that asks the user for a comment,
        // and an HTTP sender to the crash endpoint.
        ccb.withPluginConfigurations(
                new ToastConfigurationBuilder()
                        .withText(getString(R.string.AcraCrashToastText))
                        .build(),
                new DialogConfigurationBuilder()
                        .withTitle("")
                        .withText(getString(R.string.AcraCrashDialogText))
                        .withCommentPrompt(getString(R.string.AcraCrashCommentPrompt))
                        .build(),
                new HttpSenderConfigurationBuilder()
                        .withUri("https://crash.vendor.example/acra_report.aspx")
                        .build()
        );
        // Restricts each report to exactly these fields.
        ccb.withReportContent(
                ReportField.REPORT_ID,
                ReportField.PACKAGE_NAME,
                ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME,
                ReportField.ANDROID_VERSION,
                ReportField.BRAND,
                ReportField.PHONE_MODEL,
                ReportField.USER_COMMENT,
                ReportField.STACK_TRACE,
                ReportField.DISPLAY,
                ReportField.CRASH_CONFIGURATION,
                ReportField.AVAILABLE_MEM_SIZE, // available mem size
                ReportField.TOTAL_MEM_SIZE, // total mem size
                ReportField.PRODUCT,
                ReportField.USER_APP_START_DATE,
                ReportField.USER_CRASH_DATE
        );
        ACRA.init(this, ccb, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: the static getters used throughout the rest of onCreate read this
        // field.
        GenericApplication.context = getApplicationContext();

        // Update Appirater
        SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(GenericApplication.getAppContext().getPackageName(), Context.MODE_PRIVATE);
        // Seeded only when absent, so later launches keep the date written by the delegate
        // callbacks.
        if (!prefs.contains("cpAppiraterLastPromptDate")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("cpAppiraterLastPromptDate", new Date().getTime());
            // commit writes synchronously, so the date is stored before Appirater is configured
            // below.
            editor.commit();
        }
        Appirater.setUsesUntilPrompt(0);    // Dummy value based on delegate implementation
        Appirater.setDaysUntilPrompt(0);    // Dummy value based on delegate implementation
        Appirater.setSigEventsUntilPrompt(3);
        Appirater.setTimeBeforeReminding(5);
        // Routes the display decision and the rate or decline outcome to the delegate methods at
        // the end of this class.
        Appirater.setDelegate(this);
        Appirater.appLaunched(false);

        // Set theme mode
        int themeMode = GenSettingsActivity.getDarkMode();
        // Only changes the mode when the stored setting differs from the one in effect.
        if (themeMode != GenAppUtils.getAppDarkMode())
            GenAppUtils.setAppDarkMode(themeMode);

        // Register app process observers (as opposed to activity)
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // Process-level events, not per-activity: ON_PAUSE means the whole app has left the
            // foreground, so any pending rating permission is withdrawn then.
            if (event == Lifecycle.Event.ON_PAUSE) {
                canPromptForRating = false;
                isAppInForeground = false;
            } else if (event == Lifecycle.Event.ON_RESUME)
                isAppInForeground = true;
        });

        // Register activity callbacks
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // These flags live in the callback object and make each startup branch run once per
            // process.
            boolean appStarted = false;
            boolean appInitialized = false;
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // Only the first created activity triggers setup; the calculator is registered
                // before appInitialize is queued 500 ms later.
                if (appStarted || appInitialized) return;
                GenVolumesManager.getSharedManager().setPuzzleProgressCalculator(GenericApplication.this);
                initHandler.postDelayed(GenericApplication.this::appInitialize, 500);  // 0.5s delay
                appInitialized = true;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) { }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Runs on every resume until a non-splash activity has resumed once.
                if (appStarted) return;

                // AppWasRun in the family preferences marks that a first launch has already
                // completed.
                boolean isFirstLaunch = !getUserDefaults().getBoolean("AppWasRun", false);
                // Times are seconds since epoch; on first launch the backup suggestion is set a
                // week from now, and this repeats on each splash resume until appStarted is set.
                if (isFirstLaunch && getIsBackupAndRestoreSupported())
                    GenCloudBackupManager.getSharedManager().setAutoBackupSuggestTime(new Date().getTime() / 1000L + GenAppUtils.SECONDS_PER_WEEK);  // Auto-backup suggestion is set to 7 days

                // Proceed when splash is over
                if (!(activity instanceof GenSplashActivity)) {

                    if (isFirstLaunch) {

                        // First launch actions
                        initHandler.postDelayed(() -> firstTimeActions(activity), 0);
                        SharedPreferences.Editor editor = getUserDefaults().edit();
                        editor.putBoolean("AppWasRun", true);
                        editor.apply();

                    } else if (getIsBackupAndRestoreSupported()) {

                        // Auto-backup maybe?
                        long nowInSeconds = new Date().getTime() / 1000L;
                        long suggestTime = GenCloudBackupManager.getSharedManager().getAutoBackupSuggestTime();
                        // An interval of Long.MAX_VALUE means auto-backup is not set up; the
                        // suggestion shows only then and once its time has passed, after which it
                        // moves 90 days ahead (7,776,000 seconds).
                        if (GenCloudBackupManager.getSharedManager().getAutoBackupInterval() == Long.MAX_VALUE && nowInSeconds > suggestTime) {
                            initHandler.postDelayed(() -> suggestAutoBackup(activity), 0);
                            GenCloudBackupManager.getSharedManager().setAutoBackupSuggestTime(nowInSeconds + 90 * 24 * 60 * 60);
                        }

                    }
                    // Set only after a non-splash activity, so neither branch above runs again.
                    appStarted = true;
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) { }

            @Override
            public void onActivityStopped(@NonNull Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) { }
        });
    }

    /**
     * Runs once, on the main thread, 500 ms after the first activity is created.
     */
    protected void appInitialize() {
        Log.d("Generic Application: initial create started");

        // Each manager's timed actions run at startup; backup timing runs only when the resource
        // flag allows it.
        GenConfigurationManager.getSharedManager().performTimedActions();
        GenInAppPurchaseManager.getSharedManager().performTimedActions();
        GenServerInfoManager.getSharedManager().performTimedActions();

        if (getIsBackupAndRestoreSupported())
            GenCloudBackupManager.getSharedManager().performTimedActions();

        // Monitor network
        GenNetworkManager.getSharedManager().startMonitoring();
        // Whenever reachability changes and the network is reachable, configuration and purchase
        // timed actions rerun, except while a puzzle activity is current.
        GenNotificationCenter.getSharedCenter().addObserver("systemReachabilityChanged", null, notification -> {
            if (GenNetworkManager.getSharedManager().isReachable())
                if (!(getCurrentActivity() instanceof GenPuzzleActivity)) {
                    GenConfigurationManager.getSharedManager().performTimedActions();
                    GenInAppPurchaseManager.getSharedManager().performTimedActions();
                }
        });

        GenVolumesManager volumesMgr = GenVolumesManager.getSharedManager();

        try {
            // Any exception from the subclass load or the default selection below is logged and
            // startup carries on.
            builtinVolumes();

            // Default to the first puzzle of the first volume
            if (volumesMgr.getCurrentVolume() == null) {
                GenVolumesManager.Volume volume = volumesMgr.getFamily().getVolumesDatabase().get(0);
                volumesMgr.setCurrentVolumeId(volume.getVolumeId());
                volumesMgr.setCurrentPuzzleId(volume.getPuzzleAtIndex(0).getPuzzleId());
            }


        } catch (Exception e) {
            Log.e("Generic Application: Failed to build internal volumes. Error: %s", e.getMessage());
        }

        Log.d("Generic Application: initial create and load completed");
    }

    abstract protected void builtinVolumes() throws ParserConfigurationException, IOException, SAXException, XPathExpressionException;

    /**
     * Leaves the list as is when orders already strictly decrease; otherwise renumbers by position
     * as -1, -2, -3 and so on. Example: orders 5, 5, 3 fail at the first pair and become -1, -2,
     * -3. Empty and one-item lists count as ordered.
     */
    protected void orderBuiltinVolumes(@NonNull List<GenVolumesManager.Volume> aBuiltinVolumes) {
        // Volumes count as ordered only when their orders strictly decrease
        boolean ordered = true;
        // The loop stops at the first pair that is not strictly decreasing.
        for (int i = 0; i < aBuiltinVolumes.size() - 1 && ordered; ++i)
            ordered = aBuiltinVolumes.get(i).getOrder() > aBuiltinVolumes.get(i + 1).getOrder();

        if (!ordered)
            for (int i = 0; i < aBuiltinVolumes.size(); ++i)
                aBuiltinVolumes.get(i).setOrder(-i - 1);
    }

    /**
     * Called once on first launch with the first non-splash activity; does nothing unless
     * overridden.
     */
    protected void firstTimeActions(Activity activity) { }

    /**
     * The dialog cannot be dismissed by back or outside taps; Cancel just closes it, and Open
     * Settings starts the auto-backup settings screen, resolved through getConcreteClass so a
     * mapped replacement is used.
     */
    protected void suggestAutoBackup(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.GenAutoBackupAlertTitle)
                .setMessage(R.string.GenAutoBackupAlertMessage)
                .setCancelable(false)
                .setNegativeButton(R.string.GenButtonTitleCancel, null)
                .setPositiveButton(R.string.GenButtonTitleOpenSettings, (dialog, id) -> {
                    Class<?> cls = getConcreteClass(GenSettingsAutoBackupActivity.class);
                    Intent intent = new Intent(activity, cls);
                    activity.startActivity(intent);
                    // Slide-down entry animation while the old screen stays still.
                    activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_none);
                });

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Logs aDir and then, depth first, every path beneath it; listFiles gives null for unreadable
     * directories, which ends that branch.
     */
    private void printDir(File aDir) {
        Log.d(aDir.getAbsolutePath());
        if (aDir.isFile()) return;
        File[] children = aDir.listFiles();
        if (children == null) return;
        for (File path : children)
            printDir(path);
    }

    public static Context getAppContext() {
        return GenericApplication.context;
    }

    /**
     * Preferences file named after the family, separate from the package-named file that holds
     * rating state.
     */
    public static SharedPreferences getUserDefaults() {
        return GenericApplication.context.getSharedPreferences(GenAppUtils.getFamilyName(), Context.MODE_PRIVATE);
    }

    /**
     * Read-and-clear: returns the current flag, then sets it false.
     */
    public static Boolean consumeActiveFlag() {
        Boolean flag = appActiveFlag;
        appActiveFlag = false;
        return flag;
    }

    /**
     * Granted only while in the foreground; a false argument always revokes it.
     */
    public static void setCanPromptForRating(boolean aCanPromptForRating) {
        GenericApplication.canPromptForRating = aCanPromptForRating && isAppInForeground;
    }

    public static Boolean getIsBackupAndRestoreSupported() {
        if (!isBackupAndRestoreSupportedChecked) {
            GenericApplication.isBackupAndRestoreSupported = GenericApplication.context.getResources().getBoolean(R.bool.isBackupAndRestoreSupported);
            GenericApplication.isBackupAndRestoreSupportedChecked = true;
        }
        return GenericApplication.isBackupAndRestoreSupported;
    }

    public static Resources getAppResources() {
        return GenericApplication.context.getResources();
    }

    /**
     * This class never assigns it, so it stays null until setCurrentActivity is called.
     */
    private Activity currentActivity = null;

    /**
     * Casts the stored context back to this class to reach the instance field.
     */
    public static Activity getCurrentActivity() {
        return ((GenericApplication)GenericApplication.context).currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Example: a map entry from a base class name to a subclass returns that subclass; an unmapped
     * class returns itself.
     */
    public static Class<?> getConcreteClass(Class<?> aSourceClass) {
        String className = aSourceClass.getName();
        return concreteClasses.containsKey(className) ? concreteClasses.get(className) : aSourceClass;
    }

    /**
     * Null initArgs uses the public no-argument constructor. Otherwise the public constructor is
     * looked up by the exact runtime classes of the arguments, so one declared with supertype or
     * primitive parameters is not matched, and a null element throws; every failure is logged and
     * gives null.
     */
    public static Object createConcreteObject(Class<?> aClass, Object[] initArgs) {
        Class<?> concreteClass = GenericApplication.getConcreteClass(aClass);
        try {
            if (initArgs == null)
                return concreteClass.getConstructor().newInstance();
            Class<?>[] types = new Class[initArgs.length];
            for (int i = 0; i < initArgs.length; ++i)
                types[i] = initArgs[i].getClass();
            return concreteClass.getConstructor(types).newInstance(initArgs);
        } catch (Exception e) {
            Log.e("Concrete object creation failed for %s (%s)", aClass.getName(), initArgs != null ? Arrays.toString(initArgs) : "");
            return null;
        }
    }

    public static int getBuiltinVolumesCount() {
        return GenericApplication.builtinVolumesCount;
    }

    @Override
    public    boolean   appiraterShouldDisplayAlert(Appirater appirater) {
        if (!canPromptForRating)
            return false;

        canPromptForRating = false;

        SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(GenericApplication.getAppContext().getPackageName(), Context.MODE_PRIVATE);
        long lastPromptDate = prefs.getLong("cpAppiraterLastPromptDate", 0);
        boolean prompted = prefs.getBoolean("cpAppiraterAlreadyPrompt", false);
        long elapsedTime = new Date().getTime() - lastPromptDate;
        return elapsedTime >= (prompted ? 90L : 0L) * 24L * 60L * 60L * 1000L;
    }

    @Override
    public    void      appiraterDidDeclineToRate(Appirater appirater) {
        SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(GenericApplication.getAppContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("cpAppiraterLastPromptDate", new Date().getTime());
        editor.putBoolean("cpAppiraterAlreadyPrompt", true);
        editor.commit();
    }

    @Override
    public    void      appiraterDidOptToRate(Appirater appirater) {
        SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(GenericApplication.getAppContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("cpAppiraterLastPromptDate", new Date().getTime());
        editor.putBoolean("cpAppiraterAlreadyPrompt", true);
        editor.commit();
    }
}
