/*
 * Drives the cloud backup screens from start to finish against a local drive server, which runs on
 * port 8392 for each test with its own folder, while the drive.rootUrl system property points at
 * it. Most tests reach the backup screen through signedIn, which starts the app and then answers
 * the account chooser and sign-in activities that the screen launches. Backups start with a button
 * click and confirm, and waitFor then polls until the drive server and the UI show the result,
 * because the uploads run off the main looper. Other tests cover the backups list, restore, the
 * timed auto backup, the suggestion alert and the helpers that the system backup agent registers.
 */
package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupHelperDispatcher;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.drive.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * The account name that the chooser returns; the tests expect it on the account button and in
     * the drive manager.
     */
    static final String EMAIL = "player@example.com";

    /**
     * A new folder for each test holds the drive server's files, so the file counts a test asserts
     * only include its own backups.
     */
    @Rule
    public TemporaryFolder driveFolder = new TemporaryFolder();
    /**
     * Set in startDrive before each test; the tests and backUpNow read its stored files to see
     * what was uploaded or deleted.
     */
    private DriveServer drive;

    @Before
    public void startDrive() throws Exception {
        drive = DriveServer.start(driveFolder.getRoot().toPath(), 8392);
        // The port in this URL must match the port the server was started on just above.
        System.setProperty("drive.rootUrl", "http://localhost:8392/");
    }

    @After
    public void stopDrive() {
        drive.stop();
        // Clears the property so it does not stay set for later test classes in the same JVM.
        System.clearProperty("drive.rootUrl");
    }

    // The backup screen, signed in through the account chooser and the sign-in stand-in.
    static GenSettingsBackupActivity signedIn() {
        // toTabs clears the app's singletons first, so each test signs in from an empty manager
        // state.
        AppStart.toTabs();
        GenSettingsBackupActivity backup = Robolectric.buildActivity(GenSettingsBackupActivity.class).setup().get();
        // This click starts the account chooser activity, whose intent chooseAccountAndSignIn
        // takes next.
        backup.findViewById(R.id.manageAccountsButton).performClick();
        chooseAccountAndSignIn(backup);
        return backup;
    }

    // Picks the account in the chooser the screen started, then completes the sign-in it starts next.
    private static void chooseAccountAndSignIn(GenSettingsBackupActivity backup) {
        Intent chooser = shadowOf(backup).getNextStartedActivity();
        // The chosen account comes back under the authAccount extra; only after this result does
        // the screen start the sign-in activity read on the next line.
        shadowOf(backup).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("authAccount", EMAIL));
        Intent signIn = shadowOf(backup).getNextStartedActivity();
        // The sign-in result carries the sign-in intent itself as its data.
        shadowOf(backup).receiveResult(signIn, Activity.RESULT_OK, signIn);
        // Runs the UI work the two results posted, such as updating the account button.
        AppStart.idle(1);
    }

    private static void confirm() {
        // Presses the positive button of the newest dialog, so a dialog must already be showing,
        // then lets the click's posted work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(1);
    }

    @Test
    public void choosingAnAccountSignsInAndShowsItsEmail() {
        GenSettingsBackupActivity backup = signedIn();
        assertEquals(EMAIL, ((TextView) backup.findViewById(R.id.manageAccountsButton)).getText().toString());
        assertEquals(EMAIL, GenGoogleDriveManager.getSharedManager().getUserAccountEmail());
    }

    // A save of the first built-in puzzle, where the engine writes it.
    static File save(String paths) throws Exception {
        // The first puzzle of the first library volume; the volumes must already be loaded, so
        // callers run toTabs or signedIn first.
        GenVolumesManager.Puzzle puzzle = GenVolumesManager.getSharedManager().getFamily().getLibraryVolumes().get(0).getPuzzleAtIndex(0);
        return AppStart.writeSave(puzzle, paths, false);
    }

    @Test
    public void backUpNowUploadsTheSavesAndShowsTheDate() throws Exception {
        GenSettingsBackupActivity backup = signedIn();
        save("<path>1 2</path>");
        TextView last = backup.findViewById(R.id.lastBackupTimeLabel);
        backup.findViewById(R.id.backupButton).performClick();
        confirm();
        // Waits both for an uploaded file and for the last-backup label to leave its "never" text,
        // because the upload and the label update happen separately.
        AppStart.waitFor(() -> !drive.getFiles().isEmpty() && !last.getText().toString().equals(backup.getString(R.string.GenBackupViewBackupLastNever)));
        assertEquals(1, drive.getFiles().size());
        // The uploaded file must carry appProperties metadata.
        assertTrue(drive.getFiles().get(0).getAsJsonObject("appProperties").size() > 0);
    }

    // Backs up now from the backup screen, and waits for it.
    private static void backUpNow(GenSettingsBackupActivity backup, DriveServer drive, int files) {
        backup.findViewById(R.id.backupButton).performClick();
        confirm();
        // Done when the server holds exactly the given number of files and the newest dialog shows
        // the success message; String.valueOf turns a missing message into "null", which never
        // matches.
        AppStart.waitFor(() -> drive.getFiles().size() == files && backup.getString(R.string.GenBackupViewBackupSuccessMessage)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void theBackupsListShowsTheBackupAndDeleteRemovesIt() throws Exception {
        GenSettingsBackupActivity backup = signedIn();
        save("<path>1 2</path>");
        backUpNow(backup, drive, 1);

        backup.findViewById(R.id.manageButton).performClick();
        // The list screen is started only after an asynchronous step, so the test peeks until the
        // intent appears and only then takes it with getNextStartedActivity.
        AppStart.waitFor(() -> shadowOf(backup).peekNextStartedActivity() != null);
        GenSettingsBackupsListActivity list = Robolectric.buildActivity(GenSettingsBackupsListActivity.class,
                shadowOf(backup).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        assertEquals(1, rows.getCount());
        // Clicking with the adapter's real row view selects the one backup before the menu action
        // runs.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        shadowOf(list).clickMenuItem(R.id.button_done);   // Delete
        confirm();

        // The file leaves the server first, and the empty-list label can show only later, so the
        // two conditions are waited for in that order.
        AppStart.waitFor(() -> drive.getFiles().isEmpty());
        AppStart.waitFor(() -> list.findViewById(R.id.noBackupsLabel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void restoreBringsTheSavedProgressBack() throws Exception {
        // Stopped in the finally block, so the port is freed even when an assertion fails.
        HttpServer content = AppStart.contentServer();
        try {
            GenSettingsBackupActivity backup = signedIn();
            File save = save("<path>1 2</path>");
            GenVolumesManager.Puzzle puzzle = GenVolumesManager.getSharedManager().getFamily().getLibraryVolumes().get(0).getPuzzleAtIndex(0);
            // The save's text at backup time, compared with the restored file at the end.
            String saved = Files.readString(save.toPath());
            backUpNow(backup, drive, 1);
            save("<path>1 2 3</path>");   // played on after the backup
            puzzle.updateSave();
            // After updateSave rereads the file, three dot ids give 3 / dots; with 100 dots that
            // is 0.03.
            assertEquals(3.0f / puzzle.getDots(), puzzle.getProgress(), 0.001f);

            // The controller is kept so that the restore screen can be paused and resumed around
            // the list screen, as a real screen switch would do.
            ActivityController<GenSettingsRestoreActivity> restoreScreen = Robolectric.buildActivity(GenSettingsRestoreActivity.class).setup();
            GenSettingsRestoreActivity restore = restoreScreen.get();
            restore.findViewById(R.id.progressRestoreButton).performClick();
            // The restore screen starts the list only after an asynchronous step, so the test
            // polls before it takes the intent.
            AppStart.waitFor(() -> shadowOf(restore).peekNextStartedActivity() != null);
            Intent listIntent = shadowOf(restore).getNextStartedActivity();
            restoreScreen.pause();
            // The list is built from the intent the restore screen sent, so it shows the backups
            // that screen passed to it.
            GenSettingsBackupsListActivity list = Robolectric.buildActivity(GenSettingsBackupsListActivity.class, listIntent).setup().get();
            ListView rows = list.findViewById(R.id.listview);
            rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
            confirm();
            // Passes the list screen's result code and data back to the restore screen, because
            // separately built activities do not exchange results on their own.
            shadowOf(restore).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
            restoreScreen.resume();
            AppStart.waitFor(() -> restore.getString(R.string.GenRestoreViewProgressSuccessMessage).equals(
                    String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            assertEquals(saved, Files.readString(save.toPath()));
            // Progress goes back to the two saved ids, 2 / dots, from the 3 / dots set above.
            assertEquals(2.0f / puzzle.getDots(), puzzle.getProgress(), 0.001f);
        } finally {
            content.stop(0);
        }
    }

    @Test
    public void theTimedAutoBackupRunsWhenDueAndNotWhenOff() throws Exception {
        signedIn();
        save("<path>1 2</path>");
        GenSettingsAutoBackupActivity auto = Robolectric.buildActivity(GenSettingsAutoBackupActivity.class).setup().get();

        // Daily interval; performTimedActions then finds the backup due because none has run yet.
        auto.findViewById(R.id.intervalDailyButton).performClick();
        GenCloudBackupManager.getSharedManager().performTimedActions();   // never backed up: due
        // A recorded last backup time above zero shows that the timed path, not only an upload,
        // finished.
        AppStart.waitFor(() -> drive.getFiles().size() == 1 && GenCloudBackupManager.getSharedManager().getAutoBackupLastTime() > 0);
        // The file id is kept so that a later upload, which would change the first file's id, can
        // be detected.
        String first = drive.getFiles().get(0).get("id").getAsString();

        auto.findViewById(R.id.intervalOffButton).performClick();
        GenCloudBackupManager.getSharedManager().performTimedActions();
        // 40 rounds of one looper second and 50 ms of real time give about 2 s of wall time and 40
        // s of looper time for any background upload.
        for (int i = 0; i < 40; i++) {   // time for a backup to run, if one did
            AppStart.idle(1);
            Thread.sleep(50);
        }
        assertEquals(first, drive.getFiles().get(0).get("id").getAsString());   // no new backup replaced it
    }

    @Test
    public void autoBackupAfterACancelledBackupSignsInAndOpensTheAutoBackupSettings() {
        AppStart.toTabs();
        GenSettingsBackupActivity backup = Robolectric.buildActivity(GenSettingsBackupActivity.class).setup().get();
        AppStart.idle(1);
        backup.findViewById(R.id.backupButton).performClick();
        // Declining the backup confirm leaves the screen without a sign-in, so the auto backup
        // button must start one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // Cancel
        backup.findViewById(R.id.autoBackupButton).performClick();
        chooseAccountAndSignIn(backup);
        // After the sign-in completes, the screen goes on to the auto backup settings that the
        // button asked for.
        assertEquals(GenSettingsAutoBackupActivity.class.getName(), shadowOf(backup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBackupsListShowsThisDevicesNewestBackupFirst() {
        AppStart.toTabs();
        ArrayList<Parcelable> backups = new ArrayList<>();
        // Built in the order day 2, then day 1, so the newer backup comes first in the extra.
        for (int day : new int[]{2, 1}) {
            GenCloudBackupItem item = new GenCloudBackupItem();   // made on this device
            // Millisecond times after the epoch: day 2 is 172,800,000 and day 1 is 86,400,000; the
            // 1000L literal makes the product a long.
            item.backupDate = new Date(day * 24 * 3600 * 1000L);
            item.cloudRecordId = "backup" + day;
            backups.add(item);
        }
        GenSettingsBackupsListActivity list = Robolectric.buildActivity(GenSettingsBackupsListActivity.class,
                new Intent().putExtra("editMode", true).putExtra("backups", backups)).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        assertEquals("backup2", ((GenCloudBackupItem) rows.getAdapter().getItem(0)).cloudRecordId);
    }

    @Test
    public void theSuggestionAlertOpensTheAutoBackupSettings() {
        // commit writes the flag synchronously, so it is stored before the tab screen reads the
        // preferences.
        GenericApplication.getUserDefaults().edit().putBoolean("AppWasRun", true).commit();
        // A suggestion time of 1 ms after the epoch is long past, so the tab screen shows the
        // alert when it starts.
        GenCloudBackupManager.getSharedManager().setAutoBackupSuggestTime(1);   // its time has come
        GenTabbarActivity tabs = Robolectric.buildActivity(GenTabbarActivity.class).setup().get();
        AppStart.idle(1);

        confirm();   // Open settings
        assertEquals(GenSettingsAutoBackupActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSystemBackupAgentBacksUpThePreferenceFilesAndTheSaves() throws Exception {
        AppStart.toTabs();
        File save = save("<path>1 2</path>");
        // create runs the agent's onCreate, which registers its helpers, and the lines below read
        // them back.
        GenBackupManager agent = Robolectric.buildBackupAgent(GenBackupManager.class).create().get();

        // The dispatcher is declared in BackupAgentHelper and the map in BackupHelperDispatcher;
        // the map is keyed by the agent's backup keys.
        Map<String, Object> helpers = field(field(agent, BackupAgentHelper.class, "mDispatcher"), BackupHelperDispatcher.class, "mHelpers");
        String[] prefs = field(helpers.get(GenBackupManager.PREFS_BACKUP_KEY), SharedPreferencesBackupHelper.class, "mPrefGroups");
        // The preference groups are compared as an ordered list, so both the names and their order
        // must match.
        assertEquals(List.of("config", "Library", "Cocos2dxPrefsFile", "Dot-a-Pix"), List.of(prefs));
        String[] files = field(helpers.get(GenBackupManager.FILES_BACKUP_KEY), FileBackupHelper.class, "mFiles");
        // FileBackupHelper's names are relative to the files directory, so the save's path is made
        // relative before it is looked up.
        String relative = agent.getFilesDir().toPath().relativize(save.toPath()).toString();
        assertTrue(List.of(files).contains(relative));

        try (Stream<Path> paths = Files.walk(agent.getFilesDir().toPath())) {   // the save is the only file to back up
            // Deletes every regular file except the save, leaving only directories and save.xml.
            paths.filter(path -> !path.equals(save.toPath()) && Files.isRegularFile(path)).forEach(path -> path.toFile().delete());
        }
        // A new agent reads the files as they are at creation, so its list must now hold the save
        // alone.
        agent = Robolectric.buildBackupAgent(GenBackupManager.class).create().get();
        helpers = field(field(agent, BackupAgentHelper.class, "mDispatcher"), BackupHelperDispatcher.class, "mHelpers");
        assertEquals(List.of(relative), List.of((String[]) field(helpers.get(GenBackupManager.FILES_BACKUP_KEY), FileBackupHelper.class, "mFiles")));
    }

    // The host cannot run a backup pass (it is native): what the agent registers is read instead.
    @SuppressWarnings("unchecked")
    private static <T> T field(Object object, Class<?> type, String name) throws Exception {
        // getDeclaredField does not search superclasses, so callers pass the class that declares
        // the field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The unchecked cast takes the caller's type; a wrong type fails with ClassCastException
        // where the result is used.
        return (T) field.get(object);
    }
}
