/*
 * Backs up and restores each puzzle's queue.xml and save.xml files through the cloud store behind
 * GenGoogleDriveManager, and also lists and deletes backups there. A backup copies every puzzle's
 * files into a temporary directory as flat "<puzzleId>.<filename>" entries. It zips them into the
 * "br" archive in the app files directory, checks that the archive holds at least one entry, and
 * uploads it. A restore downloads an archive and unzips it on a background task. It groups the
 * files by the text before the first dot, copies them back into each puzzle's persist directory
 * and then posts "systemVolumesUpdated". One shared instance keeps a state field: every operation
 * starts only from Idle, listing returns to Idle by itself, and backup, restore and delete stop at
 * Done until cleanup resets them.
 */
package com.valvodex.generic;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.valvodex.generic.GenVolumesManager.Puzzle;
import com.valvodex.generic.GenVolumesManager.Volume;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class GenCloudBackupManager {
    /**
     * Progress sink shared by backup, restore, delete and listing; the only values this class
     * posts itself are 0.1f for backup preparation and 0.0f for restore preparation, and all
     * others are forwarded unchanged from GenGoogleDriveManager.
     */
    interface TaskProgressCallback {
        public void onProgress(String description, float percent);
    }

    interface BackupCompletionCallback {
        public void onComplete(GenCloudBackupItem item, GenCloudBackupManagerErrors error);
    }

    interface BackupsCompletionCallback {
        public void onComplete(ArrayList<GenCloudBackupItem> items, GenCloudBackupManagerErrors error);
    }

    /**
     * Also used as the completion type of deleteBackupWithProgress, which stores its callbacks in
     * the same restore fields.
     */
    interface RestoreCompletionCallback {
        public void onComplete(GenCloudBackupManagerErrors error);
    }

    /**
     * Every public operation refuses to start unless the state is Idle; Prepared is set and
     * overwritten by Uploading at once, so outside code never observes it between the two
     * assignments.
     */
    private enum GenCloudBackupManagerState {
        Idle,
        Preparing,
        Prepared,
        Uploading,
        Downloading,
        RetrievingBackupsInformation,
        Done
    }

    /**
     * Name of the archive written to and removed from the app files directory; cleanup deletes it,
     * so a maintainer must not reuse this name for anything that has to persist.
     */
    public static final String BR_ARCHIVE_FILENAME = "br";
    private static final String AUTO_BACKUP_INTERVAL = "AutoBackupInterval";
    private static final String AUTO_BACKUP_TIME = "AutoBackupTime";
    private static final String AUTO_BACKUP_SUGGEST_TIME = "AutoBackupSuggestTime";
    private static final String QUEUE_FILENAME = "queue.xml";
    private static final String SAVE_FILENAME = "save.xml";

    /**
     * Created lazily by getSharedManager and then reused, so the state and callback fields below
     * are shared by every caller in the process.
     */
    private static GenCloudBackupManager sharedManager = null;

    private TaskProgressCallback progressBlockBackup = null;
    private BackupCompletionCallback completionBlockBackup = null;

    private BackupsCompletionCallback completionBlockRetrievingBackupsInfo = null;

    private TaskProgressCallback progressBlockRestore = null;
    private RestoreCompletionCallback completionBlockRestore = null;

    /**
     * Marker of how far a restore has gone, set to values 1 to 34 along restoreBackupWithProgress
     * and unzipFiles and readable through getRestoreStep; cleanup resets it to 0. For example, a
     * restore that stops at 13 failed while unzipping the downloaded archive.
     */
    private int restoreStep = 0;
    private GenCloudBackupManagerState state = GenCloudBackupManagerState.Idle;

    /**
     * Executor wrapper of the auto backup that is running, if any; cleanup shuts it down and
     * clears it.
     */
    private AutoBackupTaskOperation backupInBackgroundOperation = null;

    private GenCloudBackupManager() {
    }

    public static GenCloudBackupManager getSharedManager() {
        if (sharedManager == null) {
            sharedManager = new GenCloudBackupManager();
            sharedManager.init();
        }
        return sharedManager;
    }

    private void init() {
        state = GenCloudBackupManagerState.Idle;
        backupInBackgroundOperation = null;
    }

    public Boolean isReady() {
        return GenGoogleDriveManager.getSharedManager().isReady();
    }

    public String userAccountEmail() {
        return GenGoogleDriveManager.getSharedManager().getUserAccountEmail();
    }

    /**
     * All times are seconds since the epoch. The interval defaults to Long.MAX_VALUE, so now -
     * lastTime never reaches it and no auto backup runs until setAutoBackupInterval is called.
     * Example: interval 86400, last time 1000000, now 1090000 gives 90000 >= 86400, so a backup
     * starts. With last time 1050000 the log shows 1050000 + 86400 - 1090000 = 46400 seconds left.
     */
    public void performTimedActions() {
        Log.i("GenCloudBackupManager::performTimedActions");

        long interval = getAutoBackupInterval();
        long lastTime = getAutoBackupLastTime();
        long now = (new Date().getTime()) / 1000;

        // Requires Idle as well, so a timed backup never starts while another backup, restore,
        // delete or listing holds the state.
        if ((state == GenCloudBackupManagerState.Idle) && (now - lastTime >= interval)) {
            backupInBackgroundOperation = new AutoBackupTaskOperation();
            backupInBackgroundOperation.execute(this, now, interval);
        } else {
            Log.i("GenCloudBackupManager::performTimedActions next auto backup in %d seconds", (lastTime + interval) - now);
        }
    }

    /**
     * Runs on the AutoBackupTaskOperation thread. On success it records now, the moment the timed
     * check ran, and not the time the upload finished. Every completion, including an early
     * rejection by backupWithProgress, calls cleanup, which returns the state from Done to Idle
     * and removes the temporary files.
     */
    public void backupInBackground(final long now, final long interval) {
        backupWithProgress((description, percent) -> {
            Log.i("GenCloudBackupManager::performTimedActions task %s, progress %.2f background", description, percent);
        }, (item, error) -> {
            if (error == GenCloudBackupManagerErrors.Success) {
                setAutoBackupLastTime(now);
                Log.i("GenCloudBackupManager::performTimedActions next auto backup in %d seconds", interval);
            } else {
                Log.i("GenCloudBackupManager::performTimedActions auto backup failed with error %d", error.ordinal());
            }
            cleanup();
        });
    }

    /**
     * Checks run in this order: the state must be Idle, the network must be reachable (tested only
     * while the network manager is monitoring), and the drive must be ready. Each failed check
     * calls the completion at once on the caller's thread with a null item. Zipping and upload
     * then run inside a GenAsyncExecutor.
     */
    public void backupWithProgress(TaskProgressCallback progressBlock, BackupCompletionCallback completionBlockBackup) {
        Log.i("GenCloudBackupManager::backupWithProgress BEGIN current state %s", state.toString());
        if (state != GenCloudBackupManagerState.Idle) {
            completionBlockBackup.onComplete(null, GenCloudBackupManagerErrors.InvalidParams);
            return;
        }
        if (GenNetworkManager.getSharedManager().isMonitoring() == true) {
            if (GenNetworkManager.getSharedManager().isReachable() == false) {
                completionBlockBackup.onComplete(null, GenCloudBackupManagerErrors.NoNetwork);
                return;
            }
        }
        if (GenGoogleDriveManager.getSharedManager().isReady() == false) {
            completionBlockBackup.onComplete(null, GenCloudBackupManagerErrors.CloudNotReady);
            return;
        }

        // Stored in fields so the background task and the upload callback can reach them after
        // this method returns.
        this.progressBlockBackup = progressBlock;
        this.completionBlockBackup = completionBlockBackup;

        GenAsyncExecutor<String, Void, String> task = new GenAsyncExecutor<String, Void, String>() {
            @Override
            protected String doInBackground(String... args) {
                try {
                    if (progressBlockBackup != null) {
                        // Posting through a main-looper Handler makes the progress callback run on
                        // the main thread, not on the background thread doing the zipping.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> progressBlockBackup.onProgress(GenericApplication.getAppContext().getString(R.string.GenBackupRestorePrepareFilesMessage), 0.1f));
                    }
                    // Set from the background thread, after the method has already returned to the
                    // caller.
                    state = GenCloudBackupManagerState.Preparing;
                    // background process to zip files
                    File file = zipFileData();
                    // Null means the temporary directory, a file copy or the zip writing failed;
                    // the caller gets FileError.
                    if (file == null) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> completionBlockBackup.onComplete(null, GenCloudBackupManagerErrors.FileError));
                        return "";
                    }

                    //if the zip is empty or has no file entries, return error
                    if (file.length() <= 0) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> completionBlockBackup.onComplete(null, GenCloudBackupManagerErrors.NoDataError));
                        return "";
                    }

                    // Reopening the archive as a ZipFile checks that it can be read and has at
                    // least one entry; an archive that cannot be read is also reported as
                    // NoDataError. The try-with-resources closes it before the upload.
                    try (ZipFile checkZip = new ZipFile(file)) {
                        Enumeration<? extends ZipEntry> entries = checkZip.entries();
                        if (entries.hasMoreElements() == false) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(() -> completionBlockBackup.onComplete(null, GenCloudBackupManagerErrors.NoDataError));
                            return "";
                        }
                    } catch (Exception exception) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> completionBlockBackup.onComplete(null, GenCloudBackupManagerErrors.NoDataError));
                        return "";
                    }

                    state = GenCloudBackupManagerState.Prepared;
                    state = GenCloudBackupManagerState.Uploading;
                    // Upload progress is forwarded directly on whatever thread the drive manager
                    // calls back on, unlike the preparation message above. The completion sets
                    // Done and posts the result to the main thread, and the state stays Done until
                    // cleanup is called.
                    GenGoogleDriveManager.getSharedManager().uploadFileWithProgress(file, (backupItemDescription, percent) -> {
                        progressBlock.onProgress(backupItemDescription, percent);
                    }, (resultItem, error) -> {
                        state = GenCloudBackupManagerState.Done;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> completionBlockBackup.onComplete(resultItem, error));
                        Log.i("GenCloudBackupManager::backupWithProgress COMPLETED");
                    });
                    Log.i("GenCloudBackupManager::backupWithProgress END");
                } catch (Exception error) {
                    Log.i("GenCloudBackupManager::backupWithProgress exception %s", error.getLocalizedMessage());
                }

                return "";
            }
        };

        task.execute("");
    }

    /**
     * Uses the same three checks as backupWithProgress. Unlike the other operations, its
     * completion puts the state back to Idle itself, so no cleanup call is needed before the next
     * operation. Its callbacks run on whatever thread GenGoogleDriveManager uses.
     */
    public void retrieveBackupInformationWithProgress(TaskProgressCallback progressBlock, BackupsCompletionCallback completionBlockRetrievingBackupsInfo) {
        Log.i("GenCloudBackupManager::retrieveBackupInformationWithProgress BEGIN current state %s", state.toString());
        if (state != GenCloudBackupManagerState.Idle) {
            completionBlockRetrievingBackupsInfo.onComplete(null, GenCloudBackupManagerErrors.InvalidParams);
            return;
        }
        if (GenNetworkManager.getSharedManager().isMonitoring() == true) {
            if (GenNetworkManager.getSharedManager().isReachable() == false) {
                completionBlockRetrievingBackupsInfo.onComplete(null, GenCloudBackupManagerErrors.NoNetwork);
                return;
            }
        }
        if (GenGoogleDriveManager.getSharedManager().isReady() == false) {
            completionBlockRetrievingBackupsInfo.onComplete(null, GenCloudBackupManagerErrors.CloudNotReady);
            return;
        }

        this.completionBlockRetrievingBackupsInfo = completionBlockRetrievingBackupsInfo;
        state = GenCloudBackupManagerState.RetrievingBackupsInformation;

        GenGoogleDriveManager.getSharedManager().retrieveBackupsInformationWithProgressBlock((description, percent) -> {
            progressBlock.onProgress(description, percent);
        }, (items, error) -> {
            state = GenCloudBackupManagerState.Idle;
            if (this.completionBlockRetrievingBackupsInfo != null) {
                this.completionBlockRetrievingBackupsInfo.onComplete(items, error);
            }
            Log.i("GenCloudBackupManager::retrieveBackupInformationWithProgress COMPLETED");
        });
        Log.i("GenCloudBackupManager::retrieveBackupInformationWithProgress END");
    }

    /**
     * Each restoreStep assignment before a check shows which check was reached. A rejection with
     * restoreStep 2 means the state was Idle but the network was unreachable, and 3 means the
     * drive was not ready.
     */
    public void restoreBackupWithProgress(String backupId, TaskProgressCallback progressBlock, RestoreCompletionCallback completionBlockRestore) {
        Log.i("GenCloudBackupManager::restoreBackupWithProgress BEGIN current state %s", state.toString());
        restoreStep = 1;
        if (state != GenCloudBackupManagerState.Idle) {
            completionBlockRestore.onComplete(GenCloudBackupManagerErrors.InvalidParams);
            return;
        }
        restoreStep = 2;
        if (GenNetworkManager.getSharedManager().isMonitoring() == true) {
            if (GenNetworkManager.getSharedManager().isReachable() == false) {
                completionBlockRestore.onComplete(GenCloudBackupManagerErrors.NoNetwork);
                return;
            }
        }
        restoreStep = 3;
        if (GenGoogleDriveManager.getSharedManager().isReady() == false) {
            completionBlockRestore.onComplete(GenCloudBackupManagerErrors.CloudNotReady);
            return;
        }

        this.progressBlockRestore = progressBlock;
        this.completionBlockRestore = completionBlockRestore;

        restoreStep = 4;
        state = GenCloudBackupManagerState.Downloading;
        GenGoogleDriveManager.getSharedManager().downloadBackupWithProgressBlock(backupId, (description, percent) -> {
            restoreStep = 5;
            progressBlock.onProgress(description, percent);
            restoreStep = 6;
        }, (file, error) -> {
            restoreStep = 7;
            state = GenCloudBackupManagerState.Preparing;
            if ((file != null) && (error == GenCloudBackupManagerErrors.Success)) {
                restoreStep = 8;
                if (progressBlockRestore != null) {
                    progressBlockRestore.onProgress(GenericApplication.getAppContext().getString(R.string.GenBackupRestorePrepareFilesMessage), 0.0f);
                }
                restoreStep = 9;
                //restore background process

                GenAsyncExecutor<String, Void, GenCloudBackupManagerErrors> task = new GenAsyncExecutor<String, Void, GenCloudBackupManagerErrors>() {
                    @Override
                    protected GenCloudBackupManagerErrors doInBackground(String... args) {
                        try {
                            // Lowers the priority of the worker thread so the unzip and file
                            // copies compete less with the app's other threads.
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
                            restoreStep = 10;
                            // unzipFiles catches its own exceptions and returns Success or
                            // FileError; the FileError below covers anything thrown before or
                            // around that call, such as from setThreadPriority.
                            return unzipFiles(file);
                        } catch (Exception error) {
                            Log.i("GenCloudBackupManager::restoreBackupWithProgress unzip exception %s", error.getLocalizedMessage());
                        }
                        return GenCloudBackupManagerErrors.FileError;
                    }

                    @Override
                    protected void onPostExecute(GenCloudBackupManagerErrors error) {
                        // The state stays Done until cleanup, so the caller must call cleanup
                        // before starting another operation.
                        state = GenCloudBackupManagerState.Done;
                        if (GenCloudBackupManager.this.completionBlockRestore != null) {
                            GenCloudBackupManager.this.completionBlockRestore.onComplete(error);
                        }
                        Log.i("GenCloudBackupManager::restoreBackupWithProgress COMPLETED");
                    }

                };

                task.execute("");
            } else {
                // A failed download passes the drive manager's error straight to the caller, and
                // no unzip runs.
                state = GenCloudBackupManagerState.Done;
                if (this.completionBlockRestore != null) {
                    this.completionBlockRestore.onComplete(error);
                }
            }
            Log.i("GenCloudBackupManager::restoreBackupWithProgress downloaded");
        });

        Log.i("GenCloudBackupManager::restoreBackupWithProgress END");
    }

    /**
     * Shares progressBlockRestore and completionBlockRestore with restore. The Idle check keeps a
     * delete and a restore from running at once, so the shared fields are not overwritten
     * mid-operation.
     */
    public void deleteBackupWithProgress(String backupId, TaskProgressCallback progressBlock, RestoreCompletionCallback completionBlockRestore) {
        Log.i("GenCloudBackupManager::deleteBackupWithProgress BEGIN current state %s", state.toString());

        if (state != GenCloudBackupManagerState.Idle) {
            completionBlockRestore.onComplete(GenCloudBackupManagerErrors.InvalidParams);
            return;
        }

        if (GenNetworkManager.getSharedManager().isMonitoring() == true) {
            if (GenNetworkManager.getSharedManager().isReachable() == false) {
                completionBlockRestore.onComplete(GenCloudBackupManagerErrors.NoNetwork);
                return;
            }
        }

        if (GenGoogleDriveManager.getSharedManager().isReady() == false) {
            completionBlockRestore.onComplete(GenCloudBackupManagerErrors.CloudNotReady);
            return;
        }

        this.progressBlockRestore = progressBlock;
        this.completionBlockRestore = completionBlockRestore;

        // Reuses Downloading as the busy state for a delete; the Preparing assignment in the
        // completion is overwritten by Done at once.
        state = GenCloudBackupManagerState.Downloading;
        GenGoogleDriveManager.getSharedManager().deleteBackupWithProgressBlock(backupId, (description, percent) -> {
            progressBlock.onProgress(description, percent);
        }, error -> {
            state = GenCloudBackupManagerState.Preparing;

            state = GenCloudBackupManagerState.Done;
            if (this.completionBlockRestore != null) {
                this.completionBlockRestore.onComplete(error);
            }
            Log.i("GenCloudBackupManager::deleteBackupWithProgress COMPLETED");
        });

        Log.i("GenCloudBackupManager::deleteBackupWithProgress END");
    }

    public int getRestoreStep() {
        return restoreStep;
    }

    /**
     * Cancels any cloud transfer, deletes the temporary directory and the "br" archive, and shuts
     * down the auto-backup thread with interruption. It then sets the state back to Idle and
     * restoreStep to 0. After a backup, restore or delete ends in Done, this call is what allows
     * the next operation to start.
     */
    public void cleanup() {
        GenGoogleDriveManager.getSharedManager().cancelUploadOrDownload();

        File tmpDir = new File(GenericApplication.getAppContext().getFilesDir().getAbsolutePath(), "BackupAndRestoreTmpDir");
        if (tmpDir.exists() == true) {
            deleteRecursive(tmpDir);
        }
        File backupFile = new File(GenericApplication.getAppContext().getFilesDir().getAbsolutePath(), BR_ARCHIVE_FILENAME);
        if (backupFile.exists() == true) {
            backupFile.delete();
        }

        if (backupInBackgroundOperation != null) {
            backupInBackgroundOperation.cancel(true);
            backupInBackgroundOperation = null;
        }

        state = GenCloudBackupManagerState.Idle;
        restoreStep = 0;
    }

    /**
     * Deletes depth-first because File.delete does not remove a directory that still has children;
     * the results of the delete calls are not checked.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] filesInDirectory = fileOrDirectory.listFiles();
            for (File file : filesInDirectory) {
                deleteRecursive(file);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Wipes and recreates the directory so files left from an earlier run are not zipped into a
     * new backup or copied back during a restore. The mkdir result is not checked, and a non-null
     * File is returned in every case.
     */
    private File createTmpDir() {
        File tmpDir = new File(GenericApplication.getAppContext().getFilesDir().getAbsolutePath(), "BackupAndRestoreTmpDir");
        if (tmpDir.exists() == true) {
            deleteRecursive(tmpDir);
        }
        tmpDir.mkdir();

        return tmpDir;
    }

    /**
     * Produces a flat archive: each entry in the source directory is added under its bare file
     * name, with no directory levels. An empty directory yields a zero-byte output file and true,
     * which backupWithProgress turns into NoDataError. Data is copied in 16 KiB chunks, and an
     * IOException makes the method return false.
     */
    private static boolean createZipFileFromDirectoryWithZipOutputStream(String outputFilePathString, String sourceDirectoryPathString) {
        boolean result = false;
        try {
            File[] files = new File(sourceDirectoryPathString).listFiles();

            if (files.length == 0) {
                new File(outputFilePathString).createNewFile();
                return true;
            }

            byte[] data = new byte[16 * 1024];
            int count;

            FileOutputStream fileOutputStream = new FileOutputStream(outputFilePathString, false);
            ZipOutputStream out = new ZipOutputStream(fileOutputStream);

            for (int i = 0; i < files.length; i++) {
                FileInputStream fi = new FileInputStream(files[i]);

                out.putNextEntry(new ZipEntry(files[i].getName()));

                while ((count = fi.read(data)) > 0) {
                    out.write(data, 0, count);
                }
                out.closeEntry();
                fi.close();
            }
            out.close();
            result = true;
        } catch (IOException e) {
            System.out.println("Error creating zip file" + e);
        }

        return result;
    }

    /**
     * Extracts each entry into the output directory, overwriting existing files. The canonical
     * path of every entry must start with the canonical output path, or a SecurityException ends
     * the extraction and the method returns false. Example: an entry "../x.xml" resolves to the
     * parent of BackupAndRestoreTmpDir, fails the check, and the whole extraction is abandoned.
     */
    private static boolean unzipFileToDirectoryWithZipInputStream(String inputFilePathString, String outputDirectoryPathString) {
        boolean result = false;
        try {
            byte[] data = new byte[16 * 1024];
            FileInputStream fileInputStream = new FileInputStream(inputFilePathString);
            ZipInputStream inputStream = new ZipInputStream(fileInputStream);
            ZipEntry zipEntry;
            String canonicalPath = new File(outputDirectoryPathString).getCanonicalPath();
            while ((zipEntry = inputStream.getNextEntry()) != null) {
                File file = new File(outputDirectoryPathString, zipEntry.getName());
                String canonicalPathEntry = file.getCanonicalPath();
                if (canonicalPathEntry.startsWith(canonicalPath) == false) {
                    inputStream.close();
                    throw new SecurityException("Zip Path Traversal Error");
                }

                String directory = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    File folder = new File(directory);
                    folder.mkdir();
                } else {
                    int count;

                    FileOutputStream fileOutputStream = new FileOutputStream(outputDirectoryPathString + "/" + zipEntry.getName(), false);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, data.length);
                    try {
                        // ZipInputStream.read returns -1 at the end of the current entry, not at
                        // the end of the archive, so this loop copies exactly one entry.
                        while ((count = inputStream.read(data, 0, data.length)) != -1) {
                            bufferedOutputStream.write(data, 0, count);
                        }
                        inputStream.closeEntry();
                    } finally {
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    }
                }
            }
            inputStream.close();
            result = true;
        } catch (IOException | SecurityException e) {
            System.out.println("Error unzipping zip file" + e);
        }

        return result;
    }


    /**
     * Creates the destination if it is missing, then opens it with append false, so existing
     * content is truncated and replaced. Channel transfer copies sourceFileChannel.size() bytes
     * starting at position 0, and every stream and channel is closed by the try-with-resources.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        try (FileInputStream fileInputStream = new FileInputStream(sourceFile);
             FileChannel sourceFileChannel = fileInputStream.getChannel();
             FileOutputStream fileOutputStream = new FileOutputStream(destFile, false);
             FileChannel destinationFileChannel = fileOutputStream.getChannel();) {

            destinationFileChannel.transferFrom(sourceFileChannel, 0, sourceFileChannel.size());
        }
    }

    /**
     * Returns the archive file, or null if any step throws or zipping fails.
     */
    private File zipFileData() {
        File file = null;

        try {
            File dir = createTmpDir();
            if (dir == null) {
                return file;
            }

            String tmpDirPath = dir.getAbsolutePath();

            File backupFile = new File(GenericApplication.getAppContext().getFilesDir().getAbsolutePath(), BR_ARCHIVE_FILENAME);
            String outputFilePathString = backupFile.getAbsolutePath();

            // The bonus volume, when present, is added so its puzzles are backed up together with
            // the regular volumes.
            List<Volume> allVolumes = GenVolumesManager.getSharedManager().getFamily().getVolumesDatabase();
            Volume bonusVolume = GenVolumesManager.getSharedManager().getFamily().getBonusVolume();
            if (bonusVolume != null) {
                allVolumes.add(bonusVolume);
            }

            int countEntries = 0;
            int countVolumes = 0;
            for (Volume volume : allVolumes) {
                List<String> volumePuzzleIds = volume.getPuzzleIds();
                // A puzzle is skipped unless its persist path exists as a directory. A puzzle id
                // listed in two volumes is copied twice onto the same temporary names, so the
                // archive still holds one pair for it.
                for (String puzzleId : volumePuzzleIds) {
                    String puzzleStorePath = GenVolumesManager.getSharedManager().getPuzzlePersistPath(puzzleId);
                    File puzzleStorePathFile = new File(puzzleStorePath);
                    if (puzzleStorePathFile.exists() == false) {
                        continue;
                    }

                    if (puzzleStorePathFile.isDirectory() == false) {
                        continue;
                    }

                    boolean queueFile = false;
                    boolean saveFile = false;
                    File queueFileFile = new File(puzzleStorePath, QUEUE_FILENAME);
                    if (queueFileFile.exists() == true) {
                        // Flattens the path into the name. Example: puzzle "p12" gives
                        // "p12.queue.xml" and "p12.save.xml", and unzipFiles later recovers "p12"
                        // as the text before the first dot.
                        String tmpFilePath = String.format("%s/%s.%s", tmpDirPath, puzzleId, QUEUE_FILENAME);
                        File tmpFilePathFile = new File(tmpFilePath);
                        copyFile(queueFileFile, tmpFilePathFile);
                        queueFile = true;
                    }

                    File saveFileFile = new File(puzzleStorePath, SAVE_FILENAME);
                    if (saveFileFile.exists() == true) {
                        String tmpFilePath = String.format("%s/%s.%s", tmpDirPath, puzzleId, SAVE_FILENAME);
                        File tmpFilePathFile = new File(tmpFilePath);
                        copyFile(saveFileFile, tmpFilePathFile);
                        saveFile = true;
                    }

                    // countEntries counts puzzles with at least one copied file and countVolumes
                    // counts every volume visited; both values are used only in the log.
                    if ((queueFile == true) || (saveFile == true)) {
                        countEntries++;
                    }
                }
                countVolumes++;
            }
            Log.i("GenCloudBackupManager::zipFileData zipped puzzles count %d volumes proceded %d", countEntries, countVolumes);
            if (createZipFileFromDirectoryWithZipOutputStream(outputFilePathString, tmpDirPath) == false) {
                return file;
            }
            Log.i("GenCloudBackupManager::zipFileData zip created");

            file = new File(outputFilePathString);
        } catch (Exception exception) {
            Log.e("GenCloudBackupManager::zipFileData exception %s", exception.getMessage());
        }

        return file;
    }

    /**
     * Runs on the restore worker thread and returns Success whenever the archive unzips, even if
     * no puzzle receives a file; any exception gives FileError.
     */
    private GenCloudBackupManagerErrors unzipFiles(File zipFile) {
        GenCloudBackupManagerErrors result = GenCloudBackupManagerErrors.FileError;
        try {
            Log.i("GenCloudBackupManager::unzipFiles BEGIN file size %d", zipFile.length());
            restoreStep = 11;
            File dir = createTmpDir();
            if (dir == null) {
                return result;
            }

            restoreStep = 12;
            String tmpDirPath = dir.getAbsolutePath();

            //inflate
            restoreStep = 13;
            boolean inflated = unzipFileToDirectoryWithZipInputStream(zipFile.getAbsolutePath(), tmpDirPath);
            Log.i("GenCloudBackupManager::unzipFiles zip file unzipped");
            if (inflated == false) {
                return result;
            }

            restoreStep = 14;
            // listFiles returns null on an I/O error or when the path is not a directory; that
            // case ends the restore with FileError.
            File[] filesInTmpDirFolder = dir.listFiles();
            if (filesInTmpDirFolder == null) {
                return result;
            }

            restoreStep = 15;
            HashMap<String, ArrayList<String>> puzzleFiles = new HashMap<>();
            for (File file : filesInTmpDirFolder) {
                String fileName = file.getName();
                if (fileName.length() <= 0) {
                    continue;
                }

                // Groups files by the part before the first dot. Example: "p12.save.xml" splits
                // into "p12", "save" and "xml", so it is filed under "p12". A name with no dot
                // gives a single part and is skipped.
                String[] nameComponents = fileName.split("\\.");
                if (nameComponents.length <= 1) {
                    continue;
                }

                String puzzleId = nameComponents[0];
                if (puzzleFiles.containsKey(puzzleId) == false) {
                    puzzleFiles.put(puzzleId, new ArrayList<String>());
                }
                ArrayList<String> files = puzzleFiles.get(puzzleId);
                files.add(String.format("%s/%s", tmpDirPath, fileName));
            }

            restoreStep = 16;
            Log.i("GenCloudBackupManager::unzipFiles puzzles count %d", puzzleFiles.size());
            restoreStep = 17;
            if (puzzleFiles.size() > 0) {
                restoreStep = 18;
                ArrayList<String> updatedPuzzles = new ArrayList<>();
                // Same volume list as the backup, including the bonus volume, so the restore can
                // match every puzzle the backup could have written.
                List<Volume> allVolumes = GenVolumesManager.getSharedManager().getFamily().getVolumesDatabase();
                restoreStep = 19;
                Volume bonusVolume = GenVolumesManager.getSharedManager().getFamily().getBonusVolume();
                if (bonusVolume != null) {
                    allVolumes.add(bonusVolume);
                }

                restoreStep = 20;
                for (Volume volume : allVolumes) {
                    restoreStep = 21;
                    List<Puzzle> puzzles = volume.getPuzzles();
                    restoreStep = 22;
                    for (Puzzle puzzle : puzzles) {
                        String puzzleStorePath = GenVolumesManager.getSharedManager().getPuzzlePersistPath(puzzle.getPuzzleId());
                        File puzzleStorePathFile = new File(puzzleStorePath);
                        if (puzzleStorePathFile.exists() == false) {
                            continue;
                        }

                        if (puzzleStorePathFile.isDirectory() == false) {
                            continue;
                        }

                        restoreStep = 23;
                        // Matches only puzzles that exist in a volume and already have a persist
                        // directory; any other id is handled after this loop.
                        ArrayList<String> puzzleFilesFilePaths = puzzleFiles.get(puzzle.getPuzzleId());
                        if ((puzzleFilesFilePaths != null) && (puzzleFilesFilePaths.size() > 0)) {
                            restoreStep = 24;
                            for (String filePath : puzzleFilesFilePaths) {
                                String[] elements = filePath.split("/");
                                String fileName = elements[elements.length - 1];
                                if (fileName.length() <= 0) {
                                    continue;
                                }

                                // The check uses contains on the flattened name, so
                                // "p12.queue.xml" goes to queue.xml. A save file also calls
                                // puzzle.updateSave after the copy, so the in-memory puzzle
                                // reflects the restored data.
                                if (fileName.contains(QUEUE_FILENAME) == true) {
                                    String destinationFilePath = String.format("%s/%s", puzzleStorePath, QUEUE_FILENAME);
                                    File destinationFilePathFile = new File(destinationFilePath);
                                    File filePathFile = new File(filePath);
                                    copyFile(filePathFile, destinationFilePathFile);
                                } else if (fileName.contains(SAVE_FILENAME) == true) {
                                    String destinationFilePath = String.format("%s/%s", puzzleStorePath, SAVE_FILENAME);
                                    File destinationFilePathFile = new File(destinationFilePath);
                                    File filePathFile = new File(filePath);
                                    copyFile(filePathFile, destinationFilePathFile);
                                    puzzle.updateSave();
                                }
                            }

                            updatedPuzzles.add(puzzle.getPuzzleId());
                            restoreStep = 25;
                        }
                    }
                    restoreStep = 26;
                    // Runs for every volume, whether or not any of its puzzles received files.
                    volume.calculateProgress();
                    restoreStep = 27;
                }

                restoreStep = 28;
                Log.i("GenCloudBackupManager::unzipFiles updated puzzles count %d", updatedPuzzles.size());
                restoreStep = 29;
                // Ids from the archive that matched no known puzzle are restored directly into
                // their persist paths. Such a directory is created with a single mkdir if it is
                // absent, and the id is skipped if the path exists but is not a directory or the
                // mkdir fails. No updateSave is called for these files.
                if (updatedPuzzles.size() < puzzleFiles.size()) {
                    Set<String> keys = puzzleFiles.keySet();
                    for (String puzzleId : keys) {
                        if (updatedPuzzles.contains(puzzleId) == true) {
                            continue;
                        }

                        ArrayList<String> puzzleFilesFilePaths = puzzleFiles.get(puzzleId);
                        if (puzzleFilesFilePaths != null) {
                            restoreStep = 30;
                            for (String filePath : puzzleFilesFilePaths) {
                                String puzzleStorePath = GenVolumesManager.getSharedManager().getPuzzlePersistPath(puzzleId);
                                File puzzleStorePathFile = new File(puzzleStorePath);
                                boolean puzzleStorePathFileExists = puzzleStorePathFile.exists();
                                if ((puzzleStorePathFileExists == true) && (puzzleStorePathFile.isDirectory() == false)) {
                                    continue;
                                }

                                if ((puzzleStorePathFileExists == false) && (puzzleStorePathFile.mkdir() == false)) {
                                    continue;
                                }

                                String[] elements = filePath.split("/");
                                String fileName = elements[elements.length - 1];
                                if (fileName.length() <= 0) {
                                    continue;
                                }

                                if (fileName.contains(QUEUE_FILENAME) == true) {
                                    String destinationFilePath = String.format("%s/%s", puzzleStorePath, QUEUE_FILENAME);
                                    File destinationFilePathFile = new File(destinationFilePath);
                                    File filePathFile = new File(filePath);
                                    copyFile(filePathFile, destinationFilePathFile);
                                } else if (fileName.contains(SAVE_FILENAME) == true) {
                                    String destinationFilePath = String.format("%s/%s", puzzleStorePath, SAVE_FILENAME);
                                    File destinationFilePathFile = new File(destinationFilePath);
                                    File filePathFile = new File(filePath);
                                    copyFile(filePathFile, destinationFilePathFile);
                                }
                            }
                        }
                    }
                    restoreStep = 31;
                    Log.i("GenCloudBackupManager::unzipFiles created puzzles count %d", 0);
                }

                restoreStep = 32;
                // Posted on the main thread after all copies are done, and only when the archive
                // held at least one grouped file.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GenNotificationCenter.getSharedCenter().postNotification("systemVolumesUpdated", this, null);
                    }
                });

                restoreStep = 33;
            }
            restoreStep = 34;
            result = GenCloudBackupManagerErrors.Success;
        } catch (Exception exception) {
            Log.e("GenCloudBackupManager::unzipFiles exception %s", exception.getMessage());
        }

        return result;
    }

    /**
     * The value is in seconds; with no stored value, Long.MAX_VALUE effectively turns auto backup
     * off, as traced in performTimedActions.
     */
    public long getAutoBackupInterval() {
        SharedPreferences sharedPreferences = GenericApplication.getUserDefaults();
        return sharedPreferences.getLong(AUTO_BACKUP_INTERVAL, Long.MAX_VALUE);
    }

    public void setAutoBackupInterval(long interval) {
        SharedPreferences.Editor editor = GenericApplication.getUserDefaults().edit();
        editor.putLong(AUTO_BACKUP_INTERVAL, interval);
        // apply writes asynchronously, so a reader on another path may briefly see the old value.
        editor.apply();
    }

    /**
     * The default of 0 means that once an interval is set, the first timed check treats a backup
     * as overdue.
     */
    public long getAutoBackupLastTime() {
        SharedPreferences sharedPreferences = GenericApplication.getUserDefaults();
        return sharedPreferences.getLong(AUTO_BACKUP_TIME, 0);
    }

    public void setAutoBackupLastTime(long time) {
        SharedPreferences.Editor editor = GenericApplication.getUserDefaults().edit();
        editor.putLong(AUTO_BACKUP_TIME, time);
        editor.apply();
    }

    /**
     * Stored and returned only; no code in this class reads it.
     */
    public long getAutoBackupSuggestTime() {
        SharedPreferences sharedPreferences = GenericApplication.getUserDefaults();
        return sharedPreferences.getLong(AUTO_BACKUP_SUGGEST_TIME, 0);
    }

    public void setAutoBackupSuggestTime(long time) {
        SharedPreferences.Editor editor = GenericApplication.getUserDefaults().edit();
        editor.putLong(AUTO_BACKUP_SUGGEST_TIME, time);
        editor.apply();
    }

    /**
     * Runs backupInBackground on a fresh single-thread executor, one per auto-backup run.
     * backupWithProgress returns as soon as its async task is started, so this thread mainly
     * launches the backup.
     */
    private static class AutoBackupTaskOperation {
        private final ExecutorService executor;

        public AutoBackupTaskOperation() {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r);
                }
            });
        }

        public void execute(Object... args) {
            executor.execute(() -> doInBackground(args));
        }

        /**
         * Arguments are positional: the manager, then now and interval as boxed Longs that the
         * (long) casts unbox. A wrong type or count throws, and the catch then calls cleanup if
         * the manager was already cast.
         */
        protected void doInBackground(Object... objects) {
            GenCloudBackupManager backupManager = null;
            try {
                backupManager = (GenCloudBackupManager)objects[0];
                backupManager.backupInBackground((long)objects[1], (long)objects[2]);
            } catch (Exception exception) {
                if (backupManager != null) {
                    backupManager.cleanup();
                }
            }
        }

        /**
         * shutdownNow interrupts the running thread and drops queued tasks, while shutdown lets
         * already submitted work finish; cleanup passes true.
         */
        public void cancel(boolean forceInterruption) {
            if (executor != null) {
                if (forceInterruption == true) {
                    executor.shutdownNow();
                } else {
                    executor.shutdown();
                }
            }
        }
    }
}
