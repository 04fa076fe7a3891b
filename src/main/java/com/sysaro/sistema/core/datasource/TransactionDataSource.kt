package com.sysaro.sistema.core.datasource

import com.sysaro.sistema.core.data.Transaction

interface TransactionDataSource {
    /**
     * As in PaymentDataSource, queryForId returns null on no match.
     */
    fun queryForId(externalId: Int): Transaction?
    fun loadTransactions(ciotId: Int?): List<Transaction>
}
