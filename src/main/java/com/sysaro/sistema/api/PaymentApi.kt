/*
 * Reads payments and their contracts from local data sources, with no network check. Each method,
 * once subscribed, emits loading, then content or error, then completes. Exceptions are caught and
 * sent as error items, never through onError.
 */
package com.sysaro.sistema.api

import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.data.Payment
import com.sysaro.sistema.core.datasource.ContractDataSource
import com.sysaro.sistema.core.datasource.PaymentDataSource
import com.sysaro.sistema.database.model.Contrato
import io.reactivex.Observable
import timber.log.Timber

class PaymentApi(private val contractDataSource: ContractDataSource, private val dataSource: PaymentDataSource) {

    fun loadActivePaymentsFromDatabase(year: Int?): Observable<LCE<List<Payment>>> {
        return Observable.create {
            try {
                it.onNext(LCE.loading())
                // A payment is kept only if its ciotId finds a contract that is not cancelled. A
                // payment whose contract is missing is dropped as well.
                val payments = dataSource.loadPayments(year).filter { payment ->
                    val ciot = contractDataSource.queryForId(payment.ciotId)
                    return@filter ciot != null && !ciot.isCancelado
                }
                it.onNext(LCE.content(payments))
            } catch (ex: Exception) {
                Timber.tag(javaClass.name).e(ex)
                it.onNext(LCE.error(ex))
            } finally {
                // The finally block completes the stream after both the content path and the error
                // path.
                it.onComplete()
            }
        }
    }


    fun loadPaymentWithContractFromDatabase(id: Int): Observable<LCE<Pair<Payment?, Contrato?>>> {
        return Observable.create {
            try {
                it.onNext(LCE.loading())
                // The !! turns an unknown id into an exception that is emitted as an error item.
                // The contract may still be null in the pair.
                val payment = dataSource.queryForId(id)!!
                val contract = contractDataSource.queryForId(payment.ciotId)
                it.onNext(LCE.content(Pair(payment, contract)))
            } catch (ex: Exception) {
                Timber.tag(javaClass.name).e(ex)
                it.onNext(LCE.error(ex))
            } finally {
                it.onComplete()
            }
        }
    }

}
