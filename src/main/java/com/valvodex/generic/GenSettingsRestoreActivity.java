/*
 * Runs the user-facing restore flows: re-syncing purchases, downloading volumes marked missing,
 * and restoring progress from a cloud backup. A button tap stores the flow's final goal in
 * userAction and starts the first stage. Each stage ends through notification observers or
 * callbacks, then either hands off to the next stage or calls completedWithSuccess. A progress
 * restore runs in order: backup search, backup choice in another activity, purchase restore,
 * missing-volume download, and finally the backup restore. userAction, selectedBackupRecordId and
 * the progress dialog are shared by all stages, and completedWithSuccess puts most outcomes back
 * to idle.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class GenSettingsRestoreActivity extends GenManageAccountsActivity {

    // The ordinal doubles as the number of progress stages for the chosen user action.
    private enum RestoreAction {
        /**
         * Idle state; both restore buttons ignore taps unless userAction holds this value.
         */
        kActionNone,
        kActionRestorePurchases,
        /**
         * Goal of the purchase button: two stages, so each fills half the dialog, e.g. catalog
         * progress 0.5 shows 25.
         */
        kActionDownloadVolumes,
        /**
         * Goal of the backup restore: three stages, so purchases, volumes and the backup restore
         * each take a third of the dialog.
         */
        kActionRestoreProgress
    }

    /**
     * Request codes handed to the launcher; onLauncherResult dispatches on them and passes any
     * other code to the superclass.
     */
    private static final int REQUEST_BACKUP_SELECTION = 1;
    private static final int REQUEST_CODE_SIGN_IN = 2;
    private static final int REQUEST_PERMISSIONS = 4;

    /**
     * Final goal of the running flow, not the current stage; observers compare it to decide
     * whether to stop or chain on, and its ordinal divides the progress.
     */
    private RestoreAction userAction;
    /**
     * Backup chosen in the list activity; null makes the restore-progress stage search for backups
     * instead of restoring one.
     */
    private String selectedBackupRecordId;
    /**
     * Created lazily by the purchases stage and reused by later stages; progress updates are
     * dropped while it is null, and completion hides and clears it.
     */
    private GenProgressDialog restoreProgressDialog = null;

    /**
     * Missing volumes
     */
    private ArrayList<String> missingVolumes;
    /**
     * Number of missing ids when the download stage started, the denominator of volume progress;
     * missingVolumes holds the ids still to fetch, and its head is the one requested next.
     */
    private int missingVolumesCount;

    /**
     * Observers
     */
    private GenNotificationCenter.Observer onProductDownloadSuccess = (notification) -> {
        // Delegates to handleOnProductDownloadSuccess, which removes the finished id and asks for
        // the next one.
        handleOnProductDownloadSuccess(notification);
    };

    /**
     * One failed volume download ends the whole stage: both product observers are detached so
     * later notifications are ignored, and the volume error alert is shown.
     */
    private GenNotificationCenter.Observer onProductDownloadFailure = new GenNotificationCenter.Observer() {
        @Override
        public void onNotification(GenNotificationCenter.Notification notification) {
            GenNotificationCenter.getSharedCenter().removeObserver(onProductDownloadSuccess);
            GenNotificationCenter.getSharedCenter().removeObserver(onProductDownloadFailure);

            completedWithSuccess(GenCloudBackupManagerErrors.GeneralError, R.string.GenRestoreViewVolumesErrorMessage, 0);
        }
    };

    /**
     * Fires when the catalog sync has updated the volumes; all three purchase observers are
     * removed first so a later sync does not re-enter this flow.
     */
    private GenNotificationCenter.Observer onRestorePurchasesSuccess = new GenNotificationCenter.Observer() {
        @Override
        public void onNotification(GenNotificationCenter.Notification notification) {
            GenNotificationCenter.getSharedCenter().removeObserver(onRestorePurchasesSuccess);
            GenNotificationCenter.getSharedCenter().removeObserver(onRestorePurchasesFailure);
            GenNotificationCenter.getSharedCenter().removeObserver(onRestorePurchasesProgress);

            // If the sync left any volume missing, a preference flag is written; the break stops
            // at the first missing volume so it is written once.
            for (GenVolumesManager.Volume volume : GenVolumesManager.getSharedManager().getFamily().getVolumes()){
                if ( volume.getIsMissing() ) {
                    SharedPreferences userDefaults = GenericApplication.getUserDefaults();
                    SharedPreferences.Editor editor = userDefaults.edit();
                    editor.putBoolean("RulesWereSuggested", true);
                    editor.apply();
                    break;
                }
            }

            // Chains into the volume download stage unless the goal was the purchase restore
            // alone.
            if ( userAction == RestoreAction.kActionRestorePurchases) {
                // Success completion
                completedWithSuccess(GenCloudBackupManagerErrors.Success, 0, R.string.GenRestoreViewPurchasesSuccessMessage);
            } else {
                restoreAction(RestoreAction.kActionDownloadVolumes);
            }
        }
    };

    private GenNotificationCenter.Observer onRestorePurchasesProgress = new GenNotificationCenter.Observer() {
        @Override
        public void onNotification(GenNotificationCenter.Notification notification) {
            // Catalog progress from 0 to 1 is scaled into the first stage's share, e.g. 0.6 with
            // goal kActionRestoreProgress gives 100 * 0.6 / 3 = 20.
            Float progress = (Float) notification.getUserInfo().get("progress");
            if ( restoreProgressDialog != null && progress != null ) {
                restoreProgressDialog.setProgress((int)(progress * 100.0f * (1.0f / userAction.ordinal())));
                // The dialog appears only once the first progress value arrives.
                if (!restoreProgressDialog.isShowing()) {
                    restoreProgressDialog.show();
                }
            }
        }
    };

    /**
     * A failed catalog sync detaches the purchase observers and ends the flow with the purchases
     * error alert.
     */
    private GenNotificationCenter.Observer onRestorePurchasesFailure = new GenNotificationCenter.Observer() {
        @Override
        public void onNotification(GenNotificationCenter.Notification notification) {
            GenNotificationCenter.getSharedCenter().removeObserver(onRestorePurchasesSuccess);
            GenNotificationCenter.getSharedCenter().removeObserver(onRestorePurchasesFailure);
            GenNotificationCenter.getSharedCenter().removeObserver(onRestorePurchasesProgress);

            // Completion with error
            completedWithSuccess(GenCloudBackupManagerErrors.GeneralError, R.string.GenRestoreViewPurchasesErrorMessage, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.userAction = RestoreAction.kActionNone;
        this.selectedBackupRecordId = null;

        this.contentViewLayoutId = R.layout.activity_settings_restore_view;
        this.customActionBarLayoutId = R.layout.activity_settings_restore_action_bar;

        super.onCreate(savedInstanceState);

        Button progressButton = getDelegate().findViewById(R.id.progressRestoreButton);
        Drawable[] progressButtonDrawables = progressButton.getCompoundDrawablesRelative();
        // Index 2 of the relative compound drawables is the end drawable; SRC_IN paints it grey
        // only where it already has alpha.
        progressButtonDrawables[2].setColorFilter(getColor(R.color.system_grey1_color), PorterDuff.Mode.SRC_IN);

        ProgressBar indicator = getDelegate().findViewById(R.id.progressRestoreIndicatorView);
        // The spinner stays hidden until a backup search starts, and retrievedBackups hides it
        // again.
        indicator.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Detaches the product download observers so the shared center stops delivering to this
        // instance once it is destroyed.
        GenNotificationCenter.getSharedCenter().removeObserver(onProductDownloadSuccess);
        GenNotificationCenter.getSharedCenter().removeObserver(onProductDownloadFailure);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getDelegate().getMenuInflater();
        inflater.inflate(R.menu.dlg_menu, menu);

        // The shared menu's done item is relabelled as Close for this screen.
        MenuItem item = menu.findItem(R.id.button_done);
        item.setTitle(R.string.GenButtonTitleClose);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With a recorded caller class, that activity is brought back with CLEAR_TOP, dropping
        // this one and any others above it from the back stack; otherwise this activity just
        // finishes.
        if (GenSettingsActivity.classCaller != null){
            Intent intent = new Intent(this, GenSettingsActivity.classCaller);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else{
            this.finish();
        }
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_down);
        return true;
    }

    @Override
    public void onUpPressed(View view) {
        this.finish();
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
    }

    public void restorePurchasesButtonAction(View view) {
        // Ignored while another flow runs. Setting the goal to the download stage makes the flow
        // fetch missing volumes after purchases are restored and stop there.
        if ( this.userAction == RestoreAction.kActionNone ) {
            this.userAction = RestoreAction.kActionDownloadVolumes;
            restoreAction(RestoreAction.kActionRestorePurchases);
        }
    }

    public void restoreProgressButtonAction(View view) {
        if ( this.userAction == RestoreAction.kActionNone ) {
            // Clearing the chosen backup makes the first restore stage a backup search.
            this.selectedBackupRecordId = null;
            this.userAction = RestoreAction.kActionRestoreProgress;
            restoreAction(RestoreAction.kActionRestoreProgress);
        }
    }

    private void restoreAction(RestoreAction action){

        // Without a chosen backup the restore stage becomes a backup search; the list goes to
        // retrievedBackups, and the manager is cleaned up after that handler returns.
        if ( action == RestoreAction.kActionRestoreProgress && this.selectedBackupRecordId == null ) {
            ProgressBar indicator = getDelegate().findViewById(R.id.progressRestoreIndicatorView);
            indicator.setVisibility(View.VISIBLE);

            // Search for available backups
            GenCloudBackupManager.getSharedManager().retrieveBackupInformationWithProgress((string, progress) -> {

            }, (list, backupManagerErrors) -> {
                retrievedBackups(list, backupManagerErrors);
                GenCloudBackupManager.getSharedManager().cleanup();
            });
        } else if ( action == RestoreAction.kActionRestorePurchases ) {

            // Reuses an existing dialog; max 100 matches the percent values the observers compute.
            if ( this.restoreProgressDialog == null ) {
                this.restoreProgressDialog = new GenProgressDialog (this);
                this.restoreProgressDialog.setMax(100);
                this.restoreProgressDialog.setMessage(GenericApplication.getAppContext().getString(R.string.GenRestoreViewTaskRestorePurchases));
            }

            // Observers are registered before synchronizeCatalog so no notification from this sync
            // arrives unobserved.
            GenNotificationCenter.getSharedCenter().addObserver("systemVolumesUpdated", null, onRestorePurchasesSuccess);
            GenNotificationCenter.getSharedCenter().addObserver("systemCatalogUpdateFailure", null, onRestorePurchasesFailure);
            GenNotificationCenter.getSharedCenter().addObserver("systemCatalogUpdateProgress", null, onRestorePurchasesProgress);

            GenInAppPurchaseManager.getSharedManager().synchronizeCatalog();

        } else if (action == RestoreAction.kActionDownloadVolumes) {

            // Add observers
            GenNotificationCenter.getSharedCenter().addObserver("systemProductDownloadSuccess", null, onProductDownloadSuccess);
            // Product observers stay registered for the whole download stage and are removed when
            // the list empties or a download fails.
            GenNotificationCenter.getSharedCenter().addObserver("systemProductDownloadFailure", null, onProductDownloadFailure);

            // Snapshot of missing volume ids; an empty snapshot ends the stage at once through
            // handleOnProductDownloadSuccess(null).
            List<GenVolumesManager.Volume> volumes = GenVolumesManager.getSharedManager().getFamily().getVolumes();
            this.missingVolumes = new ArrayList<String>();
            for (GenVolumesManager.Volume volume : volumes) {
                if (volume.getIsMissing()) {
                    this.missingVolumes.add(volume.getVolumeId());
                }
            }

            this.missingVolumesCount = this.missingVolumes.size();

            //Trigger download of next product
            this.downloadNextMissingVolume();

        } else if ( action == RestoreAction.kActionRestoreProgress ) {
            // Last stage, mapped to the top third: progress 0 shows 66 after truncation, 0.5 shows
            // 83 and 1 shows 100. The manager's step text replaces the dialog message on each
            // update.
            GenCloudBackupManager.getSharedManager().restoreBackupWithProgress(this.selectedBackupRecordId, (string, progress) -> {
                if ( this.restoreProgressDialog != null ) {
                    this.restoreProgressDialog.setMessage(string);
                    this.restoreProgressDialog.setProgress((int)(100.0f * (0.333f * progress + 0.667f)));
                    if (!this.restoreProgressDialog.isShowing()) {
                        this.restoreProgressDialog.show();
                    }
                }
            }, (backupManagerErrors) -> {
                // The restore result goes straight to completedWithSuccess, which shows the
                // success message or the step-specific error.
                completedWithSuccess(backupManagerErrors, R.string.GenRestoreViewProgressErrorMessage, R.string.GenRestoreViewProgressSuccessMessage);
            });
        } else {
            // Program logic error
            completedWithSuccess(GenCloudBackupManagerErrors.InternalError, R.string.GenRestoreViewProgressErrorMessage, 0);
        }
    }

    /**
     * Requests only the head of the list; the next request follows after the success notification
     * removes that id, so downloads run one at a time.
     */
    private void downloadNextMissingVolume() {
        if ( this.missingVolumes.size() == 0 ) {
            // All volumes were downloaded.
            this.handleOnProductDownloadSuccess(null);
        } else {
            GenInAppPurchaseManager.getSharedManager().downloadMissingProduct(this.missingVolumes.get(0), this);
        }
    }

    private void handleOnProductDownloadSuccess(GenNotificationCenter.Notification notification) {
        Activity currentActivity = GenericApplication.getCurrentActivity();

        // Notifications arriving while another activity is in front are dropped, which also halts
        // the download chain here.
        if ( !(currentActivity instanceof GenSettingsRestoreActivity) ) {
            // Discard the notification and leave proper flow to the current activity.
            return;
        }

        // A null notification means nothing finished, so nothing is removed; remove drops the
        // first matching id and does nothing if it is not listed.
        if ( notification != null ) {
            String productId = (String) notification.getUserInfo().get("productId");
            this.missingVolumes.remove(productId);
        }

        if ( this.missingVolumes.size() > 0 ) {
            String waitingMessage = GenericApplication.getAppContext().getString(R.string.GenRestoreViewTaskDownloadVolumes);

            // Fraction already downloaded, e.g. 4 volumes with 3 left gives 0.25.
            float percentage = 1.0f - (float)this.missingVolumes.size() / (float)this.missingVolumesCount; // 0.0f - 1.0f

            if ( this.restoreProgressDialog != null ) {
                this.restoreProgressDialog.setMessage(waitingMessage);
                // One full stage for purchases plus the downloaded fraction of one stage: with
                // goal kActionDownloadVolumes and 0.25 that is 100 * (0.5 + 0.125) = 62, with
                // kActionRestoreProgress 100 * (0.333 + 0.083) = 41.
                this.restoreProgressDialog.setProgress((int) (100.0f * ((1.0f / userAction.ordinal()) + percentage * 1.0f / userAction.ordinal())));
                if (!this.restoreProgressDialog.isShowing()) {
                    this.restoreProgressDialog.show();
                }
            }

            this.downloadNextMissingVolume();

        } else {

            // Stage finished: observers are detached before the flow either ends or chains into
            // the backup restore, which now runs with the backup chosen earlier.
            GenNotificationCenter.getSharedCenter().removeObserver(this.onProductDownloadSuccess);
            GenNotificationCenter.getSharedCenter().removeObserver(this.onProductDownloadFailure);

            if ( this.userAction == RestoreAction.kActionDownloadVolumes ) {
                completedWithSuccess(GenCloudBackupManagerErrors.Success, 0, R.string.GenRestoreViewVolumesSuccessMessage);
            } else {
                // Restore from backup once the missing volumes were downloaded.
                this.restoreAction(RestoreAction.kActionRestoreProgress);
            }
        }
    }

    private void retrievedBackups(@NonNull ArrayList<GenCloudBackupItem> backups, GenCloudBackupManagerErrors error){

        // The spinner is hidden on every outcome. The list opens only if the search succeeded and
        // this activity is still in front; otherwise completion reports the error, or returns
        // quietly when another activity is current.
        ProgressBar indicator = getDelegate().findViewById(R.id.progressRestoreIndicatorView);
        indicator.setVisibility(View.INVISIBLE);

        Activity currentActivity = GenericApplication.getCurrentActivity();

        if (error == GenCloudBackupManagerErrors.Success && currentActivity instanceof GenSettingsRestoreActivity ) {

            Intent intent;

            intent = new Intent(getApplicationContext(), GenSettingsBackupsListActivity.class);

            // Parametrize
            intent.putExtra("editMode", false); // Not edit mode
            // The whole search result travels in the intent as the backups extra; editMode false
            // opens the list for choosing.
            intent.putExtra("backups", backups);

            launchActivityForResult(intent, REQUEST_BACKUP_SELECTION);

            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);

        } else {
            // Completion with error.
            completedWithSuccess(error, R.string.GenRestoreViewBackupListErrorMessage, 0);
        }
    }

    @Override
    protected boolean onLauncherResult(int requestCode, int resultCode, @Nullable Intent data){

        if ( requestCode == REQUEST_BACKUP_SELECTION ) {

            if ( resultCode == RESULT_OK ) {

                Bundle extras = data.getExtras();

                if ( extras != null ) {

                    String selectedIdentifier = extras.getString("backupId");

                    if ( selectedIdentifier != null ) {
                        // A chosen id starts the full chain with the purchases stage; userAction
                        // stays kActionRestoreProgress so each stage chains on until the backup is
                        // restored.
                        this.selectedBackupRecordId = selectedIdentifier;
                        // Proceed to restore purchases and restore settings.
                        restoreAction(RestoreAction.kActionRestorePurchases);
                    }
                }
            } else {
                // Cancelling the list puts the screen back to idle.
                this.selectedBackupRecordId = null;
                this.userAction = RestoreAction.kActionNone;
            }

        } else if ( requestCode == REQUEST_CODE_SIGN_IN ) {

            // After the account picker the button shows the signed-in email when the backup
            // manager is ready, else the not-signed-in text; a successful sign-in restarts the
            // backup search.
            GenGoogleDriveManager.getSharedManager().handleSignInResult(data, resultCode, (Boolean result) -> {

                Button manageGoogleAccountButton = getDelegate().findViewById(R.id.manageAccountsButton);
                manageGoogleAccountButton.setText(GenCloudBackupManager.getSharedManager().isReady() ? String.format("%s", GenCloudBackupManager.getSharedManager().userAccountEmail()) : GenericApplication.getAppContext().getString(R.string.GenBackupRestoreGoogleAccountNotSignedIn));

                if (result) {
                    // Search for backups with the signed-in account
                    this.selectedBackupRecordId = null;
                    this.userAction = RestoreAction.kActionRestoreProgress;
                    this.restoreAction(RestoreAction.kActionRestoreProgress);
                }

                updateAccountsUI();
            });

        } else if ( requestCode == REQUEST_PERMISSIONS ) {

            GenGoogleDriveManager.getSharedManager().handlePermissionsResult(data, resultCode, (Boolean result) -> {

                Button manageGoogleAccountButton = getDelegate().findViewById(R.id.manageAccountsButton);
                manageGoogleAccountButton.setText(GenCloudBackupManager.getSharedManager().isReady() ? String.format("%s", GenCloudBackupManager.getSharedManager().userAccountEmail()) : GenericApplication.getAppContext().getString(R.string.GenBackupRestoreGoogleAccountNotSignedIn));

                if (result) {
                        // Granted: reruns the stage named by the stored goal, which
                        // completedWithSuccess left in place for this case. Refused: the task is
                        // cleaned up and the screen goes idle.
                        this.restoreAction(this.userAction);
                } else {
                    GenCloudBackupManager.getSharedManager().cleanup();
                    this.selectedBackupRecordId = null;
                    this.userAction = RestoreAction.kActionNone;
                }
            });
        } else {
            super.onLauncherResult(requestCode, resultCode, data);
        }

        // Every result is reported as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
    }

    /**
     * Single exit for every stage: maps the error code to an alert, a sign-in prompt or a
     * permission prompt. errorMessageKey is read only for failures and successMessageKey only for
     * Success, so callers pass 0 for the unused one.
     */
    private void completedWithSuccess(@NonNull GenCloudBackupManagerErrors errorCode, int errorMessageKey, int successMessageKey) {

        Activity currentActivity = GenericApplication.getCurrentActivity();

        // With another activity in front nothing is shown and the flow state is left unchanged.
        if ( !(currentActivity instanceof GenSettingsRestoreActivity) ) {
            // Discard completion notification and leave proper flow to current activity.
            return;
        }

        if (this.restoreProgressDialog != null) {
            this.restoreProgressDialog.hide();
            this.restoreProgressDialog = null;
        }

        int titleKey;
        String message;

        titleKey = R.string.GenErrorAlertTitle;

        if( errorCode == GenCloudBackupManagerErrors.Success ) {
            // Success message.
            message = GenericApplication.getAppContext().getString(successMessageKey);

            titleKey = R.string.GenSuccessAlertTitle;

        } else if ( errorCode == GenCloudBackupManagerErrors.NoNetwork ) {
            // No network connection error.
            message = GenericApplication.getAppContext().getString(R.string.GenRestoreViewNetworkErrorMessage);
        } else if ( errorCode == GenCloudBackupManagerErrors.CloudNotReady ) {

            // Cloud not ready: the account chooser opens with the sign-in request code and the
            // task is abandoned; a later sign-in result starts a new search.
            GenericActivityResultLauncher.Launcher launcher = this.getActivityResultLauncher(REQUEST_CODE_SIGN_IN);

            GenGoogleDriveManager.getSharedManager().displayChooseAccountsAndSignInDialogFromActivity(launcher);

            // Cancel account backup/restore task.
            GenCloudBackupManager.getSharedManager().cleanup();
            this.selectedBackupRecordId = null;
            this.userAction = RestoreAction.kActionNone;
            // Exit without displaying alert
            return;
        } else if ( errorCode == GenCloudBackupManagerErrors.InsufficientPermissions ) {

            // Missing permissions: only the permission prompt opens, and userAction and the chosen
            // backup are kept so the REQUEST_PERMISSIONS result can resume the same goal.
            GenericActivityResultLauncher.Launcher launcher = this.getActivityResultLauncher(REQUEST_PERMISSIONS);

            GenGoogleDriveManager.getSharedManager().displayPermissionsDialogFromActivity(launcher);
            // Exit without displaying alert
            return;
        } else if ( errorCode == GenCloudBackupManagerErrors.InternalError ){
            // Program logic error
            message = GenericApplication.getAppContext().getString(R.string.GenRestoreViewProgressInternalErrorMessage);
        } else if ( errorMessageKey == R.string.GenRestoreViewProgressErrorMessage ) {
            // The specific step where the error occurred comes from CloudBackupManager instance.
            message = String.format(GenericApplication.getAppContext().getString(R.string.GenRestoreViewProgressErrorMessage), GenCloudBackupManager.getSharedManager().getRestoreStep());
        } else {
            // General error message.
            message = GenericApplication.getAppContext().getString(errorMessageKey);
        }

        // Create and show the alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleKey)
                .setMessage(message)
                .setPositiveButton(R.string.GenButtonTitleOk, null);

        AlertDialog dialog = builder.create();
        dialog.show();

        // After any alert the backup manager is cleaned up and the screen returns to idle, so the
        // buttons accept taps again.
        GenCloudBackupManager.getSharedManager().cleanup();
        this.selectedBackupRecordId = null;
        this.userAction = RestoreAction.kActionNone;
    }
}
