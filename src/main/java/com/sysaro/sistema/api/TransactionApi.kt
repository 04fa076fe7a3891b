/*
 * Loads transactions from local data sources as LCE streams built with Observable.create. Each
 * stream emits loading, then either content or an error that is logged with Timber, and completes
 * in finally. Failures therefore arrive as LCE values rather than through onError.
 */
package com.sysaro.sistema.api

import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.data.Transaction
import com.sysaro.sistema.core.datasource.ContractDataSource
import com.sysaro.sistema.core.datasource.TransactionDataSource
import com.sysaro.sistema.database.model.Contrato

import io.reactivex.Observable

import kotlin.Pair

import timber.log.Timber

class TransactionApi(private val contractDataSource: ContractDataSource,
                     private val dataSource: TransactionDataSource) {

    /**
     * Loading comes first, then either the pair or one error. emitter.onComplete() in finally runs on both
     * paths.
     */
    fun loadTransactionWithContractFromDatabase(id: Int): Observable<LCE<Pair<Transaction, Contrato>>> = Observable.create<LCE<Pair<Transaction, Contrato>>> { emitter ->
        try {
            emitter.onNext(LCE.loading())

            // A null result from either lookup throws at !!, and the catch turns that into an LCE
            // error. The contract is found through the transaction's ciotId.
            val transaction = dataSource.queryForId(id)!!
            val contract = contractDataSource.queryForId(transaction.ciotId)!!

            emitter.onNext(LCE.content(Pair(transaction, contract)))
        } catch (e: Exception) {
            Timber.tag(javaClass.name).e(e)
            emitter.onNext(LCE.error<Pair<Transaction, Contrato>>(e))
        } finally {
            emitter.onComplete()
        }
    }

    fun loadTransactionsFromDatabase(year: Int?): Observable<LCE<List<Transaction>>> = Observable.create<LCE<List<Transaction>>> { emitter ->
        try {
            // Loading is emitted before the query, so subscribers see it even when the query
            // throws.
            emitter.onNext(LCE.loading())
            emitter.onNext(LCE.content(dataSource.loadTransactions(year)))
        } catch (e: Exception) {
            Timber.tag(javaClass.name).e(e)
            emitter.onNext(LCE.error<List<Transaction>>(e))
        } finally {
            emitter.onComplete()
        }
    }
}
