/*
 * Backup agent with two helpers. One covers four named shared-preference files. The other covers
 * files under the app's files directory whose paths contain save.xml, volume.dat or library.dat,
 * given as paths relative to that directory.
 */
package com.valvodex.generic;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import java.io.File;
import java.util.ArrayList;

public class GenBackupManager extends BackupAgentHelper {
    // A key to uniquely identify the set of backup data
    static final String PREFS_BACKUP_KEY = "conceptisprefs";
    static final String FILES_BACKUP_KEY = "conceptisfiles";

    /**
     * Scratch list filled by listFileTree and cleared at the start of each getListForBackup call.
     */
    ArrayList<String> fileTree = new ArrayList<>();
    String[] filesToBack = new String[3];
    String[] filesToExclude = {};

    // Allocate a helper and add it to the backup agent
    @Override
    public void onCreate() {
        filesToBack[0] = "save.xml";
        filesToBack[1] = "volume.dat";
        filesToBack[2] = "library.dat";
        // The last preference file name is the family name from the manifest meta-data.
        String[] relPrefsName = {"config", "Library", "Cocos2dxPrefsFile", GenAppUtils.getFamilyName()};

        SharedPreferencesBackupHelper prefsHelper = new SharedPreferencesBackupHelper(this, relPrefsName);
        addHelper(PREFS_BACKUP_KEY, prefsHelper);

        String[] relFileList = getListForBackup();
        GenFileBackupHelper filesHelper = new GenFileBackupHelper(this, relFileList);
        addHelper(FILES_BACKUP_KEY, filesHelper);
    }

    private String[] getListForBackup() {
        File filesDir = GenericApplication.getAppContext().getFilesDir().getAbsoluteFile();
        String dataPathName = filesDir.getName();

        fileTree.clear();
        listFileTree(filesDir);

        if (fileTree.size() == 0) {
            // With no match, the files directory itself is listed as an absolute path, so the
            // helper never gets an empty list.
            fileTree.add(filesDir.getAbsolutePath());
        }

        String[] relFileList = fileTree.toArray(new String[0]);
        if (!relFileList[0].equals(filesDir.getAbsolutePath())) {
            // Every collected path starts with the files-dir path, so the offset past dataPathName
            // and its slash in entry 0 trims them all; with a files directory named "files",
            // ".../files/sub/save.xml" becomes "sub/save.xml".
            int fileNamePos = relFileList[0].indexOf(dataPathName) + dataPathName.length() + 1;

            for (int i = 0; i < relFileList.length; i++)
                relFileList[i] = relFileList[i].substring(fileNamePos);
        }

        return relFileList;
    }

    private void listFileTree(File dir) {
        String path = dir.getAbsolutePath();
        // Matching is a substring test on the whole absolute path, so directories can match too,
        // and a name like "old_save.xml" is collected.
        if (isForBackup(path) && !isForExclude(path))
            fileTree.add(path);

        if (dir.isFile())
            return;

        File[] files = dir.listFiles();
        if (files == null)
            return;

        for (File f : files) {
            listFileTree(f);
        }
    }

    private Boolean isForBackup(String path) {
        for (String filter : filesToBack) {
            if (path.contains(filter))
                return true;
        }
        return false;
    }

    private Boolean isForExclude(String path) {
        for (String filter : filesToExclude) {
            if (path.contains(filter))
                return true;
        }
        return false;
    }
}
