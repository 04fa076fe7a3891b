/*
 * Adds contratadoId to Contrato at position 15, which DowngradeMigration015 undoes.
 */
package com.sysaro.sistema.database.migration

import android.database.sqlite.SQLiteDatabase

import com.j256.ormlite.support.ConnectionSource

class UpgradeMigration015 : UpgradeMigration() {
    override fun onExecute(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        val util = TableUtil(db, "Contrato")

        if (!util.contains("contratadoId")) {
            // The DEFAULT fills rows already in the table with 'unset', so none of them holds NULL
            // in this column after the upgrade.
            db.execSQL("ALTER TABLE Contrato ADD COLUMN contratadoId VARCHAR DEFAULT 'unset';")
        }
    }
    override fun getPosition(): Int = 15
}
