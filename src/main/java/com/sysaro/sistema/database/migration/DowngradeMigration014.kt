/*
 * Reverses UpgradeMigration014 by dropping entityId and type from Notificacao, using position 14
 * like its upgrade.
 */
package com.sysaro.sistema.database.migration

import android.database.sqlite.SQLiteDatabase

import com.j256.ormlite.support.ConnectionSource

class DowngradeMigration014 : DowngradeMigration() {
    override fun onExecute(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        val util = TableUtil(db, "Notificacao")

        val columnsToDrop = arrayOf("entityId", "type")

        // Each name is checked separately, so if only one of the two columns exists, that one is
        // still dropped and the other is skipped.
        for (column in columnsToDrop) {
            if (util.contains(column)) {
                db.execSQL("ALTER TABLE Notificacao DROP COLUMN $column;")
            }
        }
    }
    override fun getPosition(): Int = 14
}
