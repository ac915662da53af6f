/*
 * Keeps a remote property-list configuration and a set of downloaded news resources in the
 * "config" shared preferences, and refreshes both on timers. performTimedActions runs when the
 * singleton is first obtained. It schedules the configuration fetch, whose completion parses the
 * plist into preferences and sets the next fetch time, and it starts a news reload once the cached
 * news is a day old. The news reload fetches an XML index, downloads each listed resource into a
 * temporary directory, and promotes that directory once the finished count reaches the resource
 * count. enforceVersion reads the stored version keys to show either a blocking update dialog or a
 * dismissible notice, and listeners learn of changes through the "systemConfigUpdated"
 * notification.
 */
package com.valvodex.generic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Xml;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Receives the result of the configuration fetch itself; the news index and each news resource use
 * their own listener objects instead.
 */
public class GenConfigurationManager implements GenURLConnection.OnDownloadCompleteListener {

    /**
     * All delays are in milliseconds. A parsed fetch waits a day, a failed or unparsable one waits
     * an hour, and a fetch in progress blocks new attempts for five minutes; 24*60*60*1000 =
     * 86,400,000 still fits in an int.
     */
    private static final int SUCCESS_RECHECK_TIME = 24 * 60 * 60 * 1000;
    private static final int FAILURE_RECHECK_TIME = 60 * 60 * 1000;
    private static final int WAIT_RECHECK_TIME = 5 * 60 * 1000;
    /**
     * News is refreshed when its cache date is a day old; the 150-second lock is the gap left
     * before a pending refresh may be retried (see performTimedActions).
     */
    private static final int MOBILE_NEWS_REFRESH_TIMEOUT = 24 * 60 * 60 * 1000;
    private static final int MOBILE_NEWS_LOCK_TIMEOUT = 150 * 1000;
    private static GenConfigurationManager sharedManager = null;

    /**
     * The first call creates the instance and runs performTimedActions at once, so merely
     * obtaining the manager starts any due downloads; later calls return the same instance without
     * rechecking the timers.
     */
    public static GenConfigurationManager getSharedManager() {
        if (sharedManager == null) {
            sharedManager = new GenConfigurationManager();
            sharedManager.performTimedActions();
        }
        return sharedManager;
    }

    /**
     * Every key the server sends is written into this same file next to the bookkeeping keys
     * below, under the server's own key name.
     */
    private static final String configName = "config";
    /**
     * Epoch milliseconds at which the next configuration fetch becomes due; 0 (absent) means due
     * now.
     */
    private static final String NEXT_DOWNLOAD = "Next download time";
    /**
     * Epoch milliseconds of the last news refresh; 0 marks the cached news as stale and forces a
     * reload.
     */
    private static final String NEWS_CACHE_DATE = "Mobile News cache date";
    private static final String NEWS_URL = "Mobile News Resources URL";
    /**
     * Path of the promoted start file relative to the data root, or the blank server value when
     * there is no news.
     */
    private static final String NEWS_LOCAL_URL = "Mobile News local URL";
    private static final String CATALOG_URL = "Catalog URL";
    private static final String UPDATE_URL = "Update URL";
    private static final String UPDATE_VERSION = "Update version";
    private static final String MESSAGE_TITLE = "Message title";
    private static final String MESSAGE_BODY = "Message body";
    private static final String MESSAGE_URL = "Message URL";
    private static final String MESSAGE_VERSION = "Message version";
    /**
     * Stored as an int, unlike the server-supplied version keys, which are stored as strings.
     */
    private static final String DISMISSED_MESSAGE_VERSION = "Dismissed message version";
    private static final String MOBILE_NEWS_LOCAL = "mobilenews";
    private static final String MOBILE_NEWS_LOCAL_TMP = "mobilenews-tmp";

    /**
     * Private so that the only instance comes from getSharedManager.
     */
    private GenConfigurationManager() {

    }

    public void performTimedActions() {
        Log.d("Configuration Manager: performTimedActions");
        SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(configName, Context.MODE_PRIVATE);
        // A missing key reads as 0, so the very first run always fetches.
        long nextConfigDownload = prefs.getLong(NEXT_DOWNLOAD, 0);
        long currTime = new Date().getTime();
        if (currTime >= nextConfigDownload) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // Pushing the due time five minutes ahead before fetching keeps repeated calls during
            // a download from starting a second fetch; onDownloadComplete overwrites it with the
            // real next time.
            prefsEditor.putLong(NEXT_DOWNLOAD, currTime + WAIT_RECHECK_TIME);
            prefsEditor.apply();
            this.downloadConfiguration();
        } else {
            // Example: due in 90,000 ms gives 90 seconds.
            int waitTime = (int) (nextConfigDownload - currTime) / 1000;
            Log.i("Configuration Manager: next config download in %d seconds", waitTime);
        }
        // Example: a cache date of T makes news due at T + 86,400,000; a cache date of 0 makes it
        // due immediately.
        long nextMobileNewsDownload = prefs.getLong(NEWS_CACHE_DATE, 0) + MOBILE_NEWS_REFRESH_TIMEOUT;
        if (isLoaded() && currTime >= nextMobileNewsDownload) {
            SharedPreferences.Editor editor = prefs.edit();
            // Back-dating the cache date so that the next refresh falls due 150 seconds from now:
            // now - (86,400,000 - 150,000) + 86,400,000 = now + 150,000. A reload that never
            // completes is thus retried after the lock instead of a whole day later.
            editor.putLong(NEWS_CACHE_DATE, currTime - (MOBILE_NEWS_REFRESH_TIMEOUT - MOBILE_NEWS_LOCK_TIMEOUT));
            editor.commit();
            GenNotificationCenter.getSharedCenter().postNotification("systemConfigUpdated", this, null);
            this.reloadMobileNewsData();
        }
    }

    /**
     * Returns true whenever a preferences object is obtained; it does not check that any
     * configuration key has been downloaded.
     */
    public boolean isLoaded() {
        SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(configName, Context.MODE_PRIVATE);
        if (prefs != null) {
            return true;
        }
        return false;
    }

    /**
     * The result comes back to onDownloadComplete on this object, with id "configuration".
     */
    public void downloadConfiguration() {
        Log.d("Configuration Manager: downloadConfiguration");
        String strConfigurationURL = GenAppUtils.getConfigurationURL();
        Log.d("Configuration Manager: configuration URL: %s", strConfigurationURL);
        GenURLConnection connection = new GenURLConnection("configuration", this);
        connection.execute(strConfigurationURL);
    }

    @Override
    public void onDownloadComplete(String id, boolean success, byte[] data) {

        // A failed transfer leaves stored values untouched and only moves the next attempt one
        // hour ahead.
        if (!success) {
            Log.w("Configuration Manager: configuration download error");

            // reschedule
            SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(configName, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putLong(NEXT_DOWNLOAD, new Date().getTime() + FAILURE_RECHECK_TIME);
            prefsEditor.apply();

            return;
        }
        Log.d("Configuration Manager: Configuration download success");

        // False here means the bytes arrived but could not be parsed as a dictionary plist.
        boolean done = buildConfigurationDictionary(data);

        // reschedule
        SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(configName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // A parse failure is retried on the one-hour schedule, like a transfer failure.
        prefsEditor.putLong(NEXT_DOWNLOAD, done ? new Date().getTime() + SUCCESS_RECHECK_TIME : new Date().getTime() + FAILURE_RECHECK_TIME);
        prefsEditor.apply();

        // The in-app purchase catalog is resynchronised only after a configuration has been
        // stored, since it reads the catalog URL from it.
        if (done) {
            /* In App Purchases */
            GenInAppPurchaseManager.getSharedManager().synchronizeCatalog();
        }
    }

    /**
     * Copies every top-level plist entry into preferences as a string, compares the old and new
     * news URLs to decide whether cached news must be invalidated, then commits and notifies.
     * Returns false on any exception, in which case nothing is committed.
     */
    private boolean buildConfigurationDictionary(byte[] data) {
        boolean ok = true;
        try {
            // A root that is not a dictionary throws ClassCastException, which the catch turns
            // into false.
            NSDictionary dataDic = (NSDictionary) PropertyListParser.parse(data);
            SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(configName, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            Iterator<Map.Entry<String, NSObject>> entries = dataDic.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, NSObject> entry = entries.next();
                Log.d("Configuration Manager: %s: %s", entry.getKey(), entry.getValue().toString());
                // Values are stored through toString, so numbers arrive as strings; enforceVersion
                // parses them back with Integer.parseInt.
                prefsEditor.putString(entry.getKey(), entry.getValue().toString());
            }
            NSObject newNewsObject = dataDic.get(NEWS_URL);
            String newNewsURL = newNewsObject != null ? newNewsObject.toString() : null;
            // Read before commit, so this is still the previously stored URL, not the one just put
            // into the editor.
            String curNewsURL = prefs.getString(NEWS_URL, "");

            boolean updateMobileFile = true;
            boolean newUrlExists = true;
            boolean newUrlAboutBlank = false;
            boolean curUrlAboutBlank = false;
            if (newNewsURL == null)
                newUrlExists = false;
            if (curNewsURL == null || curNewsURL.length() == 0 || curNewsURL.equalsIgnoreCase("about:blank"))
                curUrlAboutBlank = true;
            if (newNewsURL == null || newNewsURL.length() == 0 || newNewsURL.equalsIgnoreCase("about:blank"))
                newUrlAboutBlank = true;

            if (curNewsURL == null || curNewsURL == null || curNewsURL.equalsIgnoreCase(newNewsURL))
                updateMobileFile = false;

            // The cache date is zeroed, forcing a news reload, when the plist carries a news URL
            // and either one side is blank and the other is not, or both are real URLs that differ
            // ignoring case. Example: old "about:blank" and new real URL differ in blankness, so
            // the date is reset; old and new equal apart from letter case leave it alone.
            if (newUrlExists && (curUrlAboutBlank != newUrlAboutBlank || (!curUrlAboutBlank && updateMobileFile))) {
                prefsEditor.putLong(NEWS_CACHE_DATE, 0);
            }
            // commit writes synchronously, so the notification below sees the new values.
            prefsEditor.commit();

            GenNotificationCenter.getSharedCenter().postNotification("systemConfigUpdated", this, null);

            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    /**
     * Compares the running app version with the server's minimum and warning versions and shows at
     * most one dialog on the current activity; returns silently when there is no activity.
     */
    public void enforceVersion() {
        if (!isLoaded())
            return;

        if (null == GenericApplication.getCurrentActivity())
            return;

        SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(configName, Context.MODE_PRIVATE);

        // Critical update
        int minimumVersion = Integer.parseInt(prefs.getString(UPDATE_VERSION, "0"));

        // Not critical update
        int warningVersion = Integer.parseInt(prefs.getString(MESSAGE_VERSION, "0"));

        // Current version
        int currentVersion = GenAppUtils.getAppVersion();

        // Dismissed warning version
        int dismissedVersion = prefs.getInt(DISMISSED_MESSAGE_VERSION, 0);

        // How long until next refresh
        long nextConfigDownload = prefs.getLong(NEXT_DOWNLOAD, new Date().getTime());
        long timeToUpdate = nextConfigDownload - new Date().getTime();

        Log.d("Configuration Manager: enforceVersion: min=%d war=%d cur=%d dis=%d", minimumVersion, warningVersion, currentVersion, dismissedVersion);
        Log.i("Configuration Manager: next config download in %d seconds", timeToUpdate / 1000);

        // Example: minimum 12 and current 10 shows the non-cancelable update dialog; its Exit
        // button ends the process.
        if (currentVersion < minimumVersion) {
            String strUpdateURL = prefs.getString(UPDATE_URL, "");
            boolean isWebURLEmpty = strUpdateURL.equals("");

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GenericApplication.getCurrentActivity());
            // set title
            alertDialogBuilder.setTitle(R.string.GenGameUpdateRequiredAlertTitle);
            // set dialog message
            alertDialogBuilder.setMessage(R.string.GenGameUpdateRequiredAlertMessage)
                    .setCancelable(false)
                    .setNegativeButton(R.string.GenButtonTitleExit, (dialog, id) -> System.exit(0));
            // The Update button is added only when an update URL is stored; otherwise Exit is the
            // only choice.
            if (!isWebURLEmpty)
                alertDialogBuilder.setPositiveButton(R.string.GenButtonTitleUpdate, (dialog, id) -> {
                    Uri uriUrl = Uri.parse(prefs.getString(UPDATE_URL, ""));
                    GenericApplication.getAppContext().startActivity(new Intent(Intent.ACTION_VIEW, uriUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    // Opening the store page is followed by exiting the process while the
                    // installed version is below the minimum.
                    if (currentVersion < minimumVersion)
                        System.exit(0);
                });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        } else if (currentVersion < warningVersion && dismissedVersion < warningVersion) {
            String strUpdateURL = prefs.getString(MESSAGE_URL, "");
            boolean isWebURLEmpty = strUpdateURL.equals("");

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GenericApplication.getCurrentActivity());
            // set title
            alertDialogBuilder.setTitle(prefs.getString(MESSAGE_TITLE, ""));
            // set dialog message
            alertDialogBuilder.setMessage(prefs.getString(MESSAGE_BODY, ""))
                    .setCancelable(false)
                    .setNegativeButton(R.string.GenButtonTitleClose, (dialog, id) -> {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // Records the warning version that was closed, not the app version, so a later,
                // higher warning version shows again.
                prefsEditor.putInt(DISMISSED_MESSAGE_VERSION, warningVersion);
                prefsEditor.apply();
            });
            // As above, the Update button appears only when a message URL is stored.
            if (!isWebURLEmpty)
                alertDialogBuilder.setPositiveButton(R.string.GenButtonTitleUpdate, (dialog, id) -> {
                    Uri uriUrl = Uri.parse(prefs.getString(MESSAGE_URL, ""));
                    GenericApplication.getAppContext().startActivity(new Intent(Intent.ACTION_VIEW, uriUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    if (currentVersion < minimumVersion)
                        System.exit(0);
                });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }
    }

    /**
     * Returns an empty string when no configuration has supplied a catalog URL.
     */
    public String getCatalogURL() {
        SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(configName, Context.MODE_PRIVATE);
        return prefs.getString(CATALOG_URL, "");
    }

    /**
     * Returns the promoted local start path, not the server URL.
     */
    public String getMobileNewsURL() {
        SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(configName, Context.MODE_PRIVATE);
        return prefs.getString(NEWS_LOCAL_URL, "");
    }

    //MOBILE NEWS FUNCTIONALITY
    final static String MOBILE_NEWS_RES_SERVER_URL = "serverUrl";
    /**
     * Attribute names read from each resource element of the news index.
     */
    final static String MOBILE_NEWS_RES_LOCAL_URL = "localUrl";
    final static String MOBILE_NEWS_RES_LOAD = "load";


    /**
     * Handles the news index download. Its fields hold state shared by all resource callbacks of
     * one reload: an error flag, the number of resources listed, the number written, and the start
     * path chosen by a resource marked for loading.
     */
    private GenURLConnection.OnDownloadCompleteListener downloadMobileNewsCompleted = new GenURLConnection.OnDownloadCompleteListener() {
        boolean error = false;

        public boolean isError() {
            return error;
        }

        public void setError(boolean error) {
            this.error = error;
        }

        int total = 0;

        public int getTotal() {
            return total;
        }

        int count = 0;

        public int getCount() {
            return count;
        }

        public void advanceCount() {
            count++;
        }

        String rootLocalPath = null;

        public String getRootLocalPath() {
            return rootLocalPath;
        }

        public void setRootLocalPath(String rootLocalPath) {
            this.rootLocalPath = rootLocalPath;
        }

        @Override
        public void onDownloadComplete(String url, boolean succeeded, byte[] data) {
            // On failure nothing is reset; the back-dated cache date from performTimedActions lets
            // the reload be retried after the lock timeout.
            if (!succeeded) {
                Log.e("GenConfigurationManager: Mobile news data download error");
                return;
            }
            Log.d("CPConfigurationManager: Mobile news data download success");
            // Counters and error flag are reset per index, since this single listener object is
            // reused by every reload.
            setError(false);
            total = 0;
            count = 0;

            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(new ByteArrayInputStream(data), java.nio.charset.StandardCharsets.UTF_8.name());
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Each resource element adds one to total and starts its own download while
                    // parsing continues.
                    if (eventType == XmlPullParser.START_TAG && parser.getName().equals("resource")) {
                        total += 1;
                        String serverAttribute = parser.getAttributeValue(null, MOBILE_NEWS_RES_SERVER_URL);
                        String localUrl = parser.getAttributeValue(null, MOBILE_NEWS_RES_LOCAL_URL);
                        String load = parser.getAttributeValue(null, MOBILE_NEWS_RES_LOAD);
                        Uri serverUri = Uri.parse(serverAttribute);
                        // A relative server path is resolved against the index URL: scheme and
                        // host are kept, while path and query are replaced by the resource's own.
                        if (serverUri.isRelative()) {
                            Uri.Builder builder = Uri.parse(url).buildUpon();
                            builder.path(serverUri.getPath());
                            builder.query(serverUri.getQuery());
                            serverUri = builder.build();
                        }
                        String serverUrl = serverUri.toString();

                        // Each resource callback captures serverUrl, localUrl and load from its
                        // own element.
                        GenURLConnection connection = new GenURLConnection("",
                                new GenURLConnection.OnDownloadCompleteListener() {
                                    @Override
                                    public void onDownloadComplete(String id, boolean success, byte[] data) {
                                        if (!success) {
                                            Log.e("GenConfigurationManager: Mobile news resource download error for URL:%s)", serverUrl);
                                            // Once the error flag is set, later successful
                                            // resources return before counting, so count stays
                                            // below total and the temporary directory is never
                                            // promoted.
                                            setError(true);
                                            return;
                                        }

                                        if (isError())
                                            return;

                                        // Builds the target as data root / mobilenews-tmp /
                                        // localUrl, keeping the temporary base directory for the
                                        // check below.
                                        Uri.Builder builder = new Uri.Builder();
                                        builder.scheme("file");
                                        builder.appendPath(GenAppUtils.getDataDirRoot()).
                                                appendPath(MOBILE_NEWS_LOCAL_TMP);
                                        File baseDir = new File(builder.build().getPath());
                                        builder.appendPath(localUrl);
                                        File localFile = new File(builder.build().getPath());
                                        try {
                                            // Canonical paths resolve any ".." or links; a
                                            // localUrl that lands outside the temporary base
                                            // directory is rejected and sets the error flag.
                                            if (!localFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                                                Log.e("GenConfigurationManager: Mobile news failed to write file: %s", localFile.toString());
                                                setError(true);
                                                return;
                                            }
                                            // Parent directories are created first so nested local
                                            // paths can be written.
                                            GenAppUtils.makeDataDir(localFile.getParentFile().getAbsolutePath());
                                            if (!localFile.exists())
                                                localFile.createNewFile();
                                            try (FileOutputStream fos = new FileOutputStream(localFile)) {
                                                fos.write(data);
                                            }
                                        } catch (Exception e) {
                                            Log.e("GenConfigurationManager: Mobile news failed to write file: %s", localFile.toString());
                                            setError(true);
                                            return;
                                        }

                                        // Only a resource whose load attribute parses as true sets
                                        // the start path; if several do, the one that finishes
                                        // last wins.
                                        if (Boolean.parseBoolean(load)) {
                                            // The start path is relative to the final mobilenews
                                            // directory, so it stays valid after the rename below.
                                            String rootLocalPath = new File(MOBILE_NEWS_LOCAL, localUrl).getPath();
                                            setRootLocalPath(rootLocalPath);
                                        }

                                        advanceCount();
                                        // When written files equal listed resources, the temporary
                                        // directory replaces the live one and the new start path
                                        // is stored.
                                        if (getCount() == getTotal()) {
                                            GenAppUtils.renameDataDir(MOBILE_NEWS_LOCAL_TMP, MOBILE_NEWS_LOCAL, true);
                                            SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(configName, Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putString(NEWS_LOCAL_URL, getRootLocalPath());
                                            // A cache date of 0 is left at 0, so news invalidated
                                            // by a configuration change is reloaded again on the
                                            // next timed check.
                                            if ((prefs.getLong(NEWS_CACHE_DATE, 0)) > 0)
                                                editor.putLong(NEWS_CACHE_DATE, new Date().getTime());
                                            editor.commit();
                                            GenNotificationCenter.getSharedCenter().postNotification("systemConfigUpdated", this, null);
                                        }
                                    }
                                });
                        // Caching is turned off so every reload fetches fresh resource bytes.
                        connection.setUseCaches(false);
                        connection.execute(serverUrl);
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // A parse error stops reading further resources; downloads already started still
                // run and write files.
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears the temporary directory, then either downloads the news index or, when the news URL
     * is empty or "about:blank", stores that blank value as the local URL and notifies at once.
     */
    public void reloadMobileNewsData() {
        Log.d("GenConfigurationManager: reloadMobileNewsData");
        // Removing the temporary directory first keeps files from an earlier unfinished reload
        // from being promoted with the new ones.
        GenAppUtils.removeDataDir(MOBILE_NEWS_LOCAL_TMP, true);
        SharedPreferences prefs = GenericApplication.getAppContext().getSharedPreferences(configName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String strNewsURL = prefs.getString(NEWS_URL, "");
        if (strNewsURL.length() != 0 && !strNewsURL.equalsIgnoreCase("about:blank")) {
            String language = GenAppUtils.getAppCurrentLocale().getLanguage();
            String defaultLanguage = new Locale("en").getLanguage();
            // For any language other than English a "language" query parameter is appended;
            // English uses the URL unchanged.
            if (!language.equals(defaultLanguage)) {
                Uri.Builder builder = Uri.parse(strNewsURL).buildUpon();
                builder.appendQueryParameter("language", language);
                try {
                    // The built URL is percent-decoded back to plain characters; if UTF-8 were
                    // unsupported, "about:blank" would be fetched instead.
                    strNewsURL = URLDecoder.decode(builder.build().toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    strNewsURL = "about:blank";
                }
            }
            Log.d("Mobile News URL: %s", strNewsURL);
            // The news URL is both the connection id and the address; the index listener resolves
            // relative resource paths against its first argument.
            GenURLConnection connection = new GenURLConnection(strNewsURL, downloadMobileNewsCompleted);
            connection.execute(strNewsURL);
        } else {
            Log.d("Mobile News no data");
            editor.putString(NEWS_LOCAL_URL, strNewsURL);
            // As in the resource path, a zero cache date is kept at zero.
            if ((prefs.getLong(NEWS_CACHE_DATE, 0)) > 0)
                editor.putLong(NEWS_CACHE_DATE, new Date().getTime());
            editor.commit();
            GenNotificationCenter.getSharedCenter().postNotification("systemConfigUpdated", this, null);
        }
    }


}
