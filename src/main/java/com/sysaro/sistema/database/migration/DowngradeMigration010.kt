/*
 * Undoes UpgradeMigration010 by dropping its three location-permission columns from Contrato,
 * under the same position, 10.
 */
package com.sysaro.sistema.database.migration

import android.database.sqlite.SQLiteDatabase

import com.j256.ormlite.support.ConnectionSource

class DowngradeMigration010 : DowngradeMigration() {
    override fun onExecute(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        val util = TableUtil(db, "Contrato")

        val columnsToDrop = arrayOf("devePedirPermissaoParaLocalizacao",
            "pediuPermissaoParaLocalizacao",
            "temPermissaoParaLocalizacao")

        // The util.contains check skips columns that are already absent, since DROP COLUMN on a
        // missing name makes SQLite throw and would abort the loop.
        for (column in columnsToDrop) {
            if (util.contains(column)) {
                db.execSQL("ALTER TABLE Contrato DROP COLUMN $column;")
            }
        }
    }
    override fun getPosition(): Int = 10
}
