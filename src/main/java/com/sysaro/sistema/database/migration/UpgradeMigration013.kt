/*
 * Makes the same change as UpgradeMigration012 but on Transacao, adding read at position 13, which
 * DowngradeMigration013 reverses.
 */
package com.sysaro.sistema.database.migration

import android.database.sqlite.SQLiteDatabase

import com.j256.ormlite.support.ConnectionSource

class UpgradeMigration013 : UpgradeMigration() {
    override fun onExecute(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        val util = TableUtil(db, "Transacao")

        if (!util.contains("read")) {
            // Existing rows take the DEFAULT value 1, and the contains check avoids adding the
            // column twice.
            db.execSQL("ALTER TABLE Transacao ADD COLUMN read INT DEFAULT 1;")
        }
    }
    override fun getPosition(): Int = 13
}
