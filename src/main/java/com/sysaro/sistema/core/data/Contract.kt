/*
 * Contract abstraction: implementations supply route municipalities, contratante name,
 * codigoLeitura, id and two flags.
 */
package com.sysaro.sistema.core.data

interface Contract {
    fun origemMunicipio(): String
    fun destinoMunicipio(): String
    fun contratanteNome(): String
    fun codigoLeitura(): String
    fun cancelado(): Boolean
    fun getId(): Int
    val isMeioPagamento: Boolean
}
