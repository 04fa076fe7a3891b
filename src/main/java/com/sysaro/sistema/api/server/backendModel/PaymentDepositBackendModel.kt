/*
 * Gson writes and reads these fields under the annotated keys, so every value, ValorOperacao
 * included, travels as a JSON string.
 */
package com.sysaro.sistema.api.server.backendModel

import com.google.gson.annotations.SerializedName

/**
 * Kotlin names differ from the JSON keys, for example contratoId is sent as CredenciadoId; only
 * token is var, so it can be replaced after construction.
 */
data class PaymentDepositBackendModel(
    @SerializedName("CredenciadoId") val contratoId: String,
    @SerializedName("Numero") val codigoContrato: String,
    @SerializedName("Token") var token: String,
    @SerializedName("TipoOperacao") val categoriaPagamento: String,
    @SerializedName("DepositoTipoConta") val tipoConta: String,
    @SerializedName("DepositoCodigoCompensacao") val idBanco: String,
    @SerializedName("DepositoAgenciaNumero") val agencia: String,
    @SerializedName("DepositoAgenciaDigito") val dv: String,
    @SerializedName("DepositoContaNumero") val conta: String,
    @SerializedName("DepositoContaDigito") val digito: String,
    @SerializedName("ValorOperacao") val valor: String
)
