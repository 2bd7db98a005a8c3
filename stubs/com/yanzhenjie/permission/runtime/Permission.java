// Stands in for com.yanzhenjie.permission.runtime.Permission (AndPermission): named groups of Android
// runtime permissions.
package com.yanzhenjie.permission.runtime;

import android.Manifest;

public final class Permission {

    public static final class Group {
        public static final String[] CAMERA = new String[]{Manifest.permission.CAMERA};
    }
}
