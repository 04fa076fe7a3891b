package com.sysaro.sistema.api.server.backendModel

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these by the Capitalised JSON keys given here.
 */
data class AuthResponse(
    @SerializedName("Result") val result: Int,
    @SerializedName("ResultMensagem") val resultMensagem: String,
    @SerializedName("Access") val access: String,
    @SerializedName("RegisterToken") val registerToken: String,
    @SerializedName("Message") val message: String
)
