/*
 * Opens the system share chooser with a title, then the text, then a goods page address built from
 * a fixed base plus the caller's suffix. The imageUrl argument is accepted but not used in the
 * shared content.
 */
package com.selvevan.hzh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class ShareSdkUtils {

    private static final String SHARE_URL = "http://www.shop.example/z_html_page/commodity_details/detail_index.html?app=02";

    // Shares title, text and the goods page through the system share sheet; called from the JS thread too.
    public static void share(final Context context, final String title, final String text, String imageUrl, String urlSuffix) {
        // The suffix is appended verbatim after the base query string; a null suffix becomes the
        // text "null".
        final String url = SHARE_URL + urlSuffix;
        // Posting to the main looper lets callers on other threads start the chooser from the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, title);
                send.putExtra(Intent.EXTRA_TEXT, title + " " + text + "\n" + url);
                Intent chooser = Intent.createChooser(send, title);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
                if (!(context instanceof Activity)) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(chooser);
            }
        });
    }
}
