package com.sysaro.sistema.api.model

/**
 * Contratos is nullable, so an absent list must be told apart from an empty page.
 */
data class ContractList (
        val Result : Int,
        val ResultMensagem: String,
        val Pagina : Int,
        val Paginas : Int,
        val Contratos : List<ContractBackendModel>?
)
