/*
 * Drops the two ESeguro flag columns from Contrato, undoing UpgradeMigration016 under the same
 * position, 16.
 */
package com.sysaro.sistema.database.migration

import android.database.sqlite.SQLiteDatabase

import com.j256.ormlite.support.ConnectionSource

class DowngradeMigration016 : DowngradeMigration() {
    override fun onExecute(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        val util = TableUtil(db, "Contrato")

        val columnsToDrop = arrayOf("hasPendingESeguro", "hasESeguro")

        // Checking each column on its own lets a partly applied upgrade, with just one flag
        // present, still be reversed.
        for (column in columnsToDrop) {
            if (util.contains(column)) {
                db.execSQL("ALTER TABLE Contrato DROP COLUMN $column;")
            }
        }
    }
    override fun getPosition(): Int = 16
}
