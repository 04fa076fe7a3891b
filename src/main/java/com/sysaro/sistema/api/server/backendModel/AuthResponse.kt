package com.sysaro.sistema.api.server.backendModel

/**
 * Capitalised property names match the JSON keys, since Gson maps by field name.
 */
data class AuthResponse(
    val Result: Int,
    val ResultMensagem: String,
    val Access: String,
    val RegisterToken: String,
    val Message: String
)
