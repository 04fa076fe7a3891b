/*
 * Adds four REAL coordinate columns to Contrato for origin and destination, at position 8.
 * DowngradeMigration008 removes the same names.
 */
package com.sysaro.sistema.database.migration

import android.database.sqlite.SQLiteDatabase

import com.j256.ormlite.support.ConnectionSource

class UpgradeMigration008 : UpgradeMigration() {
    override fun onExecute(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        val util = TableUtil(db, "Contrato")

        val columnsToCreate = arrayOf("latitudeOrigem",
        "longitudeOrigem",
        "latitudeDestino",
        "longitudeDestino")

        for (column in columnsToCreate) {
            if (!util.contains(column)) {
                // With no DEFAULT, existing rows read NULL in the new columns. The contains guard
                // avoids SQLite's duplicate-column error when the step runs again.
                db.execSQL("ALTER TABLE Contrato ADD COLUMN $column REAL;")
            }
        }
    }
    override fun getPosition(): Int = 8
}
