/*
 * Holds a transaction record with its dates kept as raw strings, plus the payment balances it
 * carries. Only the reversal and registration dates get parsed accessors, and both go through the
 * shared JSON date parser.
 */
package com.sysaro.sistema.core.backendModel

import com.sysaro.sistema.core.util.Formatters
import java.util.Date

data class TransactionBackendModel(
    val Id: String,
    val DataRegistro: String,
    val DataAtualizacao: String,
    val Recibo: String,
    val Contrato: String,
    val CredenciadoNomeOuRazaoSocial: String,
    val CredenciadoApelidoOuNomeFantasia: String,
    val Municipio: String,
    val Latitude: Double,
    val Longitude: Double,
    val Tipo: Int,
    val TipoFormatado: String,
    val Valor: Double,
    val EstornoData: String?,
    val EstornoMotivo: String?,
    val SaldosPagamentos: List<PaymentBalance>
) {

    /**
     * Returns null without calling the parser when EstornoData is null, and parses again on every
     * read.
     */
    val parsedEstornoData: Date?
        get() = EstornoData?.let { Formatters.JsonDateParser.parse(it) }

    /**
     * Never null here, since DataRegistro is a required string.
     */
    val parsedDataRegistro: Date
        get() = Formatters.JsonDateParser.parse(DataRegistro)
}
