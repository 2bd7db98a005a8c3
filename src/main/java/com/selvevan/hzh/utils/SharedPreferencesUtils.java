/*
 * Reads the saved login account from the login_info preferences, the file Global.keepLoginInfo
 * writes. Returns an empty string when nothing is stored.
 */
package com.selvevan.hzh.utils;

import android.content.Context;

public class SharedPreferencesUtils {

    public static String readUser(Context context) {
        return context.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("account", "");
    }
}
