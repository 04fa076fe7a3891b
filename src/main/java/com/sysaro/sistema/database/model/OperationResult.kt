/*
 * Immutable record of one operation with its date and value, each also kept as display text; a
 * reversal flag with date and reason; and a read flag.
 */
package com.sysaro.sistema.database.model

import java.util.Date

data class OperationResult (
        val _id: Int,
        val date: Date,
        val dateFormatted: String,
        val ciotId: Int,
        val contract: String,
        val operationType: String,
        val value: Double,
        val valueFormatted: String,
        val municipio: String?,
        val type: OperationResultType,
        val reversed: Boolean,
        val reversedDate: String,
        val reversedReason: String,
        val read: Boolean
){
    /**
     * True only for PAYMENT; every TRANSACTION counts as not income.
     */
    fun income(): Boolean = type == OperationResultType.PAYMENT
}
