package com.sysaro.sistema.api.model

import com.sysaro.sistema.core.util.Formatters
import java.util.Date

/**
 * parsedDate parses date again on every read; the result is never cached.
 */
data class MensagemBackendModel(
    /** Id da entidade **/
    val entityId: String,

    /** Data da mensagem, em string **/
    val date: String,

    /** Tipo da mensagem **/
    val type: String,

    /** Mensagem enviada **/
    val message: String
) {

    /** Converte a data [date], para o tipo data **/
    val parsedDate: Date
        get() = Formatters.JsonDateParser.parse(this.date)
}
