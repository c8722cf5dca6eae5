/*
 * Reads the device model string from the devicetoken content provider, returning an empty string
 * when the query fails or yields no rows.
 */
package com.ralsadex.auth.deviceinfo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

public class SqlCommon {
    private final String TAG = "SqlCommon";
    public String getDeviceModel(ContentResolver contentResolver) {
        Cursor cursor = null;
        String deviceModel = "";
        try {
            cursor = contentResolver.query(MyUsers.devicetoken.CONTENT_URI, null, null, null, null);
            if(cursor != null && cursor.moveToFirst()) {
                // Walks every row, so the value kept is the one from the last row.
                do{
                    deviceModel = cursor.getString(cursor.getColumnIndex("devicemodel"));
                }while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }catch (Exception e) {
            Log.e(TAG,"getDeviceModel Exception："+ e);
        }
        Log.d(TAG,"getDeviceModel deviceModel："+ deviceModel);
        // getString may return null for a null column, and that case also becomes an empty string.
        return deviceModel == null ? "" : deviceModel;
    }
}
