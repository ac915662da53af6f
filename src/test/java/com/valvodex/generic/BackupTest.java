package com.valvodex.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.drive.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    static final String EMAIL = "player@example.com";

    @Rule
    public TemporaryFolder driveFolder = new TemporaryFolder();
    private DriveServer drive;

    @Before
    public void startDrive() throws Exception {
        drive = DriveServer.start(driveFolder.getRoot().toPath(), 8392);
        System.setProperty("drive.rootUrl", "http://localhost:8392/");
    }

    @After
    public void stopDrive() {
        drive.stop();
        System.clearProperty("drive.rootUrl");
    }

    // The backup screen, signed in through the account chooser and the sign-in stand-in.
    static GenSettingsBackupActivity signedIn() {
        AppStart.toTabs();
        GenSettingsBackupActivity backup = Robolectric.buildActivity(GenSettingsBackupActivity.class).setup().get();
        backup.findViewById(R.id.manageAccountsButton).performClick();
        Intent chooser = shadowOf(backup).getNextStartedActivity();
        shadowOf(backup).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("authAccount", EMAIL));
        Intent signIn = shadowOf(backup).getNextStartedActivity();
        shadowOf(backup).receiveResult(signIn, Activity.RESULT_OK, signIn);
        AppStart.idle(1);
        return backup;
    }

    private static void confirm() {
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
        GenVolumesManager.Puzzle puzzle = GenVolumesManager.getSharedManager().getFamily().getLibraryVolumes().get(0).getPuzzleAtIndex(0);
        File save = new File(GenVolumesManager.getSharedManager().getPuzzlePersistPath(puzzle.getPuzzleId()), "save.xml");
        save.getParentFile().mkdirs();
        Files.writeString(save.toPath(), "<save><header><time total=\"30\" lastSave=\"2024-05-01T10:20:30Z\"/><flags solved=\"false\"/></header><data>"
                + paths + "</data></save>");
        return save;
    }

    @Test
    public void backUpNowUploadsTheSavesAndShowsTheDate() throws Exception {
        GenSettingsBackupActivity backup = signedIn();
        save("<path>1 2</path>");
        TextView last = backup.findViewById(R.id.lastBackupTimeLabel);
        backup.findViewById(R.id.backupButton).performClick();
        confirm();
        AppStart.waitFor(() -> !drive.getFiles().isEmpty() && !last.getText().toString().equals(backup.getString(R.string.GenBackupViewBackupLastNever)));
        assertEquals(1, drive.getFiles().size());
        assertTrue(drive.getFiles().get(0).getAsJsonObject("appProperties").size() > 0);
    }
}
