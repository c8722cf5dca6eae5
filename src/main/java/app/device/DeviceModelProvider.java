/*
 * Delegates device model lookup to DeviceModelInfo and returns its string unchanged.
 */
package app.device;

public class DeviceModelProvider {

    public static String getDeviceModel() {
        return DeviceModelInfo.buildDeviceModel();
    }
}
