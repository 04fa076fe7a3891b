/*
 * Drops the four coordinate columns of Contrato that UpgradeMigration008 adds, and reports the
 * same position, 8, so the two steps pair up.
 */
package com.sysaro.sistema.database.migration

import android.database.sqlite.SQLiteDatabase

import com.j256.ormlite.support.ConnectionSource

class DowngradeMigration008 : DowngradeMigration() {
    override fun onExecute(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        val util = TableUtil(db, "Contrato")

        val columnsToDrop = arrayOf("latitudeOrigem",
        "longitudeOrigem",
        "latitudeDestino",
        "longitudeDestino")

        // Each drop is guarded by util.contains, so a column that is already missing is skipped
        // instead of making SQLite raise an error.
        for (column in columnsToDrop) {
            if (util.contains(column)) {
                db.execSQL("ALTER TABLE Contrato DROP COLUMN $column;")
            }
        }
    }
    override fun getPosition(): Int = 8
}
