package com.sysaro.sistema.api.model

/**
 * Opcoes nests this same type into a tree and may be null or empty.
 */
data class CampanhaOpcaoBackendModel(
    val Codigo: String,
    val Texto: String,
    val Opcoes: List<CampanhaOpcaoBackendModel>?
)
