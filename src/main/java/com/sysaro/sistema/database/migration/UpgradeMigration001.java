/*
 * Adds an integer visto column to Notificacao that defaults to 0, then marks every row already
 * stored as 1, so only rows inserted afterwards start at 0.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeMigration001 extends UpgradeMigration {

    @Override
    protected void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        TableUtil notificacao = new TableUtil(database, "Notificacao");

        // Returning early when the column exists lets the step rerun without ALTER failing on a
        // duplicate column.
        if (notificacao.contains("visto")) return;

        database.execSQL("ALTER TABLE `Notificacao` ADD COLUMN visto INTEGER DEFAULT 0;");
        database.execSQL("UPDATE `Notificacao` SET visto = 1;");
    }

    @Override
    protected int getPosition() {
        return 1;
    }

}
