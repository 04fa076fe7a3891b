package com.sysaro.sistema.api.model

/**
 * Every field defaults to null, so an instance builds from partial data.
 */
data class MunicipioBackendModel(
    /** Nome **/
    val Nome: String? = null,

    /** Estado (UF) **/
    val Estado: String? = null,

    /** Latitude **/
    val Latitude: Double? = null,

    /** Longitude **/
    val Longitude: Double? = null,

    /** Código do IBGE **/
    val CodigoIBGE: Int? = null
)
