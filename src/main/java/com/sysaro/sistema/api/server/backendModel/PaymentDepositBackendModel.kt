package com.sysaro.sistema.api.server.backendModel

/**
 * Token is var so it can be replaced after construction; ValorOperacao travels as text, not a
 * number.
 */
data class PaymentDepositBackendModel(
    val CredenciadoId: String,
    val Numero: String,
    var Token: String,
    val TipoOperacao: String,
    val DepositoTipoConta: String,
    val DepositoCodigoCompensacao: String,
    val DepositoAgenciaNumero: String,
    val DepositoAgenciaDigito: String,
    val DepositoContaNumero: String,
    val DepositoContaDigito: String,
    val ValorOperacao: String
)
