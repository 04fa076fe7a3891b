/*
 * Acts only on a downgrade from version 9 or higher to below 9, and IF EXISTS lets the drop
 * succeed when the table was never created.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Remove tabela LogData.
 */
public class DowngradeMigration009 extends DowngradeMigration {

    @Override
    protected void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS LogData;");
    }

    @Override
    protected int getPosition() {
        return 9;
    }

}
