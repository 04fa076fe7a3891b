/*
 * Persists payments over the shared database helper, with the payment DAO opened lazily on first
 * access. Reads list payments by newest release first (dataLiberacao descending). They can be
 * limited to one year, to one contract, or to released payments with a positive balance.
 * saveOrMergePagamento turns a backend payment into a stored row keyed by its external id, merging
 * fresh backend data into a row that already exists.
 */
package com.sysaro.sistema.database.database

import android.content.Context
import com.sysaro.sistema.core.backendModel.PagamentoBackendModel
import com.sysaro.sistema.core.data.Payment
import com.sysaro.sistema.core.datasource.PaymentDataSource
import com.sysaro.sistema.core.extensions.firstMomentOfYear
import com.sysaro.sistema.database.DatabaseHelper
import com.sysaro.sistema.database.dao.DaoPagamento
import com.sysaro.sistema.database.model.Pagamento
import java.util.Date

class PaymentDatabase(val context: Context) : PaymentDataSource {

    private val db: DatabaseHelper by lazy {
        DatabaseHelper.getInstance(context)
    }

    val dao: DaoPagamento by lazy {
        db.pagamentos()
    }

    fun buscaPorExternalId(externalId: String): Pagamento? {
        return dao.buscaPorExternalId(externalId)
    }

    fun create(pagamentos: Collection<Pagamento>): Int {
        return dao.create(pagamentos)
    }

    override fun loadPayments(year: Int?): List<Payment> = dao.queryBuilder().orderBy("dataLiberacao", false).let { query ->
        if (year != null) {
            firstMomentOfYear(Date(), year)?.let {
                query.where().gt("dataLiberacao", it).and().lt("dataLiberacao",
                    firstMomentOfYear(Date(), year + 1)
                )
            }
        }
        query
    }.query().map { it as Payment }

    fun paymentsOfContract(ciotId: Int) =  dao.queryBuilder()
        .orderBy("dataLiberacao", false)
        .where()
        .eq("ciotId", ciotId)
        .query()

    fun paymentsWithDepositAvailable(): List<Payment> {
        val now = Date()
        // A payment counts as available when its release time is already past and saldo is above
        // zero.
        return dao.queryBuilder().where().lt("dataLiberacao", now).and().gt("saldo", 0).query()
    }

    override fun queryForId(id: Int): Payment? = dao.queryForId(id)

    fun saveOrMergePagamento(ciotId: Int, pagamentoBackendModel: PagamentoBackendModel): Pagamento {
        val pagamentos = db.pagamentos()
        var pagamento = pagamentos.buscaPorExternalId(pagamentoBackendModel.id)
        if (pagamento == null) {
            pagamento = Pagamento(ciotId, pagamentoBackendModel)
            pagamentos.create(pagamento)
        } else {
            pagamento.merge(pagamentoBackendModel)
            pagamentos.update(pagamento)
        }
        return pagamento
    }

    fun update(pagamento: Pagamento): Int {
        return dao.update(pagamento)
    }
}
