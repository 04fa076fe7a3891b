/*
 * Gson-mapped extract response carrying the list of extract items and an integer Total alongside
 * the nullable status fields from StatusMessageBackendModel. Unlike the ranking response, it does
 * not implement Parcelable.
 */
package com.sysaro.sistema.api.model.ranking

import com.google.gson.annotations.SerializedName
import com.sysaro.sistema.api.model.StatusMessageBackendModel

data class RankingExtractBackendModel(
    @SerializedName("Extrato") val extrato: List<RankingExtractItemBackendModel>,
    @SerializedName("Total") val total: Int,
    override val status2: Int?,
    @SerializedName("Result") override val result: Int?,
    @SerializedName("Codigo") override val codigo: Int?,
    @SerializedName("Mensagem") override val mensagem: String?,
    @SerializedName("ResultMensagem") override val resultMensagem: String?,
) : StatusMessageBackendModel
