/*
 * Checks the permission to write external storage and, when it is missing, starts the system
 * request with request code 1. The answer arrives later in the activity's
 * onRequestPermissionsResult, so a false return means "not granted yet", not "denied".
 */
package com.demo.colorpaint.utils;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CheckAuthority {

    /**
     * True when the permission is granted; otherwise asks for it and returns false.
     */
    public static boolean check_WRITE_EXTERNAL_STORAGE(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }
}
