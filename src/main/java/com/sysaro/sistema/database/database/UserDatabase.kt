/*
 * Stores users over the shared helper, reached two ways: the DAO for Usuario rows and the helper's
 * raw query for a Cursor. The UserDataSource methods handle only Usuario instances, and
 * buildUserWithCpf creates one without saving it.
 */
package com.sysaro.sistema.database.database

import android.content.Context
import android.database.Cursor
import com.sysaro.sistema.core.data.User
import com.sysaro.sistema.core.datasource.UserDataSource
import com.sysaro.sistema.database.DatabaseHelper
import com.sysaro.sistema.database.dao.DaoUsuario
import com.sysaro.sistema.database.model.Usuario
import timber.log.Timber

class UserDatabase(val context: Context) : UserDataSource {

    private val db: DatabaseHelper by lazy {
        DatabaseHelper.getInstance(context)
    }

    private val dao: DaoUsuario by lazy {
        DatabaseHelper.getInstance(context).usuarios()
    }

    override fun buildUserWithCpf(cpf: String): User {
        return Usuario(cpf)
    }

    override fun createOrUpdate(user: User): Boolean {
        if (user is Usuario) {
            val status = dao.createOrUpdate(user)
            // The result is true only when the DAO reports a row created or updated; a status with
            // neither, or a user that is not a Usuario, yields false.
            if (status.isCreated || status.isUpdated) {
                return true
            }
        } else {
            Timber.tag(UserDatabase::class.java.name).e("Called createOrUpdate without user being a Usuario class")
        }
        return false
    }

    fun motorista(cpf: String, selection: Array<String>?, projection: Array<String>, sortOrder: String): Cursor? {
        var cursor: Cursor? = null
        // The raw query on the usuario table matches id against cpf and runs only when selection
        // is non-null and non-empty and projection is non-empty; otherwise null is returned.
        if (selection != null && selection.isNotEmpty() && projection.isNotEmpty()) {
            cursor = db.query(
                "usuario",
                projection,
                "id = ?",
                arrayOf(cpf),
                null,
                null,
                sortOrder
            )
        }

        return cursor
    }

    override fun queryForId(id: String): Usuario? = dao.queryForId(id)
}
