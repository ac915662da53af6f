package com.valvodex.generic;

import android.app.backup.BackupDataInputStream;
import android.app.backup.FileBackupHelper;
import android.content.Context;

class GenFileBackupHelper extends FileBackupHelper {

    String [] restoreFiles;

    GenFileBackupHelper(Context context, String... files) {
        super(context, files);
        restoreFiles = files;
    }

    /**
     * Stores the incoming entity key as the first file name before letting the superclass restore it.
     * @param data
     */
    @Override
    public void restoreEntity(BackupDataInputStream data) {
        restoreFiles[0] = data.getKey();
        super.restoreEntity(data);
    }
}
