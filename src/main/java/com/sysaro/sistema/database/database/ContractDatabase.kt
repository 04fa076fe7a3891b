/*
 * Wraps the contract DAO from the shared DatabaseHelper and serves as a ContractDataSource. Most
 * methods pass straight through to the DAO. The others build queries on dataAtualizacao,
 * dataFimViagem and dataDeclaracao, comparing against a current time that defaults to now but can
 * be passed in. unreadCount and updateAsync wrap their DAO calls in LCE observables.
 */
package com.sysaro.sistema.database.database

import android.content.Context
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.datasource.ContractDataSource
import com.sysaro.sistema.database.DatabaseHelper
import com.sysaro.sistema.database.dao.DaoContrato
import com.sysaro.sistema.database.model.Contrato
import io.reactivex.Observable
import java.util.Date

class ContractDatabase(val context: Context) : ContractDataSource {
    private val db: DatabaseHelper by lazy { DatabaseHelper.getInstance(context) }
    private val dao: DaoContrato by lazy { db.contratos() }

    fun buscaPorCodigo(codigo: String): Contrato? {
        return dao.buscaPorCodigo(codigo)
    }

    /**
     * Sorts all rows by dataAtualizacao in descending order and loads them. It then picks, in
     * memory, the first row whose date is not null, so rows without a date never win.
     */
    override fun greaterUpdateDate(): Contrato? {
        return dao.queryBuilder()
                .orderBy("dataAtualizacao", false)
                .query()
                .firstOrNull {
                    it.dataAtualizacao != null
                }
    }

    fun buscaPorExternalId(externalId: String): Contrato? {
        return dao.buscaPorExternalId(externalId)
    }

    /**
     * Matches contracts that need a location permission not yet asked for and whose trip ends
     * strictly after currentTime. Returns the first one, or null.
     */
    fun contractToShowMessage(currentTime: Date = Date()): Contrato? {
        return dao.queryBuilder()
                .where()
                .eq("devePedirPermissaoParaLocalizacao", true)
                .and().eq("pediuPermissaoParaLocalizacao", false)
                .and().gt("dataFimViagem", currentTime)
                .queryForFirst()
    }

    /**
     * Every contract whose dataFimViagem is later than currentTime counts as active. There is no
     * limit on the number returned.
     */
    fun contractsActive(currentTime: Date = Date()): List<Contrato> {
        return dao.queryBuilder()
                .where()
                .gt("dataFimViagem", currentTime)
                .query()
    }

    fun create(contrato: Contrato): Int {
        return dao.create(contrato)
    }

    /**
     * A non-empty filter is handed to LIKE on codigo unchanged, with no % added and no row limit.
     * A null or empty filter returns the maxResults newest rows by dataDeclaracao, which is 20 by
     * default.
     */
    fun orderedByDataDeDeclaracao(filter: String?, maxResults: Long = 20L): List<Contrato> {
        return dao.queryBuilder()
                .orderBy("dataDeclaracao", false).let {
                    if (filter != null && filter.isNotEmpty()) {
                        it.where().like("codigo", filter).query()
                    } else it.limit(maxResults).query()
                }
    }

    override fun queryForId(id: Int): Contrato? {
        return dao.queryForId(id)
    }

    fun pendingESeguro(): List<Contrato> {
        return dao.pendingESeguro()
    }

    fun unreadCount(): Observable<LCE<Long>> {
        return LCE.createObservable { dao.unreadCount() }
    }

    fun update(contrato: Contrato): Int {
        return dao.update(contrato)
    }

    fun updateAsync(contrato: Contrato): Observable<LCE<Int>> {
        return LCE.createObservable { dao.update(contrato) }
    }
}
