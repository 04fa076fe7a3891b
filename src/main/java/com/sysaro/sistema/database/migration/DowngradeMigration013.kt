/*
 * Mirrors UpgradeMigration013 by removing the read column from Transacao rather than Contrato,
 * under position 13.
 */
package com.sysaro.sistema.database.migration

import android.database.sqlite.SQLiteDatabase

import com.j256.ormlite.support.ConnectionSource

class DowngradeMigration013 : DowngradeMigration() {
    override fun onExecute(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        val util = TableUtil(db, "Transacao")

        val columnsToDrop = arrayOf("read")

        // Only a column that util.contains reports is dropped, so repeating the step does not hit
        // a missing-column error.
        for (column in columnsToDrop) {
            if (util.contains(column)) {
                db.execSQL("ALTER TABLE Transacao DROP COLUMN $column;")
            }
        }
    }
    override fun getPosition(): Int = 13
}
