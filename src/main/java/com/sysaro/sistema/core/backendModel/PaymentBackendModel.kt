/*
 * Holds a payment record with its dates kept as raw strings, and turns two of them into Date
 * values on request through the shared JSON date parser.
 */
package com.sysaro.sistema.core.backendModel

import com.sysaro.sistema.core.util.Formatters
import java.util.Date

data class PaymentBackendModel(
    val Id: String,
    val Tipo: Int,
    val DataRegistro: String,
    val DataAtualizacao: String,
    val DataLiberacao: String,
    val Valor: Double,
    val Saldo: Double,
    val Categoria: Int,
    val CancelamentoData: String?,
    val CancelamentoMotivo: String?,
    val InstituicaoBancaria: String?,
    val AgenciaBancaria: String?,
    val ContaBancaria: String?
) {

    /**
     * Returns null without calling the parser when CancelamentoData is null.
     */
    val parsedCancelamentoData: Date?
        get() = CancelamentoData?.let { Formatters.JsonDateParser.parse(it) }

    /**
     * Each read parses again, because nothing is cached.
     */
    val parsedDataLiberacao: Date
        get() = Formatters.JsonDateParser.parse(DataLiberacao)
}
