/*
 * Runs the backup settings screen: it shows when this device last backed up, labels the
 * auto-backup interval, and offers buttons to back up now, to manage stored backups and to choose
 * an auto-backup interval. Work goes through the shared GenCloudBackupManager and
 * GenGoogleDriveManager instances, and their results come back in callbacks that update the labels
 * and call cleanup on the backup manager. When the cloud is not ready or permissions are missing,
 * a sign-in or permission dialog is launched through a result launcher. Three flags record which
 * action the user started so onLauncherResult can resume it. While the manage indicator is
 * visible, every button handler returns without doing anything.
 */
package com.valvodex.generic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * The layout ids, getActivityResultLauncher and updateAccountsUI come from
 * GenManageAccountsActivity, and request codes this class does not handle are passed back to it.
 */
public class GenSettingsBackupActivity extends GenManageAccountsActivity {

    /**
     * Request codes passed to getActivityResultLauncher and used by onLauncherResult to tell which
     * launched screen has returned.
     */
    protected static final int REQUEST_AUTO_BACKUP_INTERVAL = 1;
    private static final int REQUEST_CODE_SIGN_IN = 2;
    private static final int REQUEST_PERMISSIONS = 3;

    /**
     * Created in backupProgress and set back to null in completedWithSuccess, so the null check in
     * the progress callback skips any progress report that arrives after completion.
     */
    private GenProgressDialog backupProgressDialog = null;
    /**
     * At most one of these flags is true at a time; the handler that sets one clears the other
     * two. After sign-in or permission succeeds they decide which action resumes, and they are
     * reset on completion or failure.
     */
    private boolean userWantsToMakeBackup = false;
    private boolean userWantsToManageBackups = false;
    private boolean userWantsToAutoBackup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the values are already in place while the base class
        // runs its onCreate.
        contentViewLayoutId = R.layout.activity_settings_backup_view;
        customActionBarLayoutId = R.layout.activity_settings_backup_action_bar;
        super.onCreate(savedInstanceState);

        // Starting state: the label is hidden and its spinner shown until the retrieval started by
        // refreshGui from onResume fills the label.
        TextView lastBackupTimeLabel = getDelegate().findViewById(R.id.lastBackupTimeLabel);
        lastBackupTimeLabel.setVisibility(View.INVISIBLE);

        ProgressBar backupIndicator = getDelegate().findViewById(R.id.lastBackupIndicatorView);
        backupIndicator.setVisibility(View.VISIBLE);

        ProgressBar manageBackupIndicator = getDelegate().findViewById(R.id.manageIndicatorView);
        manageBackupIndicator.setVisibility(View.INVISIBLE);

        TextView autoBackupTextView = getDelegate().findViewById(R.id.autoBackupLabel);
        // Only the exact day, week or month second counts get their own label; any other value,
        // including zero, shows Off.
        if (GenCloudBackupManager.getSharedManager().getAutoBackupInterval() == GenAppUtils.SECONDS_PER_DAY) {
            autoBackupTextView.setText(R.string.GenAutoBackupDaily);
        }
        else if (GenCloudBackupManager.getSharedManager().getAutoBackupInterval() == GenAppUtils.SECONDS_PER_WEEK) {
            autoBackupTextView.setText(R.string.GenAutoBackupWeekly);
        }
        else if (GenCloudBackupManager.getSharedManager().getAutoBackupInterval() == GenAppUtils.SECONDS_PER_MONTH) {
            autoBackupTextView.setText(R.string.GenAutoBackupMonthly);
        }
        else {
            autoBackupTextView.setText(R.string.GenAutoBackupOff);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshGui();
    }

    /**
     * Runs on every resume. It returns without changes while a Google Drive dialog is showing, and
     * no retrieval is started in that case.
     */
    private void refreshGui() {
        if (GenGoogleDriveManager.getSharedManager().getIsDialogShowing()) {
            return;
        }
        ProgressBar manageBackupIndicator = getDelegate().findViewById(R.id.manageIndicatorView);
        // Keeping this indicator visible makes all three button handlers return early until the
        // retrieval callback hides it.
        manageBackupIndicator.setVisibility(View.VISIBLE);
        // The progress callback is empty because this refresh shows only the indeterminate
        // indicators.
        GenCloudBackupManager.getSharedManager().retrieveBackupInformationWithProgress((String message, float progress) -> {}, (ArrayList<GenCloudBackupItem> backups, GenCloudBackupManagerErrors errorCode) -> {
            manageBackupIndicator.setVisibility(View.INVISIBLE);
            TextView lastBackupTimeLabel = getDelegate().findViewById(R.id.lastBackupTimeLabel);
            // Starts as Never and is replaced by the date of the first backup, in list order,
            // whose device ID matches this device ignoring case. With backups from two other
            // devices only, the label stays Never.
            lastBackupTimeLabel.setText(R.string.GenBackupViewBackupLastNever);
            if (errorCode == GenCloudBackupManagerErrors.Success) {
                String deviceId = GenAppSecurity.getDeviceId();
                for (GenCloudBackupItem i : backups) {
                    if (deviceId.equalsIgnoreCase(i.backupDeviceID)) {
                        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
                        lastBackupTimeLabel.setText(df.format(i.backupDate));
                        break;
                    }
                }
            }
            else {
                lastBackupTimeLabel.setText(R.string.GenBackupViewBackupTimeError);
            }
            lastBackupTimeLabel.setVisibility(View.VISIBLE);

            ProgressBar backupIndicator = getDelegate().findViewById(R.id.lastBackupIndicatorView);
            backupIndicator.setVisibility(View.INVISIBLE);
            // Called after each finished request, success or not, once the result has been used.
            GenCloudBackupManager.getSharedManager().cleanup();
        });

        // Read again on each resume so an interval changed elsewhere is shown.
        TextView autoBackupTextView = getDelegate().findViewById(R.id.autoBackupLabel);
        if (GenCloudBackupManager.getSharedManager().getAutoBackupInterval() == GenAppUtils.SECONDS_PER_DAY) {
            autoBackupTextView.setText(R.string.GenAutoBackupDaily);
        }
        else if (GenCloudBackupManager.getSharedManager().getAutoBackupInterval() == GenAppUtils.SECONDS_PER_WEEK) {
            autoBackupTextView.setText(R.string.GenAutoBackupWeekly);
        }
        else if (GenCloudBackupManager.getSharedManager().getAutoBackupInterval() == GenAppUtils.SECONDS_PER_MONTH) {
            autoBackupTextView.setText(R.string.GenAutoBackupMonthly);
        }
        else {
            autoBackupTextView.setText(R.string.GenAutoBackupOff);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the shared dialog menu and retitles its done button to Close.
        MenuInflater inflater = getDelegate().getMenuInflater();
        inflater.inflate(R.menu.dlg_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.button_done);
        menuItem.setTitle(R.string.GenButtonTitleClose);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item closes the screen. With a known caller class, FLAG_ACTIVITY_CLEAR_TOP
        // returns to that activity and removes the activities above it if it is already in the
        // task; otherwise this screen just finishes.
        if (GenSettingsActivity.classCaller != null) {
            Intent intent = new Intent(this, GenSettingsActivity.classCaller);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else {
            finish();
        }
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_down);

        return true;
    }

    @Override
    public void onUpPressed(View view) {
        // Up slides out to the right, while the Close menu item slides down.
        finish();
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
    }

    /**
     * Asks for confirmation before backing up. The dialog cannot be cancelled by tapping outside
     * or pressing back, so only its two buttons close it.
     */
    public void backupButtonAction(View view) {

        ProgressBar manageBackupIndicator = getDelegate().findViewById(R.id.manageIndicatorView);
        if (manageBackupIndicator.getVisibility() == View.VISIBLE) {
            return;
        }

        //we want to backup after we are logged into google drive.
        userWantsToMakeBackup = true;
        userWantsToManageBackups = false;
        userWantsToAutoBackup = false;

        String message = getString(R.string.GenBackupViewBackupWarning);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.GenWarningAlertTitle)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.GenButtonTitleCancel, (dialog, id) -> { })
                .setPositiveButton(R.string.GenButtonTitleBackUp, (dialog, id) -> {
                    dialog.dismiss();
                    // Posting queues backupProgress to run after the click handler returns, once
                    // the dismiss has been handled.
                    view.post(this::backupProgress);
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Starts the upload. The progress dialog is first shown on the first progress report, and the
     * completion callback hands every outcome to completedWithSuccess before cleanup.
     */
    private void backupProgress() {
        backupProgressDialog = new GenProgressDialog(this);
        backupProgressDialog.setMax(100);

        GenCloudBackupManager.getSharedManager().backupWithProgress((String message, float progress) -> {
            if (backupProgressDialog != null) {
                backupProgressDialog.setMessage(message);
                // Progress is a fraction scaled to the dialog's range of 100 and truncated, so
                // 0.425 becomes 42.
                backupProgressDialog.setProgress((int) (progress * 100.0f));
                if (! backupProgressDialog.isShowing()) {
                    backupProgressDialog.show();
                }
            }
        }, (GenCloudBackupItem backup, GenCloudBackupManagerErrors errorCode) -> {

            if (errorCode == GenCloudBackupManagerErrors.Success) {
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
                TextView lastBackupTimeLabel = getDelegate().findViewById(R.id.lastBackupTimeLabel);
                // Only a successful backup updates the label, which then shows the date of the
                // backup just made.
                lastBackupTimeLabel.setText(df.format(backup.backupDate));
            }

            completedWithSuccess(errorCode, R.string.GenBackupViewBackupErrorMessage);

            GenCloudBackupManager.getSharedManager().cleanup();
        });
    }

    /**
     * Hides the progress dialog and reports the outcome. For CloudNotReady and
     * InsufficientPermissions it shows no alert and returns before the flags are reset, so the
     * pending action survives until onLauncherResult can resume it.
     */
    private void completedWithSuccess(GenCloudBackupManagerErrors errorCode, int errorMessageResourceId) {
        if (backupProgressDialog != null) {
            backupProgressDialog.hide();
            backupProgressDialog = null;
        }

        Context context = GenericApplication.getAppContext();
        // Placeholder only; each branch that reaches the alert sets its own message. The title
        // stays the error title unless the result is Success.
        String msgStr = context.getString(R.string.GenBackupViewBackupSuccessMessage);
        int title = R.string.GenErrorAlertTitle;

        if (errorCode == GenCloudBackupManagerErrors.Success) {
            msgStr = GenericApplication.getAppContext().getString(R.string.GenBackupViewBackupSuccessMessage);
            title = R.string.GenSuccessAlertTitle;
        }
        else if (errorCode == GenCloudBackupManagerErrors.NoNetwork) {
            msgStr = GenericApplication.getAppContext().getString(R.string.GenRestoreViewNetworkErrorMessage);
        }
        else if (errorCode == GenCloudBackupManagerErrors.CloudNotReady) {
            GenericActivityResultLauncher.Launcher activityResultLauncher = getActivityResultLauncher(REQUEST_CODE_SIGN_IN);
            GenGoogleDriveManager.getSharedManager().displayChooseAccountsAndSignInDialogFromActivity(activityResultLauncher);
            return;
        }
        else if (errorCode == GenCloudBackupManagerErrors.InsufficientPermissions) {
            GenericActivityResultLauncher.Launcher activityResultLauncher = getActivityResultLauncher(REQUEST_PERMISSIONS);
            GenGoogleDriveManager.getSharedManager().displayPermissionsDialogFromActivity(activityResultLauncher);
            return;
        }
        else if (errorCode == GenCloudBackupManagerErrors.NoDataError) {
            msgStr = GenericApplication.getAppContext().getString(R.string.GenRestoreViewNoDataErrorMessage);
        }
        else {
            // Errors without a dedicated message use the text chosen by the caller: backup
            // failures and backup-list failures each pass their own.
            msgStr = GenericApplication.getAppContext().getString(errorMessageResourceId);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(msgStr)
                .setPositiveButton(R.string.GenButtonTitleOk, null);
        AlertDialog alert = builder.create();
        alert.show();

        // Reached only after an alert has been shown, which ends the attempt.
        userWantsToMakeBackup = false;
        userWantsToManageBackups = false;
        userWantsToAutoBackup = false;
    }

    /**
     * Fetches the backup list and hands the result to retrievedBackups before cleanup.
     */
    private void manageBackups() {
        GenCloudBackupManager.getSharedManager().retrieveBackupInformationWithProgress((String message, float progress) -> {}, (ArrayList<GenCloudBackupItem> backups, GenCloudBackupManagerErrors errorCode) -> {
            retrievedBackups(backups, errorCode);

            GenCloudBackupManager.getSharedManager().cleanup();
        });
    }

    public void manageButtonAction(View view) {
        ProgressBar manageBackupIndicator = getDelegate().findViewById(R.id.manageIndicatorView);
        if (manageBackupIndicator.getVisibility() == View.VISIBLE) {
            return;
        }
        // Shown before the request starts so repeated taps are ignored; retrievedBackups hides it
        // again on every outcome.
        manageBackupIndicator.setVisibility(View.VISIBLE);

        //we want to manage backups after we are logged into google drive.
        userWantsToManageBackups = true;
        userWantsToMakeBackup = false;
        userWantsToAutoBackup = false;

        manageBackups();
    }

    /**
     * On success opens the backups list in edit mode. The ArrayList goes through the Serializable
     * overload of putExtra.
     */
    private void retrievedBackups(ArrayList<GenCloudBackupItem> backups, GenCloudBackupManagerErrors errorCode) {
        ProgressBar manageBackupIndicator = getDelegate().findViewById(R.id.manageIndicatorView);
        manageBackupIndicator.setVisibility(View.INVISIBLE);

        if (errorCode == GenCloudBackupManagerErrors.Success) {
            Intent intent = new Intent(getApplicationContext(), GenSettingsBackupsListActivity.class);
            intent.putExtra("editMode", true);
            intent.putExtra("backups", backups);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
        }
        else {
            // A CloudNotReady result here opens sign-in, and userWantsToManageBackups stays set so
            // the list is fetched again after it succeeds.
            completedWithSuccess(errorCode, R.string.GenRestoreViewBackupListErrorMessage);
        }
    }

    /**
     * Opens the interval picker. Its result comes back to onLauncherResult under
     * REQUEST_AUTO_BACKUP_INTERVAL.
     */
    private void autoBackup() {
        Intent i = new Intent(this, GenSettingsAutoBackupActivity.class);
        GenericActivityResultLauncher.Launcher activityResultLauncher = getActivityResultLauncher(REQUEST_AUTO_BACKUP_INTERVAL);
        activityResultLauncher.launch(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
    }

    public void autoBackupButtonAction(View view) {

        ProgressBar manageBackupIndicator = getDelegate().findViewById(R.id.manageIndicatorView);
        if (manageBackupIndicator.getVisibility() == View.VISIBLE) {
            return;
        }

        // The backup and manage buttons learn that sign-in is needed from an error code, but this
        // button checks readiness first and signs in before opening the picker.
        if (! GenGoogleDriveManager.getSharedManager().isReady()) {
            //we need to do a signin first
            userWantsToAutoBackup = true;
            userWantsToMakeBackup = false;
            userWantsToManageBackups = false;
            GenericActivityResultLauncher.Launcher activityResultLauncher = getActivityResultLauncher(REQUEST_CODE_SIGN_IN);
            GenGoogleDriveManager.getSharedManager().displayChooseAccountsAndSignInDialogFromActivity(activityResultLauncher);
        }
        else {
            autoBackup();
        }
    }

    @Override
    protected boolean onLauncherResult(int requestCode, int resultCode, Intent data) {

        // On RESULT_OK the label is rebuilt from the interval held by the shared manager, not from
        // the returned intent. Any other result code leaves the label unchanged.
        if (requestCode == REQUEST_AUTO_BACKUP_INTERVAL) {

            if (resultCode == RESULT_OK) {
                TextView autoBackupTextView = getDelegate().findViewById(R.id.autoBackupLabel);
                if (GenCloudBackupManager.getSharedManager().getAutoBackupInterval() == GenAppUtils.SECONDS_PER_DAY) {
                    autoBackupTextView.setText(R.string.GenAutoBackupDaily);
                }
                else if (GenCloudBackupManager.getSharedManager().getAutoBackupInterval() == GenAppUtils.SECONDS_PER_WEEK) {
                    autoBackupTextView.setText(R.string.GenAutoBackupWeekly);
                }
                else if (GenCloudBackupManager.getSharedManager().getAutoBackupInterval() == GenAppUtils.SECONDS_PER_MONTH) {
                    autoBackupTextView.setText(R.string.GenAutoBackupMonthly);
                }
                else {
                    autoBackupTextView.setText(R.string.GenAutoBackupOff);
                }
            }
        }
        else if (requestCode == REQUEST_CODE_SIGN_IN) {
            // After a successful sign-in the pending action resumes, checked in the order backup,
            // manage, auto-backup. With nothing pending, the screen just refreshes.
            GenGoogleDriveManager.getSharedManager().handleSignInResult(data, resultCode, success -> {
                if (success) {
                    if (userWantsToMakeBackup) {
                        backupProgress();
                    }
                    else if (userWantsToManageBackups) {
                        manageBackups();
                    }
                    else if (userWantsToAutoBackup) {
                        autoBackup();
                    }
                    else {
                        refreshGui();
                    }
                }
                else {
                    TextView lastBackupTimeLabel = getDelegate().findViewById(R.id.lastBackupTimeLabel);
                    lastBackupTimeLabel.setText(R.string.GenBackupViewBackupTimeError);
                    // A failed sign-in drops the pending action so a later sign-in does not start
                    // it unasked.
                    userWantsToMakeBackup = false;
                    userWantsToManageBackups = false;
                    userWantsToAutoBackup = false;
                }

                // Runs after sign-in succeeds or fails, so the account list shown by the base
                // class is updated either way.
                updateAccountsUI();
            });
        }
        else if (requestCode == REQUEST_PERMISSIONS) {
            GenGoogleDriveManager.getSharedManager().handlePermissionsResult(data, resultCode, success -> {
                if (success) {
                    if (userWantsToMakeBackup) {
                        backupProgress();
                    }
                    else if (userWantsToManageBackups) {
                        manageBackups();
                    }
                    else if (userWantsToAutoBackup) {
                        autoBackup();
                    }
                    else {
                        // With nothing pending, the label is hidden and its spinner shown again,
                        // as on create, before refreshGui reloads the last backup time.
                        TextView lastBackupTimeLabel = getDelegate().findViewById(R.id.lastBackupTimeLabel);
                        lastBackupTimeLabel.setVisibility(View.INVISIBLE);

                        ProgressBar backupIndicator = getDelegate().findViewById(R.id.lastBackupIndicatorView);
                        backupIndicator.setVisibility(View.VISIBLE);

                        refreshGui();
                    }
                }
                else {
                    TextView lastBackupTimeLabel = getDelegate().findViewById(R.id.lastBackupTimeLabel);
                    lastBackupTimeLabel.setText(R.string.GenBackupViewBackupTimeError);
                }
                // Cleared once the callback has dispatched, whether or not permission was granted.
                userWantsToMakeBackup = false;
                userWantsToManageBackups = false;
                userWantsToAutoBackup = false;
            });

        }
        else {
            super.onLauncherResult(requestCode, resultCode, data);
        }
        // Returns true for every request code, including those passed to the base class.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Uses the same slide-right exit as onUpPressed.
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
    }
}
