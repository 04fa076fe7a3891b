/*
 * Adds entityId and type to Notificacao as VARCHAR at position 14. Each is guarded separately, so
 * one can be added when the other already exists.
 */
package com.sysaro.sistema.database.migration

import android.database.sqlite.SQLiteDatabase

import com.j256.ormlite.support.ConnectionSource

class UpgradeMigration014 : UpgradeMigration() {
    override fun onExecute(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        val util = TableUtil(db, "Notificacao")

        if (!util.contains("entityId")) {
            // Existing rows get the string 'unset' instead of NULL, for both columns.
            db.execSQL("ALTER TABLE Notificacao ADD COLUMN entityId VARCHAR DEFAULT 'unset';")
        }


        if (!util.contains("type")) {
            db.execSQL("ALTER TABLE Notificacao ADD COLUMN type VARCHAR DEFAULT 'unset';")
        }
    }
    override fun getPosition(): Int = 14
}
