/*
 * Carries a received coupon's display data across Android components through a Parcel.
 * writeToParcel writes the fields in constructor order, and createFromParcel reads them back in
 * that same order, so both must change together. Nullable Ints are written as a 0/1 presence flag,
 * followed by the value only when present.
 */
package com.veldato.ralnono.data.rsp

import android.os.Parcel
import android.os.Parcelable

data class ReceiveCouponRsp(
    val directUrl: String,
    val effectTime: Long,
    val popStyle: String,
    val rewardDesc: String,
    val rewardImage: String,
    val rewardName: String,
    val showEndTime: Int,
    val userRewardCode: String,

    val rewardId: String?,
    val type: Int?,
    val prizeType: Int?,
) : Parcelable {
    class Creator : Parcelable.Creator<ReceiveCouponRsp> {
        override fun createFromParcel(parcel: Parcel): ReceiveCouponRsp {
            // Each read must mirror writeToParcel; one shifted read misassigns every later field.
            return ReceiveCouponRsp(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ReceiveCouponRsp?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReceiveCouponRsp> = Creator()
    }

    /**
     * True only when rewardImage contains a non-whitespace character, so "" and "  " both give
     * false.
     */
    fun isValidData(): Boolean {
        return !rewardImage.isBlank()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(directUrl)
        parcel.writeLong(effectTime)
        parcel.writeString(popStyle)
        parcel.writeString(rewardDesc)
        parcel.writeString(rewardImage)
        parcel.writeString(rewardName)
        parcel.writeInt(showEndTime)
        parcel.writeString(userRewardCode)
        parcel.writeString(rewardId)
        // For example, type 3 writes 1 then 3, while null writes only 0.
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        if (prizeType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(prizeType)
        }
    }
}
