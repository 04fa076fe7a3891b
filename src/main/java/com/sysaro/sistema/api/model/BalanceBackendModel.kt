/*
 * Gson maps each capitalized JSON key of a balance response, such as SaldoTotal, onto its field
 * through @SerializedName.
 */
package com.sysaro.sistema.api.model

import com.google.gson.annotations.SerializedName

data class BalanceBackendModel (
        @SerializedName("Result") val result : Int,
        @SerializedName("ResultMensagem") val resultMensagem : String,
        @SerializedName("CPF") val cpf : String,
        @SerializedName("SaldoTotal") val saldoTotal : Double,
        @SerializedName("SaldoLiberado") val saldoLiberado : Double,
        @SerializedName("SaldoConfirmar") val saldoConfirmar : Double
)
