package com.sysaro.sistema.core.datasource

import com.sysaro.sistema.core.data.Transaction

interface TransactionDataSource {
    /**
     * Unlike PaymentDataSource, the result and the list elements are non-null.
     */
    fun queryForId(externalId: Int): Transaction
    fun loadTransactions(ciotId: Int?): List<Transaction>
}
