/*
 * Gson-mapped ranking response holding two lists of user ranking entries plus the nullable status
 * fields, which it writes into a Parcel by hand. writeToParcel writes each list as a count
 * followed by the entries. It writes each nullable Int as a 1/0 presence flag, followed by the
 * value when the flag is 1. CREATOR.createFromParcel must read the slots in exactly that order.
 */
package com.sysaro.sistema.api.model.ranking

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import com.sysaro.sistema.api.model.StatusMessageBackendModel

data class RankingBackendModel(
    @SerializedName("ColocacaoBrasil") val colocacaoBrasil: List<UserRankingBackendModel>,
    @SerializedName("ColocacaoEstado") val colocacaoEstado: List<UserRankingBackendModel>,
    @SerializedName("Codigo") override val codigo: Int?,
    override val status2: Int?,
    @SerializedName("Mensagem") override val mensagem: String?,
    @SerializedName("ResultMensagem") override val resultMensagem: String?,
    @SerializedName("Result") override val result: Int?
) : StatusMessageBackendModel, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size prefix tells the reader how many entries to rebuild; for example, a list of 3
        // writes 3 and then three entries.
        parcel.writeInt(colocacaoBrasil.size)
        colocacaoBrasil.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(colocacaoEstado.size)
        colocacaoEstado.forEach { it.writeToParcel(parcel, 0) }
        // A 1 flag comes before the value and a lone 0 marks null, because writeInt cannot store a
        // null Int.
        if (codigo != null) {
            parcel.writeInt(1)
            parcel.writeInt(codigo)
        } else {
            parcel.writeInt(0)
        }
        if (status2 != null) {
            parcel.writeInt(1)
            parcel.writeInt(status2)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(mensagem)
        parcel.writeString(resultMensagem)
        if (result != null) {
            parcel.writeInt(1)
            parcel.writeInt(result)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<RankingBackendModel> {
        override fun createFromParcel(parcel: Parcel): RankingBackendModel {
            return RankingBackendModel(
                parcel.readInt().let {
                    val list = ArrayList<UserRankingBackendModel>(it)
                    var index = it
                    // Counts down from the stored size, so a size of 0 skips the loop and yields
                    // an empty list.
                    while (index != 0) {
                        list.add(UserRankingBackendModel.CREATOR.createFromParcel(parcel))
                        index--
                    }
                    list
                },
                parcel.readInt().let {
                    val list = ArrayList<UserRankingBackendModel>(it)
                    var index = it
                    while (index != 0) {
                        list.add(UserRankingBackendModel.CREATOR.createFromParcel(parcel))
                        index--
                    }
                    list
                },
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<RankingBackendModel?> {
            return arrayOfNulls(size)
        }
    }
}
