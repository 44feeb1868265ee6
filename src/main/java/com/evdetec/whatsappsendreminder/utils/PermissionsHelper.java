/*
 * Asks at run time for external storage read and write access, requesting both only when either
 * one is missing.
 */
package com.evdetec.whatsappsendreminder.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsHelper {

    private static final int MIN_API = Build.VERSION_CODES.LOLLIPOP_MR1;

    //Get file permissions
    private static final String[] FILE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void getFilePermissions(Context context) {
        // Runtime permission prompts start at API 23, so at API 22 or lower nothing is requested.
        if (Build.VERSION.SDK_INT <= MIN_API)
            return;

        if (!hasPermissions(context, FILE_PERMISSIONS))
            ActivityCompat.requestPermissions((Activity) context, FILE_PERMISSIONS, 0);

    }

    private static boolean hasPermissions(Context context, String[] permissions) {
        // The loop stops at the first permission not granted, and an empty array yields true.
        boolean value = true;
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                value = false;
                break;
            }
        }
        return value;
    }
}
