/*
 * Pairs a payment Id with a balance, as listed in SaldosPagamentos.
 */
package com.sysaro.sistema.core.backendModel

data class PaymentBalance(
    val Id: String,
    val Saldo: Double
)
