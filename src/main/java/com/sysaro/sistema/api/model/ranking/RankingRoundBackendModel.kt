/*
 * Gson-mapped record of seven text fields and one integer that is also Parcelable, so it can
 * travel inside Android bundles and intents. writeToParcel emits the fields in declaration order,
 * and CREATOR reads them back in exactly that order. A Parcel carries no field names, so the two
 * must stay in step. UserRankingBackendModel embeds this record by calling these methods directly
 * rather than writing it as a tagged Parcelable.
 */
package com.sysaro.sistema.api.model.ranking

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class RankingRoundBackendModel(
        @SerializedName("DataInicial") val dataInicial: String,
        @SerializedName("DataFinal") val dataFinal: String,
        @SerializedName("Status") val status: String,
        @SerializedName("UF") val uf: String,
        @SerializedName("Nome") val nome: String,
        @SerializedName("PremioDescricao") val premioDescricao: String,
        @SerializedName("Descricao") val descricao: String,
        @SerializedName("Top") val top: Int
): Parcelable {

        /**
         * Writes seven strings and then one int. Adding or reordering a field here needs the same
         * change in createFromParcel, or every later value, including those of the enclosing
         * model, is read from the wrong position.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(dataInicial)
                parcel.writeString(dataFinal)
                parcel.writeString(status)
                parcel.writeString(uf)
                parcel.writeString(nome)
                parcel.writeString(premioDescricao)
                parcel.writeString(descricao)
                parcel.writeInt(top)
        }

        /**
         * Zero means the flattened data holds no file descriptors.
         */
        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<RankingRoundBackendModel> = object : Parcelable.Creator<RankingRoundBackendModel> {
                        override fun createFromParcel(parcel: Parcel): RankingRoundBackendModel {
                                // Each readString consumes the next string in write order, so
                                // these locals must stay in this sequence, ahead of the final
                                // readInt.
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

                        // Supplies a null-filled array of the requested size, which the Parcel
                        // machinery uses when reading arrays of this type.
                        override fun newArray(size: Int): Array<RankingRoundBackendModel?> {
                                return arrayOfNulls(size)
                        }

                }
        }
}
