package com.sysaro.sistema.api.model

import com.sysaro.sistema.core.util.DateUtils
import com.sysaro.sistema.core.util.Formatters

import java.util.ArrayList
import java.util.Date

/**
 * The raw deadline text is kept, and parsing happens on each call, so the fallback is computed
 * anew every time.
 */
data class CampanhaBackendModel(
    val entityId: String,
    val title: String,
    val message: String,
    val responderAte: String?,
    val opcoes: List<CampanhaOpcaoBackendModel>?
) {
    // Falls back to seven days from now when the deadline is missing or unparseable
    val parsedResponderAte: Date get() {
        return (responderAte?.let { Formatters.JsonDateParser.parse(it) }) ?: DateUtils.dateAfterDays(7)
    }
}

/**
 * Returns a new mutable list, so changes to it never touch the input list.
 */
fun arrayListFromJson(list: List<CampanhaOpcaoBackendModel>): ArrayList<CampanhaOpcaoBackendModel> {
    return ArrayList(list)
}
