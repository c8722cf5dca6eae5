/*
 * Builds a device model string by joining four Build fields and three system properties, removes
 * all whitespace from it, and, when a runtime flag is set, prefers a model read through the
 * application's content resolver whenever that value is non-empty.
 */
package app.device;

import android.os.Build;
import android.text.TextUtils;

import com.ralsadex.auth.deviceinfo.SqlCommon;
import com.veldato.common.utilcode.util.SystemPropertyUtil;
import com.veldato.ralnono.MainApplicationLike;

public class DeviceModelInfo {

    public static String buildDeviceModel() {
        String strDeviceModel = Build.MODEL + Build.DEVICE + Build.BOARD + Build.PRODUCT;
        strDeviceModel += SystemPropertyUtil.getSystemProperty("ro.jd.product.model");
        strDeviceModel += SystemPropertyUtil.getSystemProperty("ro.board.platform");
        strDeviceModel += SystemPropertyUtil.getSystemProperty("ro.jd.product.board");
        if (strDeviceModel != null) {
            // Strips every whitespace run anywhere in the string, so "Pixel 7" followed by
            // "panther" becomes "Pixel7panther".
            strDeviceModel = strDeviceModel.trim().replaceAll("\\s*", "");
        } else {
            strDeviceModel = "";
        }
        if (RuntimeFlagsKtKt.isFlagD()) {
            String string = new SqlCommon().getDeviceModel(MainApplicationLike.application().getContentResolver());
            // A null or empty lookup falls back to the joined string built above.
            return TextUtils.isEmpty(string) ? strDeviceModel : string;
        } else {
            return strDeviceModel;
        }
    }
}
