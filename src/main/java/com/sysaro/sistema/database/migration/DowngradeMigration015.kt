/*
 * Removes the contratadoId column that UpgradeMigration015 adds to Contrato, at the matching
 * position 15.
 */
package com.sysaro.sistema.database.migration

import android.database.sqlite.SQLiteDatabase

import com.j256.ormlite.support.ConnectionSource

class DowngradeMigration015 : DowngradeMigration() {
    override fun onExecute(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        val util = TableUtil(db, "Contrato")

        val columnsToDrop = arrayOf("contratadoId")

        // The util.contains guard makes the drop a no-op when the column is absent, so the step
        // can run on a table that never gained it.
        for (column in columnsToDrop) {
            if (util.contains(column)) {
                db.execSQL("ALTER TABLE Contrato DROP COLUMN $column;")
            }
        }
    }
    override fun getPosition(): Int = 15
}
