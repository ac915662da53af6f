/*
 * Shows a dialog whose button displays the cloud backup account's email, or a not-signed-in label,
 * and lets the user pick and sign in to an account. Pressing the button starts the Google Drive
 * manager's account chooser through a launcher tied to a request code. The result returns to
 * onLauncherResult, which hands it to the manager and relabels the button in a callback.
 */
package com.valvodex.generic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class GenManageAccountsActivity extends GenericDialog {
    /**
     * Request code linking the chooser launch to its result; onLauncherResult acts only on this
     * value.
     */
    private static final int REQUEST_MANAGE_ACCOUNTS = 33;

    /**
     * Both ids start null; when left null, onCreate sets no content view or custom action bar.
     */
    protected Integer contentViewLayoutId = null;
    protected Integer customActionBarLayoutId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (contentViewLayoutId != null) {
            getDelegate().setContentView(contentViewLayoutId);
        }

        if (null != customActionBarLayoutId) {
            setCustomActionBar(customActionBarLayoutId);
        }

        // Runs after the content view is set, because it looks up the button in that layout.
        updateAccountsUI();
    }

    public void manageAccountsButtonAction(View view) {
        GenericActivityResultLauncher.Launcher launcher = getActivityResultLauncher(REQUEST_MANAGE_ACCOUNTS);
        GenGoogleDriveManager googleDriveManager =
                GenGoogleDriveManager.getSharedManager();
        googleDriveManager.displayChooseAccountsAndSignInDialogFromActivity(launcher);
    }

    public void updateAccountsUI() {
        Button button = getDelegate().findViewById(R.id.manageAccountsButton);
        GenCloudBackupManager cbm = GenCloudBackupManager.getSharedManager();
        String accountName = GenCloudBackupManager.getSharedManager().userAccountEmail();
        // The email shows only when the backup manager reports ready; otherwise the localized
        // not-signed-in string is used.
        String btnLabel = (cbm.isReady())
                ? String.format("%s", accountName)
                : GenericApplication.getAppContext()
                        .getString(R.string.GenBackupRestoreGoogleAccountNotSignedIn);
        button.setText(btnLabel);
    }

    @Override
    protected boolean onLauncherResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MANAGE_ACCOUNTS) {
            GenGoogleDriveManager googleDriveManager =
                    GenGoogleDriveManager.getSharedManager();
            // The callback repeats the labeling of updateAccountsUI and ignores its result
            // argument.
            googleDriveManager.handleSignInResult(data, resultCode, (result) -> {
                Button button = getDelegate().findViewById(R.id.manageAccountsButton);
                String btnLabel = GenCloudBackupManager.getSharedManager().isReady() ?
                        String.format("%s", GenCloudBackupManager.getSharedManager().userAccountEmail())
                        : GenericApplication
                        .getAppContext().getString(R.string.GenBackupRestoreGoogleAccountNotSignedIn);
                button.setText(btnLabel);
            });
            // True marks this result as handled; other request codes return false.
            return true;
        }
        return false;
    }
}
