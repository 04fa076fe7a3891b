/*
 * Adds two ESeguro INT flag columns to Contrato at position 16, matched by DowngradeMigration016.
 */
package com.sysaro.sistema.database.migration

import android.database.sqlite.SQLiteDatabase

import com.j256.ormlite.support.ConnectionSource

class UpgradeMigration016 : UpgradeMigration() {
    override fun onExecute(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        val util = TableUtil(db, "Contrato")

        if (!util.contains("hasPendingESeguro")) {
            // DEFAULT 0 sets the flag to 0 on every existing row. Each column has its own contains
            // check, so a partly applied upgrade completes when the step runs again.
            db.execSQL("ALTER TABLE Contrato ADD COLUMN hasPendingESeguro INT DEFAULT 0;")
        }

        if (!util.contains("hasESeguro")) {
            db.execSQL("ALTER TABLE Contrato ADD COLUMN hasESeguro INT DEFAULT 0;")
        }
    }
    override fun getPosition(): Int = 16
}
