/*
 * Wraps a reward type with its ReceiveReward list and parcels them as the type, a count, then each
 * reward's own fields in sequence.
 */
package com.veldato.ralnono.data.rsp

import android.os.Parcel
import android.os.Parcelable

data class ReceiveTypeReward(
    val rewardType: Int ,
    val rewardList: List<ReceiveReward>
):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(rewardType)
        dest.writeInt(rewardList.size)
        rewardList.forEach {
            // Each reward is written inline with no separator, so reading depends on the count and
            // on ReceiveReward's reader consuming exactly what its writer produced.
            it.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReceiveTypeReward> = object :
            Parcelable.Creator<ReceiveTypeReward> {
            override fun createFromParcel(source: Parcel): ReceiveTypeReward {
                return ReceiveTypeReward(
                    source.readInt(),
                    mutableListOf<ReceiveReward>().apply {
                        repeat(source.readInt()){
                            add(ReceiveReward.CREATOR.createFromParcel(source))
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<ReceiveTypeReward?> {
                return arrayOfNulls(size)
            }

        }
    }
}
