/*
 * Gson-mapped record of a description, a type and an integer point value, each read from the
 * annotated JSON key.
 */
package com.sysaro.sistema.api.model.ranking

import com.google.gson.annotations.SerializedName

data class RankingPointBackendModel(
        @SerializedName("Descricao") val descricao: String,
        @SerializedName("Tipo") val tipo: String,
        @SerializedName("Ponto") val ponto: Int
)
