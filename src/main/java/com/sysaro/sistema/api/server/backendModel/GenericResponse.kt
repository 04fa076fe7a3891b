package com.sysaro.sistema.api.server.backendModel

/**
 * Gson fills these by exact field name, so keys must match case.
 */
data class GenericResponse(val Result: Int, val ResultMensagem: String)
