/*
 * Keeps one shared Google Drive client for the app and runs backup upload, listing, download and
 * deletion against the hidden appDataFolder. Sign-in goes through an account chooser and then the
 * Google sign-in screen. Their results come back through handleSignInResult and end in
 * setupDriveServices, which builds the Drive client and reports to the caller's callback. Each
 * Drive operation runs on a GenAsyncExecutor, publishes progress fractions to a
 * TaskProgressCallback and hands a result and a GenCloudBackupManagerErrors status to its
 * completion callback. An operation that hits a recoverable auth error stores the intent that
 * displayPermissionsDialogFromActivity later launches, and handlePermissionsResult reports the
 * outcome.
 */
package com.valvodex.generic;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class GenGoogleDriveManager {

	/**
	 * Created lazily by getSharedManager and then reused, so sign-in state, the dialog flag and
	 * stored callbacks are shared by every caller.
	 */
	private static GenGoogleDriveManager sharedManager = null;

	/**
	 * Each operation stores its callbacks here, and its task's onPostExecute and onProgressUpdate
	 * read them back. Starting the same operation again before the first finishes therefore sends
	 * both results to the newer callbacks.
	 */
	private UploadCompletionCallback uploadCompletionBlock = null;
	private TaskProgressCallback uploadProgressBlock = null;
	private BackupsCompletionCallback retrieveCompletionBlock = null;
	private TaskProgressCallback retrieveProgressBlock = null;
	private DownloadCompletionCallback downloadCompletionBlock = null;
	private TaskProgressCallback downloadProgressBlock = null;
	private DeletionCompletionCallback deleteCompletionBlock = null;
	private TaskProgressCallback deleteProgressBlock = null;
	/**
	 * Kept only so cancelUploadOrDownload can cancel the task of each kind that was started last.
	 */
	private GenAsyncExecutor<String, Float, ArrayList<GenCloudBackupItem>> retrieveAsyncRequest = null;
	private GenAsyncExecutor<String, Float, GenCloudBackupItem> uploadAsyncRequest = null;
	private GenAsyncExecutor<String, Float, Boolean> deleteAsyncRequest = null;
	private GenAsyncExecutor<String, Float, File> downloadAsyncRequest = null;

	/**
	 * Set from the signed-in Google account whenever one is found; stays null until then.
	 */
	private String userAccountEmail = null;
	/**
	 * Null until setupDriveServices builds it, and each operation uses it directly, so isReady
	 * must be true before starting one.
	 */
	private Drive driveService = null;
	/**
	 * True while a chooser, sign-in or permissions screen or a failure alert is up. It blocks both
	 * display methods from launching another, and only a delivered sign-in or permissions outcome
	 * clears it.
	 */
	private boolean isDialogShowing = false;
	/**
	 * Set when the chooser is launched, so the chooser's result can start the sign-in screen with
	 * the same launcher; setupDriveServices clears it.
	 */
	private GenericActivityResultLauncher.Launcher chooseAccountLauncher = null;
	/**
	 * Uploads use at least the library's minimum chunk and downloads at most 256 KiB, so the
	 * default 262144 bytes passes through unchanged in both.
	 */
	private int chunkSize = 256 * 1024; // default
	/**
	 * Recovery intent from the latest UserRecoverableAuthIOException of any operation; null means
	 * there is nothing to ask the user for.
	 */
	private Intent permissionsIntent = null;

	// Google's Drive, unless the system property drive.rootUrl points at another server (the replacement in stubs/drive)
	private static String driveRootUrl() {
		return System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL);
	}

	/**
	 * Private, so instances come only from getSharedManager, which also runs init.
	 */
	private GenGoogleDriveManager() {
	}

	/**
	 * Restores the Drive client silently from the last Google sign-in. There is no callback, so
	 * setupDriveServices shows no alert and only clears the dialog flag; the -1 status is not
	 * CANCELED.
	 */
	private void init() {
		GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(GenericApplication.getAppContext());
		if (googleSignInAccount != null){
			Account account = googleSignInAccount.getAccount();
			if (account != null){
				userAccountEmail = googleSignInAccount.getEmail();
				setupDriveServices(account, null, -1);
			}
		}
	}
	public boolean getIsDialogShowing() { return isDialogShowing; }
	/**
	 * The first call also runs init, so a returning user is ready without seeing any dialog.
	 */
	public static GenGoogleDriveManager getSharedManager(){
		if (sharedManager == null){
			sharedManager = new GenGoogleDriveManager();
			sharedManager.init();
		}
		return sharedManager;
	}

	/**
	 * Builds the Drive client from the given account or, with none given, from the last signed-in
	 * account, then tells the callback whether a client exists. Example: status NETWORK_ERROR with
	 * no account and no earlier sign-in leaves success true and driveService null. The alert then
	 * shows the network message, and after OK the callback gets false.
	 */
	private void setupDriveServices(Account account, SigninCompletionCallback completionBlock, int statusCode) {
		boolean success = true;

		// Clearing it ends the chooser flow, so the next result intent is read as a sign-in result
		// instead of starting another sign-in.
		chooseAccountLauncher = null;

		// a cancelled sign-in shows no failure alert
		success = (statusCode != CommonStatusCodes.CANCELED);

		if (account != null) {
			Context appContext = GenericApplication.getAppContext();

			// Only the DRIVE_APPDATA scope is requested, which is why every query and upload below
			// targets appDataFolder.
			GoogleAccountCredential googleAccountCredential = GoogleAccountCredential.usingOAuth2(appContext, Collections.singleton(DriveScopes.DRIVE_APPDATA));
			googleAccountCredential.setSelectedAccount(account);

			driveService = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), googleAccountCredential)
					.setRootUrl(driveRootUrl())
					.setHttpRequestInitializer(httpRequest -> {
						// This initializer replaces the credential passed to the builder, so it
						// must call the credential's initialize itself or requests would carry no
						// OAuth token.
						googleAccountCredential.initialize(httpRequest);
						httpRequest.setConnectTimeout(30 * 1000); // set connect timeout to 30 seconds
						httpRequest.setReadTimeout(30 * 1000); // set read timeout to 30 seconds
					}).build();
		} else {
			// With no account given, falls back to the last signed-in account. Finding one counts
			// as success even after a failed status.
			GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(GenericApplication.getAppContext());
			if (googleSignInAccount != null) {
				account = googleSignInAccount.getAccount();
				if (account != null) {
					userAccountEmail = googleSignInAccount.getEmail();

					Context appContext = GenericApplication.getAppContext();

					GoogleAccountCredential googleAccountCredential = GoogleAccountCredential.usingOAuth2(appContext, Collections.singleton(DriveScopes.DRIVE_APPDATA));
					googleAccountCredential.setSelectedAccount(account);

					// Built without the custom initializer: the credential alone initializes
					// requests, and the 30-second timeouts above do not apply.
					driveService = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), googleAccountCredential).setRootUrl(driveRootUrl()).build();
					success = true;
				}
			}
		}

		if (completionBlock != null) {
			// Reports at once for a cancelled sign-in or when a client exists. The alert appears
			// only when sign-in was not cancelled and still no client exists. driveService may
			// hold a client from an earlier sign-in, so the value passed says whether any client
			// exists.
			if (!success || (driveService != null)) {
				isDialogShowing = false;
				completionBlock.onComplete(driveService != null);
			} else {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GenericApplication.getCurrentActivity());

				String s = GenericApplication.getAppContext().getString(R.string.GenGoogleDriveSigninFailureAlertDescription);
				// A network error gets its own message. Other codes are formatted into the generic
				// description, which must therefore accept the int status.
				if (statusCode == CommonStatusCodes.NETWORK_ERROR){
					s = GenericApplication.getAppContext().getString(R.string.GenRestoreViewNetworkErrorMessage);
				}
				else{
					s = String.format(s, statusCode);
				}

				alertBuilder.setTitle(R.string.GenErrorAlertTitle)
						.setMessage(s)
						.setCancelable(false)
						.setPositiveButton(R.string.GenButtonTitleOk,
								(dialog, id) -> {
									// The flag stays set and the callback waits until the user
									// dismisses the alert, so both display methods stay blocked
									// meanwhile.
									isDialogShowing = false;
									completionBlock.onComplete(driveService != null);
								});
				AlertDialog alert = alertBuilder.create();
				alert.show();
			}
		}
		else
			isDialogShowing = false;
	}

	/**
	 * True once any Drive client has been built. It does not check that the token is valid or that
	 * access was granted; that shows up later as an InsufficientPermissions status.
	 */
	public boolean isReady(){
		return ((driveService != null));
	}
	public String getUserAccountEmail() { return userAccountEmail; }

	/**
	 * Returns false without launching when another dialog is already up. The launcher's result
	 * must go to handleSignInResult, which starts the actual sign-in once an account is chosen.
	 */
	public boolean displayChooseAccountsAndSignInDialogFromActivity(GenericActivityResultLauncher.Launcher launcher){
		if (isDialogShowing)
			return false;

		Account account = null;
		// The last signed-in account, if any, is preselected in the chooser.
		GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(GenericApplication.getAppContext());
		if (googleSignInAccount != null)
			account = googleSignInAccount.getAccount();
		// Only Google accounts are offered.
		String[] issuingAccounts = new String[]{"com.google"};
		Intent intent = AccountManager.newChooseAccountIntent(account, null, issuingAccounts, null, null, null, null);
		launcher.launch(intent);
		isDialogShowing = true;
		chooseAccountLauncher = launcher;
		return true;
	}

	/**
	 * Launches only when no dialog is up, a Drive client exists and an earlier operation stored a
	 * recovery intent; otherwise returns false. The result belongs in handlePermissionsResult.
	 */
	public boolean displayPermissionsDialogFromActivity(GenericActivityResultLauncher.Launcher launcher) {
		if (isDialogShowing)
			return false;

		if (driveService == null)
			return false;

		if (permissionsIntent == null)
			return false;

		launcher.launch(permissionsIntent);
		isDialogShowing = true;
		return true;
	}


	/**
	 * Handles results from both the account chooser and the sign-in screen, which share one
	 * launcher. A null intent counts as a cancel and reports without an alert; every other path
	 * ends in setupDriveServices.
	 */
	public void handleSignInResult(Intent data, int resultCode, SigninCompletionCallback completionCallback) {
		if (data == null) {
			setupDriveServices(null, completionCallback, CommonStatusCodes.CANCELED);
			return;
		}
		// A cancelled result is still parsed, so the sign-in API's own status code decides whether
		// the failure alert can appear; among status codes, only CANCELED suppresses it.
		if (resultCode == Activity.RESULT_CANCELED) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			task.addOnCompleteListener(gsTask -> {
				int statusCode = CommonStatusCodes.SUCCESS;
				GoogleSignInAccount googleSignInAccount = null;
				try {
					googleSignInAccount = gsTask.getResult(ApiException.class);
					if (googleSignInAccount != null){
						userAccountEmail = googleSignInAccount.getEmail();
						Account account = googleSignInAccount.getAccount();
						// A sign-in without an Android account is reported as ERROR, and
						// setupDriveServices then falls back to the last signed-in account.
						if (account == null)
							statusCode = CommonStatusCodes.ERROR;
						setupDriveServices(account, completionCallback, statusCode);
					} else {
						setupDriveServices(null, completionCallback, CommonStatusCodes.ERROR);
					}
				} catch (ApiException apiException) {
					// The API's status code is passed on so the failure alert can show it.
					statusCode = apiException.getStatusCode();
					Log.e("unable to sign in. status code(%d)(%s) exception(%s)", statusCode, GoogleSignInStatusCodes.getStatusCodeString(statusCode), apiException.toString());
					setupDriveServices(null, completionCallback, statusCode);
				}
			});
		}
		else{
			Bundle bundle = data.getExtras();
			// The account-name extra marks a chooser result, and it is acted on only while a
			// chooser flow is open.
			if ((bundle != null) && (chooseAccountLauncher != null) && bundle.keySet().contains(AccountManager.KEY_ACCOUNT_NAME)){
				// an account was picked in the chooser: start the Google sign-in for that account
				String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				// Asks, for the chosen account, for the same DRIVE_APPDATA scope as the credential
				// and for the email stored as userAccountEmail.
				GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
						.requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
						.requestEmail()
						.setAccountName(accountName)
						.build();
				GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(GenericApplication.getAppContext(), googleSignInOptions);
				// isDialogShowing stays true until this sign-in's result comes back to this method
				// and is handled.
				chooseAccountLauncher.launch(googleSignInClient.getSignInIntent());
			}
			else{
				// Any other result that is not cancelled is read as a sign-in result.
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				task.addOnCompleteListener(gsTask -> {
					int statusCode = CommonStatusCodes.SUCCESS;
					GoogleSignInAccount googleSignInAccount = null;
					try {
						googleSignInAccount = gsTask.getResult(ApiException.class);
						if (googleSignInAccount != null){
							userAccountEmail = googleSignInAccount.getEmail();
							Account account = googleSignInAccount.getAccount();
							if (account == null)
								statusCode = CommonStatusCodes.ERROR;
							setupDriveServices(account, completionCallback, statusCode);
						} else {
							setupDriveServices(null, completionCallback, CommonStatusCodes.ERROR);
						}
					} catch (ApiException apiException) {
						statusCode = apiException.getStatusCode();
						Log.e("unable to sign in. status code(%d)(%s) exception(%s)", statusCode, GoogleSignInStatusCodes.getStatusCodeString(statusCode), apiException.toString());
						setupDriveServices(null, completionCallback, statusCode);
					}
				});
			}
		}
	}

	/**
	 * Success needs both a result intent and RESULT_OK. Either way the stored recovery intent is
	 * dropped and the flag cleared; on failure this waits until the user dismisses the alert. The
	 * failed operation is not retried here, so the caller must start it again.
	 */
	public void handlePermissionsResult(Intent data, int resultCode, SigninCompletionCallback completionCallback) {

		boolean success = (data != null) && (resultCode == Activity.RESULT_OK);

		if (!success) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GenericApplication.getCurrentActivity());

			String s = GenericApplication.getAppContext().getString(R.string.GenGoogleDrivePermissionsFailureAlertDescription);

			alertBuilder.setTitle(R.string.GenErrorAlertTitle)
					.setMessage(s)
					.setCancelable(false)
					.setPositiveButton(R.string.GenButtonTitleOk,
							(dialog, id) -> {
								isDialogShowing = false;
								permissionsIntent = null;
								if (completionCallback != null)
									completionCallback.onComplete(success);
								});
			AlertDialog alert = alertBuilder.create();
			alert.show();
		} else {
			if (completionCallback != null)
				completionCallback.onComplete(success);
			permissionsIntent = null;
			isDialogShowing = false;
		}
	}

	/**
	 * Uploads the file as a new backup in appDataFolder, then deletes the earlier backups of this
	 * device found by the listing. Progress runs 0.01 at start, 0.1 and 0.2 for each listing page,
	 * 0.3 and 0.4 before the transfer, then 0.4 to 1.0 during it.
	 */
	public void uploadFileWithProgress(final File file, TaskProgressCallback progBlock, UploadCompletionCallback completionBlock){
		uploadProgressBlock = progBlock;
		uploadCompletionBlock = completionBlock;

		uploadAsyncRequest = new GenAsyncExecutor<String, Float, GenCloudBackupItem>() {

			// Stays UnableToUpload unless every step, the deletions included, succeeds.
			private GenCloudBackupManagerErrors status = GenCloudBackupManagerErrors.UnableToUpload;

			@Override
			protected GenCloudBackupItem doInBackground(String... params) {
				GenCloudBackupItem result = null;
				try {
					// Supplies the device ID compared below and the app properties attached to the
					// new file.
					GenCloudBackupItem cloudBackupItem = new GenCloudBackupItem();

					FileList files;

					publishProgress(0.01f);

					// earlier backups of this device, removed once the new one is uploaded
					ArrayList<GenCloudBackupItem> backupItems = new ArrayList<>();
					String nextPageToken = null;
					do {
						// Pages through every file in the app data space, asking only for the
						// fields GenCloudBackupItem reads; a null page token ends the loop.
						files = driveService.files().list()
								.setQ("'appDataFolder' in parents")
								.setSpaces("appDataFolder")
								.setPageToken(nextPageToken)
								.setFields("nextPageToken, files(id, name, size, createdTime, appProperties)")
								.execute();

						publishProgress(0.1f);

						for (com.google.api.services.drive.model.File file : files.getFiles()) {
							GenCloudBackupItem restoreItem = new GenCloudBackupItem(file);
							// Case-insensitive device ID match; backups from other devices are
							// kept.
							if (cloudBackupItem.backupDeviceID.equalsIgnoreCase(restoreItem.backupDeviceID)) {
								backupItems.add(restoreItem);
							}
						}

						nextPageToken = files.getNextPageToken();

						publishProgress(0.2f);

					} while (nextPageToken != null);

					com.google.api.services.drive.model.File uploadFile = new com.google.api.services.drive.model.File();
					// Every backup shares one file name; device and other details travel in the
					// app properties.
					uploadFile.setName(GenCloudBackupManager.BR_ARCHIVE_FILENAME);
					uploadFile.setParents(Collections.singletonList("appDataFolder"));
					uploadFile.setMimeType("application/octet-stream");
					uploadFile.setAppProperties(cloudBackupItem.fileProperties());
					uploadFile.setCreatedTime(new DateTime(new Date()));

					publishProgress(0.3f);
					FileInputStream fileStream = new FileInputStream(file);

					InputStreamContent mediaContent = new InputStreamContent(null, fileStream);
					// The declared length lets the uploader compute the fraction its listener
					// reports; without it getProgress would throw.
					mediaContent.setLength(file.length());

					publishProgress(0.4f);

					Drive.Files.Create createFile = driveService.files().create(uploadFile, mediaContent).setFields("id, name, size, createdTime, appProperties");

					MediaHttpUploader uploader = createFile.getMediaHttpUploader();
					uploader.setProgressListener(new UploadProgressListener());
					// The chunk size is raised to the library minimum if chunkSize is set below
					// it.
					uploader.setChunkSize(Math.max(chunkSize, MediaHttpUploader.MINIMUM_CHUNK_SIZE));

					com.google.api.services.drive.model.File backupFile = createFile.execute();
					GenCloudBackupItem uploadedItem = new GenCloudBackupItem(backupFile);

					publishProgress(0.99f);

					// Old backups are deleted only after the new file is created, so a failed
					// upload never removes them. If a deletion throws, the new file stays in Drive
					// but the callback gets a null item and UnableToUpload.
					if (backupFile != null) {
						for (GenCloudBackupItem backupItem : backupItems) {
							driveService.files().delete(backupItem.cloudRecordId).execute();
						}
						status = GenCloudBackupManagerErrors.Success;
						result = uploadedItem;
					}
				}
				catch (Exception ex) {
					// An auth error the user can fix yields InsufficientPermissions and stores its
					// intent for displayPermissionsDialogFromActivity. Every other exception keeps
					// the initial failure status.
					if (ex instanceof UserRecoverableAuthIOException) {
						status = GenCloudBackupManagerErrors.InsufficientPermissions;
						permissionsIntent = ((UserRecoverableAuthIOException)ex).getIntent();
					}
					ex.printStackTrace();
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(GenCloudBackupItem driveItem) {
				super.onPostExecute(driveItem);
				// Gets null on any failure, so the callback must check the status before using the
				// item.
				uploadCompletionBlock.onComplete(driveItem, status);
			}

			@Override
			protected void onProgressUpdate(Float values) {
				super.onProgressUpdate(values);
				if (uploadProgressBlock != null) {
					uploadProgressBlock.onProgress(GenericApplication.getAppContext().getString(R.string.GenBackupRestoreUploadingMessage), values);
				}
			}

			class UploadProgressListener implements MediaHttpUploaderProgressListener {
				@Override
				public void progressChanged(MediaHttpUploader uploader) throws java.io.IOException {
					switch (uploader.getUploadState()) {
						case MEDIA_IN_PROGRESS:
							// Maps the transfer's 0 to 1 onto the last 60 percent; halfway
							// through, 0.4 + 0.5 * 0.6 gives 0.7.
							Float progress = 0.4f + (float) uploader.getProgress() * 0.6f;
							publishProgress(progress);
							break;
						case MEDIA_COMPLETE:
							progress = 1.0f;
							publishProgress(progress);
						default:
							break;
					}
				}
			}
		};
		uploadAsyncRequest.execute("");
	}

	/**
	 * Lists every file in appDataFolder as a backup item, whatever its device, and hands the list
	 * with a status to the callback. An empty list with Success means there are no backups.
	 */
	public void retrieveBackupsInformationWithProgressBlock(TaskProgressCallback progBlock, BackupsCompletionCallback completionBlock){
		retrieveProgressBlock = progBlock;
		retrieveCompletionBlock = completionBlock;

		retrieveAsyncRequest = new GenAsyncExecutor<String, Float, ArrayList<GenCloudBackupItem>>() {
			// A failure here reports UnableToDownload, the same code as a failed download.
			private GenCloudBackupManagerErrors status = GenCloudBackupManagerErrors.UnableToDownload;

			@Override
			protected ArrayList<GenCloudBackupItem> doInBackground(String... params) {
				ArrayList<GenCloudBackupItem> result = null;
				try {
					result = new ArrayList<>();

					FileList files;

					publishProgress(0.1f);

					String nextPageToken = null;
					do {
						files = driveService.files().list()
								.setQ("'appDataFolder' in parents")
								.setSpaces("appDataFolder")
								.setPageToken(nextPageToken)
								.setFields("nextPageToken, files(id, name, size, createdTime, appProperties)")
								.execute();

						// Repeats for each page, so with several pages the value goes back from
						// 0.9 to 0.8.
						publishProgress(0.8f);

						for (com.google.api.services.drive.model.File file : files.getFiles()) {
							GenCloudBackupItem restoreItem = new GenCloudBackupItem(file);
							result.add(restoreItem);
						}

						nextPageToken = files.getNextPageToken();

						publishProgress(0.9f);

					} while (nextPageToken != null);

					publishProgress(0.99f);

					status = GenCloudBackupManagerErrors.Success;
				} catch (Exception ex) {
					if (ex instanceof UserRecoverableAuthIOException) {
						status = GenCloudBackupManagerErrors.InsufficientPermissions;
						permissionsIntent = ((UserRecoverableAuthIOException)ex).getIntent();
					}
					ex.printStackTrace();
					// Any failure returns null rather than a partial list.
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(ArrayList<GenCloudBackupItem> result) {
				super.onPostExecute(result);
				retrieveCompletionBlock.onComplete(result, status);
			}

			@Override
			protected void onProgressUpdate(Float values) {
				super.onProgressUpdate(values);
				if (retrieveProgressBlock != null) {
					retrieveProgressBlock.onProgress(GenericApplication.getAppContext().getString(R.string.GenBackupRestoreRetrieveBackupsInfoProgressMessage), values);
				}
			}
		};
		retrieveAsyncRequest.execute("");
	}

	/**
	 * Downloads the Drive file with the given ID into the app's files directory under the shared
	 * archive name and returns that File. The stream opens without append, so an earlier archive
	 * at that path is overwritten.
	 */
	public void downloadBackupWithProgressBlock(final String driveFileID, TaskProgressCallback progBlock, DownloadCompletionCallback completionBlock){
		Log.i("GenGoogleDriveManager::downloadBackupWithProgressBlock BEGIN");
		downloadProgressBlock = progBlock;
		downloadCompletionBlock = completionBlock;

		downloadAsyncRequest = new GenAsyncExecutor<String, Float, File>() {
			private GenCloudBackupManagerErrors status = GenCloudBackupManagerErrors.UnableToDownload;

			@Override
			protected File doInBackground(String... params) {

				File downloadedFile = null;

				try {
					Log.i("GenGoogleDriveManager::downloadBackupWithProgressBlock downloading");
					// Runs the transfer at a lower thread priority so it competes less with the
					// app's main thread.
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);

					publishProgress(0.1f);

					Drive.Files.Get downloadFile = driveService.files().get(driveFileID);

					MediaHttpDownloader downloader = downloadFile.getMediaHttpDownloader();
					downloader.setProgressListener(new DownloadProgressListener());
					// Caps download chunks at 256 KiB even if chunkSize is raised.
					downloader.setChunkSize(Math.min(chunkSize, 256 * 1024));

					// try-with-resources closes the stream even when the transfer throws. A failed
					// transfer can still leave a partial file at this path while null is returned.
					try (java.io.FileOutputStream outputStream = new java.io.FileOutputStream(String.format("%s/%s", GenericApplication.getAppContext().getFilesDir().getAbsolutePath(), GenCloudBackupManager.BR_ARCHIVE_FILENAME), false)) {
						downloadFile.executeMediaAndDownloadTo(outputStream);
					}

					// Same directory and name as the stream written above.
					downloadedFile = new File(GenericApplication.getAppContext().getFilesDir().getAbsolutePath(), GenCloudBackupManager.BR_ARCHIVE_FILENAME);

					publishProgress(1.0f);

					status = GenCloudBackupManagerErrors.Success;
					Log.i("GenGoogleDriveManager::downloadBackupWithProgressBlock downloading COMPLETE");
				}
				catch (Exception ex) {
					if (ex instanceof UserRecoverableAuthIOException) {
						status = GenCloudBackupManagerErrors.InsufficientPermissions;
						permissionsIntent = ((UserRecoverableAuthIOException)ex).getIntent();
					}
					ex.printStackTrace();
					downloadedFile = null;
				}
				return downloadedFile;
			}

			@Override
			protected void onPostExecute(File result) {
				super.onPostExecute(result);
				downloadCompletionBlock.onComplete(result, status);
			}

			@Override
			protected void onProgressUpdate(Float progress) {
				super.onProgressUpdate(progress);
				if (downloadProgressBlock != null) {
					downloadProgressBlock.onProgress(GenericApplication.getAppContext().getString(R.string.GenBackupRestoreDownloadingMessage), progress);
				}
			}

			class DownloadProgressListener implements com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener {
				@Override
				public void progressChanged(MediaHttpDownloader downloader) throws java.io.IOException {
					switch (downloader.getDownloadState()) {
						case MEDIA_IN_PROGRESS:
							// The downloader's own fraction is passed through unscaled, so
							// progress drops from the initial 0.1 back toward 0 when the transfer
							// starts.
							Float progress = (float) downloader.getProgress();
							Log.i("GenGoogleDriveManager::downloadBackupWithProgressBlock downloader progress %f", progress);
							publishProgress(progress);
							break;
						case MEDIA_COMPLETE:
							progress = 1.0f;
							publishProgress(progress);
						default:
							break;
					}
				}
			}
		};
		downloadAsyncRequest.execute("");
		Log.i("GenGoogleDriveManager::downloadBackupWithProgressBlock END");
	}

	/**
	 * Deletes one Drive file by ID; the callback gets only the status, not the boolean result.
	 */
	public void deleteBackupWithProgressBlock(String backupID, TaskProgressCallback progBlock, DeletionCompletionCallback completionBlock){
		deleteProgressBlock = progBlock;
		deleteCompletionBlock = completionBlock;

		deleteAsyncRequest = new GenAsyncExecutor<String, Float, Boolean>() {
			private GenCloudBackupManagerErrors status = GenCloudBackupManagerErrors.UnableToDelete;

			@Override
			protected Boolean doInBackground(String... params) {
				boolean result = false;
				try {
					publishProgress(0.1f);

					// Any failure, an unknown ID included, leaves UnableToDelete unless it was a
					// recoverable auth error.
					driveService.files().delete(backupID).execute();

					publishProgress(0.99f);

					status = GenCloudBackupManagerErrors.Success;
					result = true;
				} catch (Exception ex) {
					if (ex instanceof UserRecoverableAuthIOException) {
						status = GenCloudBackupManagerErrors.InsufficientPermissions;
						permissionsIntent = ((UserRecoverableAuthIOException)ex).getIntent();
					}
					ex.printStackTrace();
					result = false;
				}

				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				deleteCompletionBlock.onComplete(status);
			}

			@Override
			protected void onProgressUpdate(Float progress) {
				super.onProgressUpdate(progress);
				if (deleteProgressBlock != null) {
					deleteProgressBlock.onProgress(GenericApplication.getAppContext().getString(R.string.GenBackupRestoreDeletingMessage), progress);
				}
			}
		};
		deleteAsyncRequest.execute("");
	}

	/**
	 * Cancels, with interruption, the latest task of each of the four kinds and drops the
	 * references; tasks that already finished are unaffected.
	 */
	public void cancelUploadOrDownload(){
		if (retrieveAsyncRequest != null)
		{
			retrieveAsyncRequest.cancel(true);
			retrieveAsyncRequest = null;
		}

		if (uploadAsyncRequest != null)
		{
			uploadAsyncRequest.cancel(true);
			uploadAsyncRequest = null;
		}

		if (deleteAsyncRequest != null)
		{
			deleteAsyncRequest.cancel(true);
			deleteAsyncRequest = null;
		}

		if (downloadAsyncRequest != null)
		{
			downloadAsyncRequest.cancel(true);
			downloadAsyncRequest = null;
		}
	}

	/**
	 * The item, list or file passed to a completion callback is null whenever its task failed;
	 * status tells why.
	 */
	interface UploadCompletionCallback{
		void onComplete(GenCloudBackupItem item, GenCloudBackupManagerErrors status);
	}
	/**
	 * progressAsPercentage receives the fractions published above, from 0 to 1, with a localized
	 * description of the running step.
	 */
	interface TaskProgressCallback{
		void onProgress(String desc, float progressAsPercentage);
	}
	/**
	 * Receives whether a Drive client exists or, after the permissions screen, whether the user
	 * granted access.
	 */
	interface SigninCompletionCallback{
		void onComplete(Boolean success);
	}
	interface DownloadCompletionCallback{
		void onComplete(File downloadedFile, GenCloudBackupManagerErrors status);
	}
	interface DeletionCompletionCallback{
		void onComplete(GenCloudBackupManagerErrors status);
	}
	interface BackupsCompletionCallback{
		void onComplete(ArrayList<GenCloudBackupItem> backupItems, GenCloudBackupManagerErrors status);
	}
}
