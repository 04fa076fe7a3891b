package com.sysaro.sistema.api

import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.data.Transaction
import com.sysaro.sistema.core.datasource.ContractDataSource
import com.sysaro.sistema.core.datasource.TransactionDataSource
import com.sysaro.sistema.database.model.Contrato

import h.b.f_2

import j.k_2

import o.a.a

class TransactionApi(private val contractDataSource: ContractDataSource,
                     private val dataSource: TransactionDataSource) {

    /**
     * Loading comes first, then either the pair or one error. emitter.a() in finally runs on both
     * paths.
     */
    fun loadTransactionWithContractFromDatabase(id: Int): f_2<LCE<k_2<Transaction, Contrato>>> = f_2.a<LCE<k_2<Transaction, Contrato>>> { emitter ->
        try {
            emitter.a(LCE.loading())

            // An id with no transaction throws NullPointerException, which is caught and emitted
            // as an error.
            val transaction = dataSource.queryForId(id)!!
            val contract = contractDataSource.queryForId(transaction.ciotId)

            emitter.a(LCE.content(k_2(transaction, contract)))
        } catch (e: Exception) {
            a.a(javaClass.name).e(e)
            emitter.a(LCE.error<k_2<Transaction, Contrato>>(e))
        } finally {
            emitter.a()
        }
    }

    /**
     * year may be null and is passed to loadTransactions unchanged.
     */
    fun loadTransactionsFromDatabase(year: Int?): f_2<LCE<List<Transaction>>> = f_2.a<LCE<List<Transaction>>> { emitter ->
        try {
            emitter.a(LCE.loading())
            emitter.a(LCE.content(dataSource.loadTransactions(year)))
        } catch (e: Exception) {
            a.a(javaClass.name).e(e)
            emitter.a(LCE.error<List<Transaction>>(e))
        } finally {
            emitter.a()
        }
    }
}
