/*
 * Represents one cloud backup record: device identity, backup date, readable size and the cloud
 * record id. The record can travel between Android components as a Parcel and can be stored as, or
 * rebuilt from, a Drive file's app properties. The no-argument constructor fills the device fields
 * from the running device. The File constructor rebuilds a record from a Drive file's creation
 * time, size, id and app properties, and fileProperties writes the same four device keys that
 * constructor reads back.
 */
package com.valvodex.generic;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.google.api.services.drive.model.File;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GenCloudBackupItem implements Parcelable {

    public Date backupDate = null;
    public String backupDevice = "";
    public String backupDeviceID = "";
    public String backupDeviceModel = "";
    public String backupDeviceName = "";
    public String backupSize = "";
    public String cloudRecordId = "";

    public GenCloudBackupItem() {
        this.backupDevice = Build.MANUFACTURER + " " + Build.DEVICE;
        this.backupDeviceID = GenAppSecurity.getDeviceId();
        // Tries several settings keys in turn; a lookup that throws or returns null falls through
        // to the next one, ending at the manufacturer name.
        String name = null;
        try {
            name = Settings.System.getString(GenericApplication.getAppContext().getContentResolver(), "bluetooth_name");
        } catch (Exception e) {
        }
        if (name == null) {
            try {
                name = Settings.Secure.getString(GenericApplication.getAppContext().getContentResolver(), "bluetooth_name");
            } catch (Exception e) {
            }
        }
        if (name == null) {
            try {
                name = Settings.Global.getString(GenericApplication.getAppContext().getContentResolver(), "device_name");
            } catch (Exception e) {
            }
        }
        if (name == null) {
            try {
                name = Settings.System.getString(GenericApplication.getAppContext().getContentResolver(), "device_name");
            } catch (Exception e) {
            }
        }

        if (name == null) {
            try {
                name = Settings.Secure.getString(GenericApplication.getAppContext().getContentResolver(), "lock_screen_owner_info");
            } catch (Exception e) {
            }
        }

        if (name == null) {
            name = Build.MANUFACTURER;
        }
        // If every source yields null, backupDeviceName keeps its empty-string default.
        if (name != null) {
            this.backupDeviceName = name;
        }
        this.backupDeviceModel = Build.MODEL;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would shift values into the wrong fields.
     */
    private GenCloudBackupItem(Parcel in) {
        this.backupDate = (Date) in.readSerializable();
        this.backupDevice = in.readString();
        this.backupDeviceID = in.readString();
        this.backupDeviceModel = in.readString();
        this.backupDeviceName = in.readString();
        this.backupSize = in.readString();
        this.cloudRecordId = in.readString();
    }

    /**
     * A null file leaves every field at its default, so backupDate stays null.
     */
    public GenCloudBackupItem(File cloudFile) {
        if (cloudFile != null) {
            Map<String, String> metaData = cloudFile.getAppProperties();

            if (cloudFile.getCreatedTime() != null) {
                this.backupDate = new Date(cloudFile.getCreatedTime().getValue());
            } else {
                this.backupDate = new Date();
            }
            this.backupSize = GenAppUtils.getReadableFileSize(cloudFile.getSize());
            this.cloudRecordId = cloudFile.getId();

            if (metaData != null) {
                // Keys match those written by fileProperties; a missing key sets the field to
                // null, because Map.get returns null for absent keys.
                this.backupDevice = metaData.get("backupDevice");
                this.backupDeviceID = metaData.get("backupDeviceID");
                this.backupDeviceModel = metaData.get("backupDeviceModel");
                this.backupDeviceName = metaData.get("backupDeviceName");
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields become empty strings, so all four keys are always present in the returned map.
     */
    public Map<String, String> fileProperties() {
        Map<String, String> metaData = new HashMap<String, String>();
        metaData.put("backupDevice", this.backupDevice != null ? this.backupDevice : "");
        metaData.put("backupDeviceID", this.backupDeviceID != null ? this.backupDeviceID : "");
        metaData.put("backupDeviceModel", this.backupDeviceModel != null ? this.backupDeviceModel : "");
        metaData.put("backupDeviceName", this.backupDeviceName != null ? this.backupDeviceName : "");
        return metaData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as the current time, so the reading constructor always gets a
        // Date back.
        dest.writeSerializable(this.backupDate != null ? this.backupDate : new Date());
        dest.writeString(this.backupDevice != null ? this.backupDevice : "");
        dest.writeString(this.backupDeviceID != null ? this.backupDeviceID : "");
        dest.writeString(this.backupDeviceModel != null ? this.backupDeviceModel : "");
        dest.writeString(this.backupDeviceName != null ? this.backupDeviceName : "");
        dest.writeString(this.backupSize != null ? this.backupSize : "");
        dest.writeString(this.cloudRecordId != null ? this.cloudRecordId : "");
    }

    /**
     * Parcelable requires this to rebuild records and arrays of records from a Parcel.
     */
    public static final Parcelable.Creator<GenCloudBackupItem> CREATOR
            = new Parcelable.Creator<GenCloudBackupItem>() {
        @Override
        public GenCloudBackupItem createFromParcel(Parcel in) {
            return new GenCloudBackupItem(in);
        }

        @Override
        public GenCloudBackupItem[] newArray(int size) {
            return new GenCloudBackupItem[size];
        }
    };

}
