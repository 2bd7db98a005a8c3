/*
 * Requests runtime permissions and reports the outcome through a PermissionInterface.
 * requestPermission asks only for permissions not yet granted. When none are missing it calls
 * success at once; otherwise it stores the callback in a static field until
 * onRequestPermissionsResult delivers the system's answer. Only one request can be pending, so a
 * second call before the answer replaces the first callback.
 */
package com.selvevan.hzh.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {

    private static final int REQUEST_CODE = 100;
    /**
     * Holds a single callback. It is cleared before being called, so a repeated result cannot call
     * it twice.
     */
    private static PermissionInterface pending;

    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void requestPermission(Activity activity, PermissionInterface callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.success();
        } else {
            pending = callback;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    // The system's answer to requestPermission, handed on by the base activities.
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionInterface callback = pending;
        // Results with another request code, or with nothing pending, are ignored and leave
        // pending as it is.
        if (requestCode != REQUEST_CODE || callback == null) return;
        pending = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.failed();
                return;
            }
        }
        // An empty result array, which the system sends when the request is interrupted, counts as
        // failure.
        if (grantResults.length > 0) callback.success(); else callback.failed();
    }

    /**
     * Flattens several permission groups into one request, so {A,B} and {C} become A,B,C.
     * Duplicates are kept.
     */
    public static void requestPermission2(Activity activity, PermissionInterface callback, String[]... groups) {
        List<String> all = new ArrayList<>();
        for (String[] group : groups) {
            all.addAll(Arrays.asList(group));
        }
        requestPermission(activity, callback, all.toArray(new String[all.size()]));
    }
}
