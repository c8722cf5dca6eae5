// Stand-in for the vendor app store's AIDL interface (Huan TV store upgrade service, not served):
// the binder proxy answers "no store update" and starts no upgrade.
package app.update;

import android.os.IBinder;
import android.os.IInterface;
import com.lorvirel.appstore.third.ThirdUpgradeInfo;

public interface IUpgradeService extends IInterface {

    ThirdUpgradeInfo getUpgradeInfo(String packageName, String channel) throws android.os.RemoteException;

    void startUpgrade(String packageName, String channel) throws android.os.RemoteException;

    abstract class Stub {
        public static IUpgradeService asInterface(final IBinder binder) {
            if (binder == null) return null;
            return new IUpgradeService() {
                @Override
                public ThirdUpgradeInfo getUpgradeInfo(String packageName, String channel) {
                    return null;
                }

                @Override
                public void startUpgrade(String packageName, String channel) {
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
