/*
 * Flattens a recommended message into a Parcel and rebuilds it, so it can move between Android
 * components. writeToParcel and CREATOR must handle the fields in the same order, and @Keep keeps
 * the class and its names through code shrinking.
 */
package com.veldato.ralnono.data.rsp

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class RecommendMsgRes(
    val content: String,
    val id: Long?,
    val messageTheme: String?,
    val messageType: Int,
    val subtitle: String?,
    val messageTime: Long?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        // A nullable Long is written as a 0/1 presence flag, followed by the value only when
        // present. createFromParcel reads the flag and skips readLong on 0, so a null id costs one
        // int.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        parcel.writeString(messageTheme)
        parcel.writeInt(messageType)
        parcel.writeString(subtitle)
        if (messageTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(messageTime)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecommendMsgRes> {
            override fun createFromParcel(parcel: Parcel): RecommendMsgRes {
                // The !! on content depends on writeToParcel having written a non-null string
                // first, which the non-null content property guarantees.
                return RecommendMsgRes(
                    parcel.readString()!!,
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() }
                )
            }

            override fun newArray(size: Int): Array<RecommendMsgRes?> {
                return arrayOfNulls(size)
            }
        }
    }
}
