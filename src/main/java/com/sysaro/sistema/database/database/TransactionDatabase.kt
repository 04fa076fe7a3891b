/*
 * Persists transactions over the shared helper's transaction DAO and also serves as the
 * TransactionDataSource. Single inserts go through create, which upserts by external id, while the
 * bulk create inserts the collection as given. Listings are ordered by dataRegistro, newest first.
 * markAsRead and unreadCount wrap their work in LCE observables.
 */
package com.sysaro.sistema.database.database

import android.content.Context
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.data.Transaction
import com.sysaro.sistema.core.datasource.TransactionDataSource
import com.sysaro.sistema.core.extensions.firstMomentOfYear
import com.sysaro.sistema.database.DatabaseHelper
import com.sysaro.sistema.database.dao.DaoTransacao
import com.sysaro.sistema.database.model.Transacao
import io.reactivex.Observable
import java.util.Date

class TransactionDatabase(val context: Context) : TransactionDataSource {

    val dao: DaoTransacao by lazy {
        DatabaseHelper.getInstance(context).transacoes()
    }

    fun buscaPorExternalId(externalId: String): Transacao? {
        return dao.buscaPorExternalId(externalId)
    }

    fun create(transacao: Transacao): Int {
        // When a row with the same external id exists, its id is copied onto the incoming object,
        // so update overwrites that row instead of adding a duplicate.
        val transacaoExistente = buscaPorExternalId(transacao.getExternalId())
        if (transacaoExistente != null) {
            transacao.id = transacaoExistente.id
            return dao.update(transacao)
        }
        return dao.create(transacao)
    }

    override fun loadTransactions(year: Int?): List<Transaction> = dao.queryBuilder().orderBy("dataRegistro", false).let { query ->
        if (year != null) {
            firstMomentOfYear(Date(), year)?.let {
                query.where().gt("dataRegistro", it).and().lt("dataRegistro",
                    firstMomentOfYear(Date(), year + 1)
                )
            }
        }
        query
    }.query().map { it as Transaction }

    fun markAsRead(transactionId: Int): Observable<LCE<Int>> = LCE.createObservable {
        val transacao = queryForId(transactionId) as Transacao
        transacao.setRead()
        update(transacao)
    }

    override fun queryForId(id: Int): Transaction? = dao.queryForId(id)

    fun transactionsFromContract(ciotId: Int, fromDate: Date): MutableList<Transacao> = dao.queryBuilder().orderBy("dataRegistro", false).where().let { query ->
        if (ciotId != 0) {
            query.eq("ciotId", ciotId)
        } else {
            query.gt("dataRegistro", fromDate)
        }
    }.query()

    fun unreadCount(): Observable<LCE<Long>> {
        return LCE.createObservable {
            dao.unreadCount()
        }
    }

    fun update(transacao: Transacao): Int {
        return dao.update(transacao)
    }

    fun create(transacoes: Collection<Transacao>): Int {
        return dao.create(transacoes)
    }
}
