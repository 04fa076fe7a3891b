/*
 * Gson maps the five Capitalised JSON keys onto these non-null String fields, and the two vigencia
 * values stay as raw, unparsed text.
 */
package com.sysaro.sistema.api.server.backendModel

import com.google.gson.annotations.SerializedName

data class FormData(
    @SerializedName("Titulo") val titulo: String,
    @SerializedName("Descricao") val descricao: String,
    @SerializedName("Url") val url: String,
    @SerializedName("DataInicioVigencia") val dataInicioVigencia: String,
    @SerializedName("DataFimVigencia") val dataFimVigencia: String
)
