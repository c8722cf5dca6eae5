/*
 * Describes an available upgrade for a package (package name, version name, version code and
 * change log) and makes it Parcelable so instances can travel through Parcels, such as Intent
 * extras or Binder calls. The Parcel constructor and writeToParcel must handle the four fields in
 * the same order, and CREATOR is what the framework calls to rebuild objects on the receiving
 * side.
 */
package com.lorvirel.appstore.third;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdUpgradeInfo  implements Parcelable {


    public String packageName;
    public String versionName;
    public int versionCode;
    public String changeLog;

    public String getChangeLog() {
        return changeLog;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        return "ThirdUpgradeInfo{" +
                "packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", changeLog='" + changeLog + '\'' +
                '}';
    }


    /**
     * Reads the fields in exactly the order writeToParcel wrote them (string, string, int,
     * string); reordering either side shifts every later value.
     */
    public ThirdUpgradeInfo(Parcel in) {
        packageName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        changeLog=in.readString();
    }

    public ThirdUpgradeInfo() {
    }

    public static  final Creator<ThirdUpgradeInfo> CREATOR = new Creator<ThirdUpgradeInfo>() {
        @Override
        public ThirdUpgradeInfo createFromParcel(Parcel in) {
            return new ThirdUpgradeInfo(in);
        }

        @Override
        public ThirdUpgradeInfo[] newArray(int size) {
            return new ThirdUpgradeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(changeLog);
    }
}
