package com.sysaro.sistema.util

/**
 * The fields of a token text, cut at the offsets of Constantes.Token; the message is empty when absent.
 */
data class SmsTypeToken(
    val tokenNumero: String,
    val tokenCompra: String,
    val tokenConfirmacao: String,
    val tokenMensagemAdicional: String
) : SmsType()
