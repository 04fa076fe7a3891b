/*
 * Stores location points through a lazily created DAO. all streams a date-range query as loading,
 * then content or error, then completion. create, createOrUpdate and unsync call the DAO directly.
 */
package com.sysaro.sistema.database.database

import android.content.Context
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.database.DatabaseHelper
import com.sysaro.sistema.database.dao.DaoLocalization
import com.sysaro.sistema.database.model.Localization
import io.reactivex.Observable
import timber.log.Timber
import java.util.Date

class LocalizationDatabase(val context: Context) {
    private val db: DatabaseHelper by lazy { DatabaseHelper.getInstance(context) }
    private val dao: DaoLocalization by lazy { db.localization() }

    fun all(initDate: Date, endDate: Date): Observable<LCE<List<Localization>>> {
        return Observable.create<LCE<List<Localization>>> {
            try {
                it.onNext(LCE.loading())
                val builder = dao.queryBuilder()
                val where = builder.where()
                // The date column is compared against epoch milliseconds taken from Date.time. SQL
                // BETWEEN includes both ends of the range.
                val between = where.between("date", initDate.time, endDate.time)
                val query = between.query()
                it.onNext(LCE.content(query))
            } catch (e: Exception) {
                Timber.tag(javaClass.name).e(e)
                it.onNext(LCE.error(e))
            } finally {
                // Completion runs in finally, so subscribers see the stream end whether the query
                // succeeded or failed.
                it.onComplete()
            }
        }
    }

    fun create(localization: Localization): Int {
        return dao.create(localization)
    }

    fun createOrUpdate(localization: Localization): Boolean {
        val status = dao.createOrUpdate(localization)
        return status.isCreated || status.isUpdated
    }

    fun unsync(): List<Localization> {
        return dao.unsync()
    }
}
