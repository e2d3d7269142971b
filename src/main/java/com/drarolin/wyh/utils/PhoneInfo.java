/*
 * Reads device details from the platform: an identifier from the telephony service with the secure
 * Android id as fallback, plus the model, OS release and brand strings.
 */
package com.drarolin.wyh.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneInfo {

    /**
     * The IMEI, or the Android id where the device gives none.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Needs the phone-state permission at runtime; the lint warnings for this are suppressed
        // on the method.
        String id = manager.getDeviceId();
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never null: when both sources give nothing, the caller gets an empty string.
        return id == null ? "" : id;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }
}
