/*
 * Gathers every phone number from the contacts provider into one comma-separated string, with
 * whitespace and hyphens removed, so "12-34 5" becomes "12345". Null numbers are skipped. A null
 * cursor or an empty contact list gives an empty string.
 */
package com.selvevan.hzh.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class ContactPhone {

    public static String getPhone(Context context) {
        StringBuilder sb = new StringBuilder();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return "";
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number == null) {
                    continue;
                }
                // A comma goes before every number except the first, so no separator leads or
                // trails.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(number.replaceAll("[\\s-]", ""));
            }
        } finally {
            cursor.close();
        }
        return sb.toString();
    }
}
