/*
 * Two static helpers: a device identifier, taken from the system or generated once and stored, and
 * an MD5 hex digest of a string.
 */
package com.valvodex.generic;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class GenAppSecurity {

    // The device's id, lower case: the system's ANDROID_ID, else an id made once and kept on this device.
    public static String getDeviceId() {
        Context context = GenericApplication.getAppContext();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null or empty; the fallback UUID is kept in this class's own
        // prefs file, so later calls return the same id.
        if (deviceId == null || deviceId.isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences("GenAppSecurity", Context.MODE_PRIVATE);
            deviceId = prefs.getString("deviceId", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                // commit writes synchronously, so the id is stored before it is returned.
                prefs.edit().putString("deviceId", deviceId).commit();
            }
        }
        return deviceId.toLowerCase(Locale.ROOT);
    }

    // Lower-case hex MD5 of the string's UTF-8 bytes.
    public static String MD5(String string) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format(Locale.ROOT, "%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
