/*
 * Holds a name, total points, placing, a round, a UF string and the top-placed competitors as
 * parsed by Gson, exposing the first three through CompetitorData. Nested objects are flattened
 * inline through their own writeToParcel and read back through their CREATORs. No class name or
 * null marker goes into the parcel, so both nested values must be present, which their non-null
 * types already require.
 */
package com.sysaro.sistema.api.model.ranking

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class UserRankingBackendModel(
        @SerializedName("Nome") override val nome: String,
        @SerializedName("TotalDePontos") override val totalDePontos: Int,
        @SerializedName("Colocacao") override val colocacao: Int,
        @SerializedName("Rodada") val rodada: RankingRoundBackendModel,
        @SerializedName("UF") val uf: String,
        @SerializedName("MelhoresColocados") val melhoresColocados: TopRanking
): Parcelable, CompetitorData {

        /**
         * The order is name, total, placing, round, UF, top list. createFromParcel depends on this
         * exact sequence, because the nested records sit between the plain fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(nome)
                parcel.writeInt(totalDePontos)
                parcel.writeInt(colocacao)
                rodada.writeToParcel(parcel, 0)
                parcel.writeString(uf)
                melhoresColocados.writeToParcel(parcel, 0)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<UserRankingBackendModel> = object : Parcelable.Creator<UserRankingBackendModel> {
                        override fun createFromParcel(parcel: Parcel): UserRankingBackendModel {
                                // Kotlin evaluates constructor arguments left to right, so the
                                // reads below consume the parcel in the same order writeToParcel
                                // produced it.
                                return UserRankingBackendModel(
                                        parcel.readString(),
                                        parcel.readInt(),
                                        parcel.readInt(),
                                        RankingRoundBackendModel.CREATOR.createFromParcel(parcel),
                                        parcel.readString(),
                                        TopRanking.CREATOR.createFromParcel(parcel)
                                )
                        }

                        override fun newArray(size: Int): Array<UserRankingBackendModel?> {
                                return arrayOfNulls(size)
                        }

                }
        }
}
