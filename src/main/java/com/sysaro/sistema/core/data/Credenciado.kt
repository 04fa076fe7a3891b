/*
 * Holds one Credenciado's coordinates, contact details, facilities list and status flags, and lets
 * it pass through Android Parcels. writeToParcel and Creator.createFromParcel must handle the
 * twelve fields in the same order and with the same types, because a Parcel keeps no field names.
 * Booleans travel as ints. equals and hashCode are written by hand so that two instances with
 * equal facilities contents count as equal.
 */
package com.sysaro.sistema.core.data

import android.os.Parcel
import android.os.Parcelable

data class Credenciado(
    val id: String,
    val lat: Double,
    val lng: Double,
    val name: String,
    val companyName: String,
    val address: String,
    val complement: String,
    val phone: String,
    val facilities: Array<String?>,
    val blocked: Boolean,
    val status: Int,
    val haveTransactions: Boolean
) : Parcelable {
    // Compares the facilities array by content instead of by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and objects of any other class before the cast below.
        if (javaClass != other?.javaClass) return false

        other as Credenciado

        if (id != other.id) return false
        if (lat != other.lat) return false
        if (lng != other.lng) return false
        if (name != other.name) return false
        if (companyName != other.companyName) return false
        if (address != other.address) return false
        if (complement != other.complement) return false
        if (phone != other.phone) return false
        if (!facilities.contentEquals(other.facilities)) return false
        if (blocked != other.blocked) return false
        if (status != other.status) return false
        return haveTransactions == other.haveTransactions
    }

    /**
     * Folds each field in with the 31 multiplier. It uses contentHashCode for facilities so that
     * objects equal under equals also share a hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + lat.hashCode()
        result = 31 * result + lng.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + companyName.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + complement.hashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + facilities.contentHashCode()
        result = 31 * result + blocked.hashCode()
        result = 31 * result + status
        result = 31 * result + haveTransactions.hashCode()
        return result
    }

    /**
     * Zero means no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeDouble(lat)
        dest.writeDouble(lng)
        dest.writeString(name)
        dest.writeString(companyName)
        dest.writeString(address)
        dest.writeString(complement)
        dest.writeString(phone)
        // writeStringArray keeps null entries, which matches the Array<String?> element type.
        dest.writeStringArray(facilities)
        // Booleans become 1 or 0. createFromParcel turns any non-zero int back into true.
        dest.writeInt(if (blocked) 1 else 0)
        dest.writeInt(status)
        dest.writeInt(if (haveTransactions) 1 else 0)
    }

    class Creator : Parcelable.Creator<Credenciado> {
        /**
         * Reads back in exactly the order writeToParcel wrote. Each !! throws NullPointerException
         * if a string or the array comes back null.
         */
        override fun createFromParcel(`in`: Parcel): Credenciado {
            return Credenciado(
                `in`.readString()!!,
                `in`.readDouble(),
                `in`.readDouble(),
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.readString()!!,
                `in`.createStringArray()!!,
                `in`.readInt() != 0,
                `in`.readInt(),
                `in`.readInt() != 0
            )
        }

        /**
         * Framework hook for building typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<Credenciado?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Credenciado> = Creator()
    }
}
