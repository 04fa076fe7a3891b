/*
 * Gson-mapped award entry holding descricao and palavraChave from the JSON keys shown.
 */
package com.sysaro.sistema.api.model.ranking

import com.google.gson.annotations.SerializedName

data class RankingAwardBackendModel(
    @SerializedName("Descricao") val descricao: String,
    @SerializedName("PalavraChave") val palavraChave: String
)
