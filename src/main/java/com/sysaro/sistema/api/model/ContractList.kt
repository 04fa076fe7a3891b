/*
 * One page of contracts, Pagina out of Paginas, with Contratos nullable, so callers must handle a
 * page without a list.
 */
package com.sysaro.sistema.api.model

import com.google.gson.annotations.SerializedName

data class ContractList (
        @SerializedName("Result") val result : Int,
        @SerializedName("ResultMensagem") val resultMensagem: String,
        @SerializedName("Pagina") val pagina : Int,
        @SerializedName("Paginas") val paginas : Int,
        @SerializedName("Contratos") val contratos : List<ContractBackendModel>?
)
