/*
 * Gson target pairing a result message with a contract; either may be absent, so null-check both
 * before use.
 */
package com.sysaro.sistema.api.server.backendModel

import com.google.gson.annotations.SerializedName
import com.sysaro.sistema.api.model.ContractBackendModel

data class ContractResult(
    @SerializedName("ResultMensagem") val resultMensagem: String?,
    @SerializedName("Contrato") val contrato: ContractBackendModel?
)
