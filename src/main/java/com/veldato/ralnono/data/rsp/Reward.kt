/*
 * Holds one reward record and passes it between Android components as a Parcel. writeToParcel and
 * Creator.createFromParcel must keep the same field order, because the Parcel is read back by
 * position only. prizeType is written as a presence flag followed by its value. isCheck is not
 * written, so it returns to false after unparceling.
 */
package com.veldato.ralnono.data.rsp

import android.os.Parcel
import android.os.Parcelable

data class Reward(
    val beginTime: String,
    val benefit: String,
    val discountPrice: String,
    var effectTime: Long,
    val endTime: String,
    val productId: Long,
    val rewardDesc: String?,
    val rewardName: String?,
    var showEndTime: Int,
    val type: Int,
    val userRewardCode: String,
    val rewardId : String?,
    val prizeType : Int?,
    val popStyle : String?,
    var effectTimestamp : Long,
) : Parcelable {

    var isCheck = false

    /**
     * Milliseconds left until effectTimestamp, negative once it has passed; for example,
     * effectTimestamp 10_000 at current time 4_000 gives 6_000.
     */
    fun lastEffectTime(): Long {
        return effectTimestamp - System.currentTimeMillis()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(beginTime)
        writeString(benefit)
        writeString(discountPrice)
        writeLong(effectTime)
        writeString(endTime)
        writeLong(productId)
        writeString(rewardDesc)
        writeString(rewardName)
        writeInt(showEndTime)
        writeInt(type)
        writeString(userRewardCode)
        writeString(rewardId)
        // presence flag, then the value when present
        if (prizeType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(prizeType)
        }
        writeString(popStyle)
        writeLong(effectTimestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Reward> {
        override fun createFromParcel(parcel: Parcel): Reward {
            return parcel.run {
                // Reads fields in the exact order they were written; each non-null assertion
                // throws if that string was written as null.
                Reward(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readLong(),
                    readString()!!,
                    readLong(),
                    readString(),
                    readString(),
                    readInt(),
                    readInt(),
                    readString()!!,
                    readString(),
                    if (readInt() == 0) null else readInt(),
                    readString(),
                    readLong(),
                )
            }
        }

        override fun newArray(size: Int): Array<Reward?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reward> = Creator()
    }
}
