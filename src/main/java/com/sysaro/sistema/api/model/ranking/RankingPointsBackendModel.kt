/*
 * Gson response body that pairs a list of point records with the five status fields required by
 * StatusMessageBackendModel. Each field is read from its own JSON key, and the Kotlin property
 * status2 takes the key Status.
 */
package com.sysaro.sistema.api.model.ranking

import com.google.gson.annotations.SerializedName
import com.sysaro.sistema.api.model.StatusMessageBackendModel

data class RankingPointsBackendModel(
        @SerializedName("Pontos") val pontos: List<RankingPointBackendModel>,

        @SerializedName("Status") override val status2: Int?,
        @SerializedName("Codigo") override val codigo: Int?,
        @SerializedName("Result") override val result: Int?,
        @SerializedName("Mensagem") override val mensagem: String?,
        @SerializedName("ResultMensagem") override val resultMensagem: String?
): StatusMessageBackendModel
