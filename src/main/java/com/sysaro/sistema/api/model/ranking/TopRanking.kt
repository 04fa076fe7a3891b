/*
 * Wraps the list of competitor records found under the JSON key Ranking. It flattens the list into
 * a Parcel as a count followed by each element. createFromParcel reverses this by reading the
 * count first and then rebuilding exactly that many elements through
 * CompetitorRankingBackendModel.CREATOR.
 */
package com.sysaro.sistema.api.model.ranking

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable

data class TopRanking(
        @SerializedName("Ranking") val ranking: List<CompetitorRankingBackendModel>
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count must come first so the reader knows how many records follow. For three items,
        // the parcel holds 3 and then three records, and the reader loops i = 0..2.
        parcel.writeInt(this.ranking.size)

        ranking.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopRanking> = object : Parcelable.Creator<TopRanking> {
            override fun createFromParcel(parcel: Parcel): TopRanking {
                val arSize = parcel.readInt()
                val arList = ArrayList<CompetitorRankingBackendModel>(arSize)

                for(i in 0 until arSize) {
                    arList.add(CompetitorRankingBackendModel.CREATOR.createFromParcel(parcel))
                }

                return TopRanking(arList)
            }

            override fun newArray(size: Int): Array<TopRanking?> {
                return arrayOfNulls(size)
            }

        }
    }
}
