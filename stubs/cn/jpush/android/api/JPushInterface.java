// Stands in for cn.jpush.android.api.JPushInterface (JPush push service, not rebuilt here): keeps
// the stopped flag and the alias in memory and logs what it was asked to do.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean sPushStopped;
    private static String sAlias;

    public static boolean isPushStopped(Context context) {
        return sPushStopped;
    }

    public static void resumePush(Context context) {
        sPushStopped = false;
        Log.i(TAG, "resumePush");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
        Log.i(TAG, "setAlias sequence=" + sequence + " alias=" + sAlias);
    }
}
