package com.sysaro.sistema.api.model.ranking

import android.os.Parcel
import android.os.Parcelable

data class CompetitorRankingBackendModel(
    override val Nome: String,
    override val TotalDePontos: Int,
    override val Colocacao: Int,
) : Parcelable, CompetitorData {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order (name, points, placement) must match the reads in createFromParcel, because the
     * parcel stores no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Nome)
        parcel.writeInt(TotalDePontos)
        parcel.writeInt(Colocacao)
    }

    companion object CREATOR : Parcelable.Creator<CompetitorRankingBackendModel> {
        override fun createFromParcel(parcel: Parcel): CompetitorRankingBackendModel {
            // Nome is declared non-null, so a null string here means the parcel was not written by
            // writeToParcel, and the assertion throws.
            return CompetitorRankingBackendModel(parcel.readString()!!, parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<CompetitorRankingBackendModel?> {
            return arrayOfNulls(size)
        }
    }
}
