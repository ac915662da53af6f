package com.valvodex.generic;

import android.app.backup.BackupDataInputStream;
import android.app.backup.FileBackupHelper;
import android.content.Context;

import java.io.File;

class GenFileBackupHelper extends FileBackupHelper {

    String [] restoreFiles;
    File filesDir;

    GenFileBackupHelper(Context context, String... files) {
        super(context, files);
        restoreFiles = files;
        filesDir = context.getFilesDir();
    }

    /**
     * Stores the incoming entity key as the first file name, when it names a file inside the files directory,
     * before letting the superclass restore it.
     * @param data
     */
    @Override
    public void restoreEntity(BackupDataInputStream data) {
        // The key is resolved against filesDir and normalized, so a key like "../x" falls outside
        // and leaves restoreFiles[0] unchanged. super.restoreEntity runs in both cases.
        if (new File(filesDir, data.getKey()).toPath().normalize().startsWith(filesDir.toPath()))
            restoreFiles[0] = data.getKey();
        super.restoreEntity(data);
    }
}
