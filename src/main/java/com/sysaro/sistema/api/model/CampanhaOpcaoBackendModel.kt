/*
 * A recursive option tree whose Opcoes holds child options; Gson and Moshi annotations map the
 * same capitalized JSON keys.
 */
package com.sysaro.sistema.api.model

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

data class CampanhaOpcaoBackendModel(
    @SerializedName("Codigo") @field:Json(name = "Codigo") val codigo: String,
    @SerializedName("Texto") @field:Json(name = "Texto") val texto: String,
    @SerializedName("Opcoes") @field:Json(name = "Opcoes") val opcoes: List<CampanhaOpcaoBackendModel>?
)
