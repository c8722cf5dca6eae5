/*
 * Models the login modes as a sealed Parcelable hierarchy. Each subtype passes its focus flag and
 * a fixed dotType up to the base class. Each subtype writes its booleans to a Parcel as 1/0 ints,
 * and its CREATOR reads them back in the same order. OneClick and PhoneCode compare by hasFocus
 * alone, while Scan, as a data class, compares both of its flags.
 */
package com.veldato.ralnono.business.login

import android.os.Parcel
import android.os.Parcelable

sealed class LoginType(val focused: Boolean, val dotType: Int) : Parcelable {

    /**
     * Passes dotType 2. Equality and hash depend only on hasFocus, so any two OneClick(true)
     * instances are equal.
     */
    class OneClick(val hasFocus: Boolean = false) : LoginType(hasFocus, 2) {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (hasFocus) 1 else 0)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OneClick) return false
            return hasFocus == other.hasFocus
        }

        /**
         * PhoneCode uses the same hash scheme, so OneClick(true) and PhoneCode(true) both hash to
         * 1. Their type checks in equals still keep them unequal.
         */
        override fun hashCode(): Int = if (hasFocus) 1 else 0

        override fun toString(): String = "OneClick(hasFocus=$hasFocus)"

        companion object CREATOR : Parcelable.Creator<OneClick> {
            override fun createFromParcel(parcel: Parcel): OneClick {
                // Any nonzero int reads as true, which matches the 1 written for a focused
                // instance.
                return OneClick(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<OneClick?> {
                return arrayOfNulls(size)
            }
        }
    }

    class PhoneCode(val hasFocus: Boolean = false) : LoginType(hasFocus, 3) {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (hasFocus) 1 else 0)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PhoneCode) return false

            return hasFocus == other.hasFocus
        }

        override fun hashCode(): Int = if (hasFocus) 1 else 0

        override fun toString(): String = "PhoneCode(hasFocus=$hasFocus)"

        companion object CREATOR : Parcelable.Creator<PhoneCode> {
            override fun createFromParcel(parcel: Parcel): PhoneCode {
                return PhoneCode(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<PhoneCode?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Its generated equals, hashCode and toString cover both flags and replace the base class
     * overrides.
     */
    data class Scan(
        val hasFocus: Boolean = false,
        val canRefreshQrcode: Boolean = false
    ) : LoginType(hasFocus, 1), Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (hasFocus) 1 else 0)
            // This int is written after hasFocus, and createFromParcel reads the two ints in that
            // same order.
            parcel.writeInt(if (canRefreshQrcode) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Scan> {
            override fun createFromParcel(parcel: Parcel): Scan {
                return Scan(parcel.readInt() != 0, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Scan?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun equals(other: Any?): Boolean {
        if (other !is LoginType) return false
        return other.hashCode() == this.hashCode() && other.focused == this.focused
    }

    /**
     * Gives each subtype a fixed index from 0 to 2, which is separate from its dotType.
     */
    override fun hashCode(): Int {
        return when (this) {
            is OneClick -> 0
            is PhoneCode -> 1
            is Scan -> 2
        }
    }
}
