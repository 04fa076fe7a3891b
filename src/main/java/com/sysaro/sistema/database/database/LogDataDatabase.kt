/*
 * Persists log entries to the database and also acts as a Logger. Every severity helper and log()
 * lead into create, which maps an Android priority to a severity word, stamps the current time
 * both as milliseconds and as formatted text, and inserts one row. all reads entries back newest
 * first, with optional substring filters and a row limit.
 */
package com.sysaro.sistema.database.database

import android.content.Context
import android.util.Log
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.util.Formatters
import com.sysaro.sistema.core.util.Logger
import com.sysaro.sistema.database.DatabaseHelper
import com.sysaro.sistema.database.dao.DaoLogData
import com.sysaro.sistema.database.model.LogData
import io.reactivex.Observable
import timber.log.Timber
import java.util.Date

class LogDataDatabase(val context: Context) : Logger {
    private val db: DatabaseHelper by lazy { DatabaseHelper.getInstance(context) }
    private val dao: DaoLogData by lazy { db.logData() }

    /**
     * Each non-null filter adds AND LIKE %value%, so a tag of "net" also matches "network". A null
     * filter adds nothing, and an empty string matches any non-null value. Rows with a null
     * message are always left out, and limit caps the number of rows after ordering by date.
     */
    fun all(tag: String?, message: String?, severity: String?, limit: Long): Observable<LCE<List<LogData>>> {
        return Observable.create<LCE<List<LogData>>> {
            try {
                // Loading is emitted inside the create block, so it reaches each subscriber just
                // before the query runs.
                it.onNext(LCE.loading())
                val prep = dao.queryBuilder()
                        .limit(limit)
                        .orderBy("date", false)
                        .where()
                        .isNotNull("message")
                        .let { where ->
                            if (tag != null) {
                                where.and().like("tag", "%$tag%")
                            } else where
                        }.let { where ->
                            if (message != null) {
                                where.and().like("message", "%$message%")
                            } else where
                        }.let { where ->
                            if (severity != null) {
                                where.and().like("severity", "%$severity%")
                            } else where
                        }.query()
                it.onNext(LCE.content(prep))
            } catch (e: Exception) {
                Timber.tag(javaClass.name).e(e)
                it.onNext(LCE.error(e))
            } finally {
                it.onComplete()
            }
        }
    }

    fun assert(tag: String, message: String): Boolean {
        return create(Log.ASSERT, tag, message)
    }

    fun create(priority: Int, tag: String, message: String): Boolean {
        val data = LogData()
        // A priority outside the six Android constants, such as 0, is stored as "unexpected".
        data.severity = when (priority) {
            Log.ASSERT -> "assert"
            Log.DEBUG -> "debug"
            Log.ERROR -> "error"
            Log.INFO -> "info"
            Log.VERBOSE -> "verbose"
            Log.WARN -> "warning"
            else -> "unexpected"
        }
        // One Date instance feeds both fields, so the millisecond value and the formatted text
        // always describe the same moment.
        val date = Date()
        data.date = date.time
        data.dateFormatted = Formatters.JsonDateFormat.format(date)
        data.tag = tag
        data.message = message
        // Returns true when the insert reports at least one row written.
        return dao.create(data) > 0
    }

    fun debug(tag: String, message: String): Boolean {
        return create(Log.DEBUG, tag, message)
    }

    fun error(tag: String, message: String): Boolean {
        return create(Log.ERROR, tag, message)
    }

    fun info(tag: String, message: String): Boolean {
        return create(Log.INFO, tag, message)
    }

    /**
     * The Logger entry point ignores whether the insert succeeded.
     */
    override fun log(priority: Int, tag: String, message: String) {
        create(priority, tag, message)
    }

    fun verbose(tag: String, message: String): Boolean {
        return create(Log.VERBOSE, tag, message)
    }

    fun warn(tag: String, message: String): Boolean {
        return create(Log.WARN, tag, message)
    }
}
