/*
 * Validates phone numbers through RegisterActivity's rule, and sizes or empties the app's internal
 * and external cache folders.
 */
package com.drarolin.wyh.utils;

import android.content.Context;

import com.drarolin.wyh.activity.RegisterActivity;

import java.io.File;
import java.math.BigDecimal;

public class MyUtils {

    public static boolean isMobileNO(String mobiles) {
        return RegisterActivity.isMobileNO(mobiles);
    }

    /**
     * Size of the app's cache folders as text, e.g. "0K", "12.50KB", "1.20MB".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir may be null when external storage is unavailable; getFolderSize
        // counts null or missing folders as zero.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File child : dir.listFiles()) {
            // Each child is emptied before its own delete, since a non-empty folder cannot be
            // deleted; the two cache roots themselves stay.
            deleteContents(child);
            child.delete();
        }
    }

    private static String getFormatSize(double size) {
        // Example: 1536 bytes gives 1.5, shown as "1.50KB"; 3145728 bytes gives 3072, divided once
        // to "3.00MB"; anything under 1024 bytes gives "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        // The unit index stops at TB, so larger sizes stay counted in TB.
        while (kiloByte >= 1024 && unit < units.length - 1) {
            kiloByte /= 1024;
            unit++;
        }
        return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
