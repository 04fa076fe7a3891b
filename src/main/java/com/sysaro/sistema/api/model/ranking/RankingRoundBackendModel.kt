package com.sysaro.sistema.api.model.ranking

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable written by hand: the fields are written and read back in constructor order, strings
 * first and Top last.
 */
data class RankingRoundBackendModel(
        val DataInicial: String,
        val DataFinal: String,
        val Status: String,
        val UF: String,
        val Nome: String,
        val PremioDescricao: String,
        val Descricao: String,
        val Top: Int
): Parcelable {

        /**
         * This write order is the parcel format. createFromParcel must read in exactly the same
         * order, or values shift into the wrong fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataInicial)
                parcel.writeString(DataFinal)
                parcel.writeString(Status)
                parcel.writeString(UF)
                parcel.writeString(Nome)
                parcel.writeString(PremioDescricao)
                parcel.writeString(Descricao)
                parcel.writeInt(Top)
        }

        /**
         * Zero, because no file descriptors are written.
         */
        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<RankingRoundBackendModel> = object : Parcelable.Creator<RankingRoundBackendModel> {
                        // The reads must mirror writeToParcel one for one. The locals keep that
                        // order visible before the constructor call.
                        override fun createFromParcel(parcel: Parcel): RankingRoundBackendModel {
                                val DataInicial = parcel.readString()
                                val DataFinal = parcel.readString()
                                val Status = parcel.readString()
                                val UF = parcel.readString()
                                val Nome = parcel.readString()
                                val PremioDescricao = parcel.readString()
                                val Descricao = parcel.readString()
                                val Top = parcel.readInt()

                                return RankingRoundBackendModel(
                                        DataInicial,
                                        DataFinal,
                                        Status,
                                        UF,
                                        Nome,
                                        PremioDescricao,
                                        Descricao,
                                        Top
                                )
                        }

                        override fun newArray(size: Int): Array<RankingRoundBackendModel?> {
                                return arrayOfNulls(size)
                        }

                }
        }
}
