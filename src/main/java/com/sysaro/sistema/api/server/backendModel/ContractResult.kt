package com.sysaro.sistema.api.server.backendModel

import com.sysaro.sistema.api.model.ContractBackendModel

/**
 * Both fields nullable, since Gson leaves absent keys null without checking Kotlin nullability.
 */
data class ContractResult(
    val ResultMensagem: String?,
    val Contrato: ContractBackendModel?
)
