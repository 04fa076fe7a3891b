/*
 * Drops Contrato, Pagamento, Transacao and Extrato when a downgrade crosses below version 3, with
 * IF EXISTS tolerating missing tables; Campanha, created in the same upgrade step, is left for
 * DowngradeMigration002.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class DowngradeMigration003 extends DowngradeMigration {

    @Override
    protected void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS Contrato;");
        database.execSQL("DROP TABLE IF EXISTS Pagamento;");
        database.execSQL("DROP TABLE IF EXISTS Transacao;");
        database.execSQL("DROP TABLE IF EXISTS Extrato;");
    }

    @Override
    protected int getPosition() {
        return 3;
    }
}
