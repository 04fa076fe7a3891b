/*
 * Gson-mapped competitor entry that also implements Parcelable, so it can be written to a Parcel
 * and rebuilt from one. writeToParcel and CREATOR must keep the same field order.
 */
package com.sysaro.sistema.api.model.ranking

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class CompetitorRankingBackendModel(
    @SerializedName("Nome") override val nome: String,
    @SerializedName("TotalDePontos") override val totalDePontos: Int,
    @SerializedName("Colocacao") override val colocacao: Int,
) : Parcelable, CompetitorData {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nome)
        parcel.writeInt(totalDePontos)
        parcel.writeInt(colocacao)
    }

    companion object CREATOR : Parcelable.Creator<CompetitorRankingBackendModel> {
        override fun createFromParcel(parcel: Parcel): CompetitorRankingBackendModel {
            // Reads the fields back in the order writeToParcel wrote them. The non-null assertion
            // throws if the string slot held null.
            return CompetitorRankingBackendModel(parcel.readString()!!, parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<CompetitorRankingBackendModel?> {
            return arrayOfNulls(size)
        }
    }
}
