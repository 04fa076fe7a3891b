package com.sysaro.sistema.api.model.ranking

import android.os.Parcel
import android.os.Parcelable
import com.sysaro.sistema.api.model.StatusMessageBackendModel

/**
 * Field order in writeToParcel and createFromParcel must stay the same. Changing one side alone
 * makes every later read come from the wrong position.
 */
data class RankingBackendModel(
    val ColocacaoBrasil: List<UserRankingBackendModel>,
    val ColocacaoEstado: List<UserRankingBackendModel>,
    override val Codigo: Int?,
    override val status2: Int?,
    override val Mensagem: String?,
    override val ResultMensagem: String?,
    override val Result: Int?
) : StatusMessageBackendModel, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each list is written as its size, then that many items. Example: two Brasil entries and
        // none for Estado give 2, item, item, 0.
        parcel.writeInt(ColocacaoBrasil.size)
        // Items are written directly rather than through writeParcelable, so no class name is
        // stored. Reading must call UserRankingBackendModel.CREATOR directly.
        ColocacaoBrasil.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(ColocacaoEstado.size)
        ColocacaoEstado.forEach { it.writeToParcel(parcel, 0) }
        // A nullable Int is written as a 1 followed by the value, or a single 0 for null.
        if (Codigo != null) {
            parcel.writeInt(1)
            parcel.writeInt(Codigo)
        } else {
            parcel.writeInt(0)
        }
        if (status2 != null) {
            parcel.writeInt(1)
            parcel.writeInt(status2)
        } else {
            parcel.writeInt(0)
        }
        // writeString can store null itself, so these fields need no flag.
        parcel.writeString(Mensagem)
        parcel.writeString(ResultMensagem)
        if (Result != null) {
            parcel.writeInt(1)
            parcel.writeInt(Result)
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
                    // Reads exactly the count written above. A count of zero reads no items.
                    while (index != 0) {
                        list.add(UserRankingBackendModel.CREATOR.createFromParcel(parcel) as UserRankingBackendModel)
                        index--
                    }
                    list
                },
                parcel.readInt().let {
                    val list = ArrayList<UserRankingBackendModel>(it)
                    var index = it
                    while (index != 0) {
                        list.add(UserRankingBackendModel.CREATOR.createFromParcel(parcel) as UserRankingBackendModel)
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
