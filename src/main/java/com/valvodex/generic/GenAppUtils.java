/*
 * Static helpers shared across the app. They read manifest meta-data and resources to build
 * server, catalog and news URLs, and to report version, locale, orientation and device class. They
 * also manage folders under the app's internal files directory, show toasts and a share dialog on
 * the current activity's UI thread, and time or log work. Most methods reach the platform through
 * GenericApplication's application context, so that context must exist before any of them is
 * called. Loading the class also loads the native library behind isRuntimeArch64.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nullable;

public class GenAppUtils {
    public static final long SECONDS_PER_MINUTE = 60;
    public static final long SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;
    public static final long SECONDS_PER_DAY = SECONDS_PER_HOUR * 24;
    public static final long SECONDS_PER_WEEK = SECONDS_PER_DAY * 7;
    /**
     * A month is counted as a flat 30 days, 2,592,000 seconds.
     */
    public static final long SECONDS_PER_MONTH = SECONDS_PER_DAY * 30;
    // 365.25 days
    public static final long SECONDS_PER_YEAR = 31557600L;
    /**
     * Long.MAX_VALUE marks an unbounded period, and adding to or multiplying it overflows.
     */
    public static final long SECONDS_PER_INFINITY = Long.MAX_VALUE;
    /**
     * Device class codes; getDeviceType only ever returns DEVICE_PHONE or DEVICE_TABLET.
     */
    public static final int DEVICE_PHONE = 0;
    public static final int DEVICE_TABLET = 1;
    public static final int DEVICE_KINDLE = 2;
    public static final int DEVICE_NOOK = 3;
    /**
     * Cache for getFamilyName, filled on first use; it stays null, and is looked up again on each
     * call, while the meta-data key is absent.
     */
    static String familyName = null;

    static {
        // Runs once when the class is initialized; isRuntimeArch64 is native and needs this
        // library, and a missing library fails with UnsatisfiedLinkError.
        System.loadLibrary("game");
    }

    public static String getReadableFileSize(long size) {
        // Zero and negative sizes return early because log10 is undefined there.
        if (size <= 0)
            return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // Number of 1024 steps: 1536 gives log10(1536)/log10(1024) ≈ 1.06, truncated to 1, so the
        // result is 1536/1024 formatted as "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(
                size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Reads a string from the application's manifest meta-data; it stays "" only when the package
     * lookup fails, and the Bundle yields null for an absent key.
     */
    private static String getAppMetaData(String key) {
        final Context context = GenericApplication.getAppContext();
        String result = "";
        try {
            ApplicationInfo ai = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            result = ai.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getFullServerURL(String path) {
        return getFullServerURL(path, null);
    }

    /**
     * Joins the "Conceptis Server" meta-data value and path with a slash, then adds args as
     * key=value pairs joined by "&", in HashMap iteration order and without URL encoding.
     */
    public static String getFullServerURL(String path, HashMap<String, String> args) {
        String url = String.format("%s/%s", getAppMetaData("Conceptis Server"), path);
        StringBuilder argsString = new StringBuilder("");
        if (args != null)
            for (String key : args.keySet())
                argsString.append(String.format("&%s=%s", key, args.get(key)));

        // Drops the "&" before the first pair; the pairs follow path directly, so path "a.php?"
        // with args {x=1} gives server + "/a.php?x=1".
        if (argsString.length() > 0)
            argsString.replace(0, 1, "");
        if (argsString.length() > 0)
            url = url + argsString;

        return url;
    }

    public static String getFamilyName() {
        if (familyName == null)
            familyName = getAppMetaData("BundleName");

        return familyName;
    }

    public static String getLocalizedFamilyName() {
        // The meta-data holds a string resource name rather than text, and getRId throws
        // IllegalArgumentException when no such resource exists.
        int rId = getRId("string", getAppMetaData("LocalizedBundleName"));
        return GenericApplication.getAppContext().getString(rId);
    }

    public static String getLocalizedVariantName(String langID) {
        // The key is "VariantName" followed by langID, so langID "de" reads the key
        // "VariantNamede".
        int rId = getRId("string", getAppMetaData("VariantName"+langID));
        return GenericApplication.getAppContext().getString(rId);
    }

    public static String getConfigurationURL() {
        // Only the amazon flavor maps to "amazon", and every other flavor uses "android"; that
        // word replaces "$1" in the "Configuration URL" template.
        String buildFlavor = (BuildConfig.FLAVOR.equals("amazon") ? "amazon" : "android" );
        String filename = getAppMetaData("Configuration URL").replace("$1", buildFlavor);
        return String.format("%s/%s", getAppMetaData("Conceptis Server"), filename);
    }

    public static String getCatalogURL() {
        StringBuilder url = new StringBuilder(GenConfigurationManager.getSharedManager().getCatalogURL());
        // With no catalog URL configured, the default is built from the family name without
        // dashes, so "Foo-Bar" gives "catalog_ios/FooBarV2.plist".
        if (url.length() == 0) {
            url.append(String.format("catalog_ios/%s%s.plist",
                    getFamilyName().replace("-", ""), "V2"));
        } else {
            // Otherwise "V2" goes before the last dot, so "catalog/list.plist" becomes
            // "catalog/listV2.plist"; with no dot it is appended at the end.
            int pos = url.lastIndexOf(".");
            if (pos >= 0)
                url.insert(pos, "V2");
            else
                url.append("V2");
        }
        return GenAppUtils.getFullServerURL(url.toString());
    }

    public static String getMobileNewsURL() {
        String url = GenConfigurationManager.getSharedManager().getMobileNewsURL();
        // An empty configured value, a missing file or a directory all fall through to
        // "about:blank".
        if (url.length() != 0) {
            if (url.equalsIgnoreCase("about:blank"))
                return url;
            File urlFile;
            String savePath = getDataDirRoot();
            // A value that already contains the files-dir path is used as is; any other value is
            // resolved relative to that directory.
            if (url.contains(savePath))
                urlFile = new File(url);
            else
                urlFile = new File(savePath, url);

            if (urlFile.exists() && !urlFile.isDirectory()) {
                return "file://" + urlFile.getAbsolutePath();
            }
        }
        return "about:blank";
    }

    public static int getAppVersion() {
        int version = 0;
        try {
            Context context = GenericApplication.getAppContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // getLongVersionCode packs versionCodeMajor into the upper 32 bits, and the int cast
            // keeps only the lower versionCode part; 0 is returned if the lookup fails.
            version = (int) PackageInfoCompat.getLongVersionCode(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        return version;
    }

    public static String getAppVersionName() {
        String version = "";

        try {
            Context context = GenericApplication.getAppContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionName;
            // The " (64)" suffix comes from the native check; if the package lookup fails, the
            // result stays empty.
            if (isRuntimeArch64())
                version += " (64)";

        } catch (PackageManager.NameNotFoundException e) {

        }

        return version;
    }

    public static Locale getAppCurrentLocale() {
        Configuration configuration = GenericApplication.getAppResources().getConfiguration();
        // First, highest-priority locale of the current resource configuration.
        return configuration.getLocales().get(0);
    }

    public static int getRId(String type, String value) {
        Context context = GenericApplication.getAppContext();
        // getIdentifier returns 0 for an unknown name and type pair, and that is turned into an
        // exception instead of being returned.
        int id = context.getResources().getIdentifier(value, type, context.getApplicationInfo().packageName);
        if (id == 0)
            throw new IllegalArgumentException(
                    String.format("Resource not found: %s.%s.%s", context.getApplicationInfo().packageName, type, value)
            );
        return id;
    }

    public static boolean isLandscape() {
        Context applicationContext = GenericApplication.getAppContext();
        // Reads a boolean resource, so the answer follows the resource qualifiers of the current
        // configuration rather than measuring the screen.
        return applicationContext.getResources().getBoolean(R.bool.isLandscape);
    }

    public static boolean isPortrait() {
        Context applicationContext = GenericApplication.getAppContext();
        return !applicationContext.getResources().getBoolean(R.bool.isLandscape);
    }

    public static int getDeviceType() {
        Context applicationContext = GenericApplication.getAppContext();
        // The isTablet resource picks only phone or tablet; the Kindle and Nook codes are never
        // produced here.
        return applicationContext.getResources().getBoolean(R.bool.isTablet) ? DEVICE_TABLET : DEVICE_PHONE;
    }

    public static boolean isDevicePhone() {
        return getDeviceType() == DEVICE_PHONE;
    }

    public static boolean isDeviceTablet() {
        // Any type other than phone counts as a tablet.
        return getDeviceType() != DEVICE_PHONE;
    }

    public static boolean isLargeScreen() {
        Context applicationContext = GenericApplication.getAppContext();
        return applicationContext.getResources().getBoolean(R.bool.isLargeScreen);
    }

    public static void setAppDarkMode(int mode) {
        // Sets the process-wide AppCompat night mode, so it applies to every AppCompat activity
        // and not just one.
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    public static int getAppDarkMode() {
        return AppCompatDelegate.getDefaultNightMode();
    }

    public static boolean getIsDarkTheme(Context context) {
        TypedArray arr = null;
        boolean retval = true;

        try {
            // A theme that doesn't define isLightTheme reads as false here, so it is reported as
            // dark.
            arr = context.getTheme().obtainStyledAttributes(new int[]{R.attr.isLightTheme});
            retval = ! arr.getBoolean(0, false);
            Log.d("getIsDarkTheme returns " + retval);
        }
        finally {
            // The TypedArray must be recycled after use, and finally does this even if reading
            // throws.
            if (arr != null) arr.recycle();
        }
        return retval;
    }

    //region Data Dir api
    public static String getDataDirRoot() {
        // Absolute path of the internal files directory; the data-dir methods below resolve
        // relative names against it.
        Context context = GenericApplication.getAppContext();
        return context.getFilesDir().getAbsolutePath();
    }

    public static File makeDataDir(String folderName) {
        Context context = GenericApplication.getAppContext();
        File filesDir = context.getFilesDir();
        File path;
        // A name containing the files-dir path is taken as absolute, and any other name as
        // relative to it; the mkdirs result is ignored, so the returned folder may not exist.
        if (folderName.contains(filesDir.getPath()))
            path = new File(folderName);
        else
            path = new File(filesDir, folderName);
        path.mkdirs();
        return path;
    }

    public static boolean removeDataDir(String folderName, boolean recursive) {
        Context context = GenericApplication.getAppContext();
        String savePath = context.getFilesDir().getAbsolutePath();
        File path;
        if (folderName.contains(savePath))
            path = new File(folderName);
        else
            path = new File(savePath, folderName);
        // Returns false for a missing folder, and also for a non-empty one when recursive is
        // false.
        if (!path.exists())
            return false;

        File[] files = path.listFiles();
        if (files != null) {
            if (recursive) {
                for (File file : files) {
                    // Children are removed by recursing with folderName/childName, which resolves
                    // the same way; their results are ignored, so the final delete reports only on
                    // the folder itself.
                    removeDataDir(String.format("%s/%s", folderName, file.getName()), recursive);
                }
            } else if (files.length > 0)
                return false;
        }
        return path.delete();
    }

    public static boolean renameDataDir(String srcFolderName, String dstFolderName, boolean forced) {
        Context context = GenericApplication.getAppContext();
        String savePath = context.getFilesDir().getAbsolutePath();
        File srcPath;
        if (srcFolderName.contains(savePath))
            srcPath = new File(srcFolderName);
        else
            srcPath = new File(savePath, srcFolderName);
        if (!srcPath.exists() || !srcPath.isDirectory())
            return false;

        File dstPath;
        if (dstFolderName.contains(savePath))
            dstPath = new File(dstFolderName);
        else
            dstPath = new File(savePath, dstFolderName);
        // srcPath is known to be a directory by now, so an existing destination is replaced only
        // when forced is true.
        if (dstPath.exists() && !(srcPath.isDirectory() && forced))
            return false;

        // The destination is cleared first; for a missing destination removeDataDir returns false,
        // and that result is ignored.
        removeDataDir(dstPath.getAbsolutePath(), true);
        return srcPath.renameTo(dstPath);
    }

    public static int getDataDirLength(String folderName) {
        Context context = GenericApplication.getAppContext();
        String savePath = context.getFilesDir().getAbsolutePath();
        File path;
        if (folderName.contains(savePath))
            path = new File(folderName);
        else
            path = new File(savePath, folderName);

        // Counts only direct entries, not nested ones; a missing folder, a plain file or an
        // unreadable listing all give 0.
        if (path.exists() && !path.isFile()) {
            File[] files = path.listFiles();
            if (files == null)
                return 0;
            return files.length;
        }
        return 0;
    }
    //endregion

    static public void toastMessage(final String message) {
        final Activity activity = GenericApplication.getCurrentActivity();
        // A null or empty message, or no current activity, drops the toast silently.
        if (message == null || message.length() <= 0 || activity == null)
            return;

        // Posting through runOnUiThread lets callers use this from any thread.
        activity.runOnUiThread(() -> {
            Toast.makeText(GenericApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Shared flag that keeps dialogs from stacking: cleared when a dialog is requested and set
     * again on dismiss.
     */
    static private boolean alertReady = true;
    static public void alertAndShare(final String title, final String message, @Nullable final File[] imageMultiFiles) {
        final Activity activity = GenericApplication.getCurrentActivity();
        if (!alertReady || message == null || message.length() <= 0 || activity == null)
            return;
        // Cleared before the dialog is posted, so a second call made before the dialog appears is
        // ignored too.
        alertReady = false;

        activity.runOnUiThread( () -> {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle(title).setMessage(message).setCancelable(true)
                    .setPositiveButton("Share", (dialog, which) -> {
                        Intent intentShare;
                        // Without files, a plain-text share is sent; with files, each becomes a
                        // content URI and all are sent together as PNG images.
                        if (imageMultiFiles == null) {
                            intentShare = new Intent(Intent.ACTION_SEND);
                            intentShare.setType("text/plain");
                        }
                        else {
                            intentShare = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            intentShare.setType("image/png");

                            ArrayList<Uri> imageUris = new ArrayList<>();
                            for (File file : imageMultiFiles) {
                                // getUriForFile throws IllegalArgumentException for a file outside
                                // the paths configured for the "<package>.fileprovider" authority.
                                Uri uri = FileProvider.getUriForFile(
                                        GenericApplication.getAppContext(),
                                        GenericApplication.getAppContext().getPackageName() + ".fileprovider",
                                        file);
                                imageUris.add(uri);
                            }
                            intentShare.putExtra(Intent.EXTRA_STREAM, imageUris);
                        }
                        // With family "Foo", version "2.1 (64)" and title "Error", the subject is
                        // "Foo for Android 2.1 (64) - Error".
                        intentShare.putExtra( Intent.EXTRA_SUBJECT, String.format("%s for Android %s - %s", getFamilyName(), getAppVersionName(), title) );
                        intentShare.putExtra( Intent.EXTRA_TEXT, message );
                        activity.startActivity(Intent.createChooser(
                                intentShare, activity.getString(R.string.GenHelpMoreChooserShareTitle)));
                    })
                    .setOnDismissListener( dialog -> alertReady = true );
            AlertDialog dialog = alert.create();
            dialog.show();
        });
    }

    // Resources

    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        Resources resources = GenericApplication.getAppContext().getResources();
        // Copies the values into a new object, so callers can change the result without touching
        // the resources' own metrics.
        metrics.setTo(resources.getDisplayMetrics());
        return metrics;
    }

    public static float getDeviceDensity() {
        return getDisplayMetrics().density;
    }

    public static Point getDeviceSize() {
        Display display = ((WindowManager) GenericApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    //region languages
    public static String getLocalizedAssetPath(String path) {
        String newPath;
        Context context = GenericApplication.getAppContext();
        // If the localized asset is missing (IOException) or the path has no "/" (substring(0, -1)
        // throws), the original path is returned unchanged.
        try {
            int pos = path.lastIndexOf("/");
            // Inserts "-" plus the AppLanguage string before the last segment: "help/index.html"
            // with language "de" becomes "help-de/index.html".
            newPath = String.format("%s-%s%s", path.substring(0,pos), context.getString(R.string.AppLanguage), path.substring(pos) );
            // Opening the asset only tests that it exists, and the stream is closed straight away.
            InputStream is = context.getAssets().open(newPath);
            is.close();
            path = newPath;
        } catch (IOException | StringIndexOutOfBoundsException e) {
        }
        return path;
    }

    public static String getLocalizedString(String stringId) {
        try {
            Context context = GenericApplication.getAppContext();
            String packageName = context.getPackageName();
            // An unknown id makes getIdentifier return 0 and getString throw; the exception is
            // swallowed and the id itself is returned as the fallback text.
            return context.getString(context.getResources().getIdentifier(stringId, "string", packageName));
        } catch (Exception e) {

        }
        return stringId;
    }
    //endregion

    public static SimpleDateFormat getDefaultDateFormatter() {
        // ISO 8601 layout in GMT with a literal "Z"; each call builds a new instance, which
        // matters because SimpleDateFormat is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat;
    }

    //region memory usage
    public static void logMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        // Runtime reports bytes, so dividing by 1,048,576 gives MB; Used is total minus free heap.
        float mb = 1024 * 1024;
        float max = runtime.maxMemory();
        float total = runtime.totalMemory();
        float free = runtime.freeMemory();
        Log.i("Memory: Max %.3f MB, Total %.3f MB, Free %.3f MB, Used %.3f MB", max / mb, total / mb, free / mb, (total - free) / mb);
    }
    //endregion

    //region profile
    public static void profile(Runnable r) {
        // Stack frame 3 supplies the class and method name for the log; elapsed wall-clock
        // milliseconds divided by 1000 give seconds, so 1250 ms logs 1.250.
        String methodName = Thread.currentThread().getStackTrace()[3].getClassName() + " :: " + Thread.currentThread().getStackTrace()[3].getMethodName();
        Date start = new Date();
        Log.d("profile start %s start", methodName);
        r.run();
        float sec = (new Date().getTime() - start.getTime()) / 1000.0f;
        Log.d("profile end  %s  (%.3f seconds)", methodName, sec );
    }

    public static void profile(Runnable r, String blockName) {
        // Same as profile(Runnable), with blockName added to both log lines.
        String methodName = Thread.currentThread().getStackTrace()[3].getClassName() + " :: " + Thread.currentThread().getStackTrace()[3].getMethodName();
        Date start = new Date();
        Log.d("profile start %s %s start", blockName, methodName);
        r.run();
        float sec = (new Date().getTime() - start.getTime()) / 1000.0f;
        Log.d("profile end  %s %s  (%.3f seconds)", blockName, methodName, sec );
    }
    //endregion

    public static native boolean isRuntimeArch64();
}
