package com.sysaro.sistema.legacy

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.sysaro.sistema.core.NextActivity
import com.sysaro.sistema.database.database.UserDatabase
import com.sysaro.sistema.preferences.GlobalPreferences
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.util.NotificationUtil

/**
 * Another app's way to the driver's "usuario" row, for the default CPF. Only an app the driver
 * authorised gets it; an app not yet known waits for the driver's evaluation in
 * IntegradoresActivity, reached through a notification. Nothing is written through it.
 */
class IntegradoresProvider : ContentProvider() {

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val context = context!!
        val cpf = UserPreferences(context).defaultCPF
        val integradores = Integradores(cpf, context)
        try {
            val id = callingPackage
            if (integradores.estaAutorizado(id)) {
                return UserDatabase(context).motorista(cpf, selectionArgs, projection ?: emptyArray(), sortOrder ?: "")
            }
            if (!integradores.estaBloqueado(id) && !integradores.emAutorizacao(id)) {
                integradores.aguardarAutorizacao(id)
                GlobalPreferences(context).setNextActivity(NextActivity(cpf, NextActivity.INTEGRADORES))
                NotificationUtil.novoIntegradorCadastrado(context)
            }
            return null
        } finally {
            integradores.close()
        }
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
