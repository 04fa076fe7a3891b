/*
 * Wraps the scan DAO from the shared database helper. create and update return the DAO's result
 * directly. delete and the per-contract load are exposed as Observables of LCE states, so callers
 * can render loading, content and error.
 */
package com.sysaro.sistema.database.database

import android.content.Context
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.database.DatabaseHelper
import com.sysaro.sistema.database.dao.DaoDigitalizacao
import com.sysaro.sistema.database.model.Digitalizacao
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import timber.log.Timber

class ScanningDatabase(private val context: Context) {

    private val db: DatabaseHelper by lazy {
        DatabaseHelper.getInstance(context)
    }

    private val dao: DaoDigitalizacao by lazy {
        db.digitalizacoes()
    }

    fun create(digitalizacao: Digitalizacao): Int {
        return dao.create(digitalizacao)
    }

    fun delete(digitalizacao: Digitalizacao): Observable<LCE<Int>> {
        return LCE.createObservable {
            dao.delete(digitalizacao)
        }
    }

    fun loadScanningsFromContract(contractId: Int): Observable<LCE<List<Digitalizacao>>> {
        // The work starts on each subscription. It emits loading, then the contract's scans, or a
        // logged LCE error on any exception instead of calling onError. It completes in every case
        // from the finally block.
        return Observable.create(object : ObservableOnSubscribe<LCE<List<Digitalizacao>>> {
            override fun subscribe(emitter: ObservableEmitter<LCE<List<Digitalizacao>>>) {
                try {
                    emitter.onNext(LCE.loading<List<Digitalizacao>>())
                    // buscaPorContratoId runs on whatever thread subscribes, since no scheduler is
                    // set here.
                    val scannings = dao.buscaPorContratoId(contractId)
                    emitter.onNext(LCE.content(scannings))
                } catch (e: Exception) {
                    Timber.tag(this@ScanningDatabase::class.java.name).e(e)
                    emitter.onNext(LCE.error(e))
                } finally {
                    emitter.onComplete()
                }
            }
        })
    }

    fun update(digitalizacao: Digitalizacao): Int {
        return dao.update(digitalizacao)
    }
}
