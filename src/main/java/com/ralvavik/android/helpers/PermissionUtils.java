package com.ralvavik.android.helpers;

import android.content.pm.PackageManager;

/**
 * Checks the results of a runtime permission request.
 */
public class PermissionUtils {

    /**
     * True only when at least one permission was asked and every one was granted. An empty array
     * (the request was interrupted) counts as not granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
