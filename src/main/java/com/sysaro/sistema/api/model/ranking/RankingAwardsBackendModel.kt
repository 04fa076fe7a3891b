/*
 * Gson-mapped response that wraps a list of award entries along with the nullable status fields of
 * StatusMessageBackendModel. status2 has no SerializedName, so Gson matches it by its property
 * name.
 */
package com.sysaro.sistema.api.model.ranking

import com.google.gson.annotations.SerializedName
import com.sysaro.sistema.api.model.StatusMessageBackendModel

data class RankingAwardsBackendModel(
    @SerializedName("Premios") val premios: List<RankingAwardBackendModel>,
    override val status2: Int?,
    @SerializedName("Result") override val result: Int?,
    @SerializedName("Codigo") override val codigo: Int?,
    @SerializedName("Mensagem") override val mensagem: String?,
    @SerializedName("ResultMensagem") override val resultMensagem: String?
) : StatusMessageBackendModel
