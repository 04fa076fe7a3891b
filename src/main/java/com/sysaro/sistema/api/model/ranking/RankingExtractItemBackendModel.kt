/*
 * Gson fills these fields from a JSON object using the keys in the annotations, so the Kotlin
 * property names can change without breaking parsing.
 */
package com.sysaro.sistema.api.model.ranking

import com.google.gson.annotations.SerializedName

data class RankingExtractItemBackendModel(
        @SerializedName("CategoriaPontosTipo") val categoriaPontosTipo: String,
        @SerializedName("CategoriaPontos") val categoriaPontos: String,
        @SerializedName("Pontos") val pontos: Int,
        @SerializedName("DataPontuado") val dataPontuado: String
)
