// Stands in for com.mic.etoast2.Toast (EToast2, a toast that shows even with notifications off):
// hands the text on to android.widget.Toast. The app passes durations in milliseconds (2000); the
// platform's short toast lasts about 2 s, so longer durations become LENGTH_LONG.
package com.mic.etoast2;

import android.content.Context;

public class Toast {

    public static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
        return android.widget.Toast.makeText(context, text,
                duration > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
    }
}
