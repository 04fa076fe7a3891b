/*
 * Acts only on a downgrade from version 11 or higher to below 11; in descending order it runs
 * before DowngradeMigration002 removes Campanha, and IF EXISTS tolerates a missing table.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Remove tabela de Opções de Campanhas.
 */
public class DowngradeMigration011 extends DowngradeMigration {

    @Override
    protected void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS CampanhaOpcao;");
    }

    @Override
    protected int getPosition() {
        return 11;
    }

}
