/*
 * Stores and reads notifications through the shared helper's notification DAO, which is fetched
 * lazily on first use. create merges into a stored row with the same entity id by copying onto it
 * and calling update, so that row keeps its own id. The reads filter on the dataHora timestamp and
 * the visto flag.
 */
package com.sysaro.sistema.database.database

import android.content.Context
import com.sysaro.sistema.database.DatabaseHelper
import com.sysaro.sistema.database.dao.DaoNotificacao
import com.sysaro.sistema.database.model.Notificacao
import java.util.Date

class NotificationDatabase(val context: Context) {

    private val dao: DaoNotificacao by lazy {
        DatabaseHelper.getInstance(context).notificacoes()
    }

    fun create(notificacao: Notificacao): Int {
        // Only notifications whose entityId differs from the literal "unset" are looked up; those
        // equal to it are always inserted as new rows.
        if (notificacao.entityId != "unset") {
            // an already stored notification with the same entity id is updated instead of duplicated
            dao.queryForEntityId(notificacao.entityId)?.let {
                it.copyFrom(notificacao)
                return update(it)
            }
        }
        return dao.create(notificacao)
    }

    fun greaterThan(date: Date): MutableList<Notificacao> {
        // Results are oldest first and strictly after date; a null query result becomes an empty
        // list.
        return dao.queryBuilder().orderBy("dataHora", true).where().gt("dataHora", date).query() ?: mutableListOf<Notificacao>()
    }

    fun isEmpty(): Boolean {
        return dao.queryBuilder().queryForFirst() == null
    }

    fun queryForEntityId(entityId: String): Notificacao? {
        return dao.queryForEntityId(entityId)
    }

    fun queryForId(id: Int): Notificacao? {
        return dao.queryForId(id)
    }

    fun unseenGreaterThanCount(date: Date): Long {
        return dao.queryBuilder().where().gt("dataHora", date).and().eq("visto", false).countOf()
    }

    fun update(notificacao: Notificacao): Int {
        return dao.update(notificacao)
    }
}
