/*
 * Carries an activity trigger record between Android components as a Parcelable: writeToParcel
 * flattens the five fields and the CREATOR companion rebuilds the object, so both must keep the
 * same field order and types.
 */
package com.veldato.ralnono.data.rsp

import android.os.Parcel
import android.os.Parcelable

data class ActivityTriggerRsp(
    val id: Long,
    val triggerPoint: String?,
    var msgType: Int,
    val remarks: String?,
    val triggerName: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(triggerPoint)
        parcel.writeInt(msgType)
        parcel.writeString(remarks)
        parcel.writeString(triggerName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivityTriggerRsp> {
        override fun createFromParcel(parcel: Parcel): ActivityTriggerRsp {
            // Reads in the order writeToParcel wrote (long, string, int, string, string); any
            // mismatch would shift every later value.
            return ActivityTriggerRsp(
                parcel.readLong(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ActivityTriggerRsp?> {
            return arrayOfNulls(size)
        }
    }
}
