/*
 * Stores ESeguroData rows through a lazily created DAO. active wraps its query in an LCE
 * observable; the other methods return DAO results directly.
 */
package com.sysaro.sistema.database.database

import android.content.Context
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.database.DatabaseHelper
import com.sysaro.sistema.database.dao.DaoESeguroData
import com.sysaro.sistema.database.model.ESeguroData
import io.reactivex.Observable
import java.util.Date

class ESeguroDataDatabase(val context: Context) {
    private val db: DatabaseHelper by lazy { DatabaseHelper.getInstance(context) }
    private val dao: DaoESeguroData by lazy { db.eseguroData() }

    /**
     * Sorting by endDate in descending order means that, among records ending after currentTime,
     * the one ending last is returned. Null means none is active.
     */
    fun active(currentTime: Date = Date()): Observable<LCE<ESeguroData?>> {
        return LCE.createObservable {
            dao.queryBuilder()
                    .orderBy("endDate", false)
                    .where()
                    .gt("endDate", currentTime)
                    .queryForFirst()
        }
    }

    fun create(data: ESeguroData): Int {
        return dao.create(data)
    }

    /**
     * Returns true when the call inserted a new row or changed an existing one.
     */
    fun createOrUpdate(data: ESeguroData): Boolean {
        val status = dao.createOrUpdate(data)
        return status.isCreated || status.isUpdated
    }

    fun delete(data: ESeguroData): Int {
        return dao.delete(data)
    }

    fun findByCiot(ciot: String): ESeguroData? {
        return dao.findByCiot(ciot)
    }
}
