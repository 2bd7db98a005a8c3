// Stands in for cn.jpush.android.api.JPushInterface (JPush push service, not rebuilt here): it keeps the
// stopped flag and the alias in memory and says in the log what it was asked to do.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static boolean stopped;
    private static String alias;

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
        Log.i("JPush", "push resumed");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        Log.i("JPush", "alias " + alias + " set (sequence " + sequence + ")");
    }
}
