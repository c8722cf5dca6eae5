/*
 * Reads the "dum" column from a content provider's devicetoken table and returns it, mapping a
 * null or empty value to "-1".
 */
package app.device;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class DeviceTokenReader {

   public static final Uri deviceTokenUri = Uri.parse("content://com.ralsadex.xian.StartandroidService.MyContentProvider/devicetoken");

    public static String readDeviceToken(ContentResolver resolver) {
        Cursor cursor = null;
        // Stays "0" when the cursor is null or empty, the column is missing, or the query throws,
        // so those cases return "0" rather than "-1".
        String str = "0";
        try {
            // Eleven columns are requested but only "dum" is read.
            cursor = resolver.query(deviceTokenUri, new String[]{"activeflag", "loginflag", "deviceid", "dum", "devicemodel", "activekey", "didtoken", "token", "huanid", "license_type", "license_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("dum");
                if (columnIndex >= 0) {
                    // Keep the value of the last row
                    while (true) {
                        str = cursor.getString(columnIndex);
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                } else {
                    Log.w("TclDeviceInfoUtil", "Column not found: dum");
                }
            }
        } catch (Exception e) {
            Log.e("TclDeviceInfoUtil", "Exception", e);
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor even when reading throws.
                cursor.close();
            }
        }
        // Only a null or empty value read from the cursor becomes "-1"; the initial "0" passes
        // through unchanged.
        return str == null || str.equals("") ? "-1" : str;
    }
}
