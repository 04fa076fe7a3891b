/*
 * Adds the three location-permission columns to Contrato as INT, under position 10, which
 * DowngradeMigration010 drops again.
 */
package com.sysaro.sistema.database.migration

import android.database.sqlite.SQLiteDatabase

import com.j256.ormlite.support.ConnectionSource

class UpgradeMigration010 : UpgradeMigration() {
    override fun onExecute(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        val util = TableUtil(db, "Contrato")

        val columnsToCreate = arrayOf("devePedirPermissaoParaLocalizacao",
            "pediuPermissaoParaLocalizacao",
            "temPermissaoParaLocalizacao")

        for (column in columnsToCreate) {
            // Columns that util.contains already reports are skipped. The rest are added without a
            // default, so existing rows hold NULL, not 0.
            if (!util.contains(column)) {
                db.execSQL("ALTER TABLE Contrato ADD COLUMN $column INT;")
            }
        }
    }
    override fun getPosition(): Int = 10
}
