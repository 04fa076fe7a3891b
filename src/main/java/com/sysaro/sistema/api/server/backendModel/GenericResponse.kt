package com.sysaro.sistema.api.server.backendModel

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these by the exact key names given, so keys must match case.
 */
data class GenericResponse(@SerializedName("Result") val result: Int, @SerializedName("ResultMensagem") val resultMensagem: String)
