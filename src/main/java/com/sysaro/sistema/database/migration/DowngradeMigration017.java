/*
 * Acts only on a downgrade from version 17 or higher to below 17, making it the first step of any
 * downgrade from the current version; IF EXISTS tolerates a missing table.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Remove tabela ESeguroData.
 */
public class DowngradeMigration017 extends DowngradeMigration {

    @Override
    protected void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS ESeguroData;");
    }

    @Override
    protected int getPosition() {
        return 17;
    }
}
