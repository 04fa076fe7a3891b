package com.sysaro.sistema.database.database

import android.content.Context
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.database.DatabaseHelper
import com.sysaro.sistema.database.dao.DaoDigitalizacao
import com.sysaro.sistema.database.model.Digitalizacao
import h.b.f_2
import h.b.g_2
import h.b.h_2
import o.a.a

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

    /**
     * The delete runs inside LCE.createObservable, and the Int from dao.delete is the value it
     * carries.
     */
    fun delete(digitalizacao: Digitalizacao): f_2<LCE<Int>> {
        return LCE.createObservable {
            dao.delete(digitalizacao)
        }
    }

    fun loadScanningsFromContract(contractId: Int): f_2<LCE<List<Digitalizacao>>> {
        // Loading is emitted before the query. A failure is logged and emitted as LCE.error in
        // place of content. The call in finally runs on both paths.
        return f_2.a(object : h_2<LCE<List<Digitalizacao>>> {
            override fun subscribe(emitter: g_2<LCE<List<Digitalizacao>>>) {
                try {
                    emitter.a(LCE.loading<List<Digitalizacao>>())
                    val scannings = dao.buscaPorContratoId(contractId)
                    emitter.a(LCE.content(scannings))
                } catch (e: Exception) {
                    a.a(this@ScanningDatabase::class.java.name).e(e)
                    emitter.a(LCE.error(e))
                } finally {
                    emitter.a()
                }
            }
        })
    }

    fun update(digitalizacao: Digitalizacao): Int {
        return dao.update(digitalizacao)
    }
}
