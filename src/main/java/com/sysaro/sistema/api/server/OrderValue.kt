/*
 * Creation-date and update-date sort orders, each ascending or descending; toString returns the
 * stored label, not the constant name.
 */
package com.sysaro.sistema.api.server

enum class OrderValue(private val value: String) {
    CREATED_AT_ASC("DataRegistroCrescente"),
    UPDATED_AT_ASC("DataAtualizacaoCrescente"),
    CREATED_AT_DESC("DataRegistroDecrescente"),
    UPDATED_AT_DESC("DataAtualizacaoDecrescente");

    override fun toString(): String {
        return value
    }
}
