package com.sysaro.sistema.api.server.backendModel

/**
 * Dates are kept as raw strings; Gson does no date parsing here.
 */
data class FormData(
    val Titulo: String,
    val Descricao: String,
    val Url: String,
    val DataInicioVigencia: String,
    val DataFimVigencia: String
)
