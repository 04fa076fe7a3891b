/*
 * Drops the Campanha table when a downgrade goes from version 2 or higher to below 2; IF EXISTS
 * keeps the statement from failing when the table is absent.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Remove tabela de Campanhas.
 */
public class DowngradeMigration002 extends DowngradeMigration {

    @Override
    protected void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS Campanha;");
    }

    @Override
    protected int getPosition() {
        return 2;
    }

}
