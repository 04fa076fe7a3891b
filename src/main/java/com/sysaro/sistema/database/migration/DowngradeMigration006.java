/*
 * Drops the Localization table when a downgrade goes from version 6 or higher to below 6; IF
 * EXISTS lets it run on databases that never had the table.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class DowngradeMigration006 extends DowngradeMigration {

    @Override
    protected void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS Localization;");
    }

    @Override
    protected int getPosition() {
        return 6;
    }
}
