/*
 * Holds a previous user's avatar, phone and refresh token, and makes them Parcelable so they can
 * be written to a Parcel and rebuilt from it.
 */
package com.veldato.ralnono.business.home.user.login

import android.os.Parcel
import android.os.Parcelable

data class LastUserInfo(
    val avatar: String,
    val phone: String,
    val refreshToken: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Fields are written in declaration order, and createFromParcel must read them back in that
     * same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(phone)
        parcel.writeString(refreshToken)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LastUserInfo> {
            // Each read uses !!, so a parcel holding a null string throws instead of building the
            // object.
            override fun createFromParcel(parcel: Parcel) = LastUserInfo(
                avatar = parcel.readString()!!,
                phone = parcel.readString()!!,
                refreshToken = parcel.readString()!!,
            )
            override fun newArray(size: Int) = arrayOfNulls<LastUserInfo>(size)
        }
    }
}
