/*
 * Drops the Digitalizacao table when a downgrade goes from version 4 or higher to below 4; IF
 * EXISTS keeps the statement from failing on databases where the table was never created.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class DowngradeMigration004 extends DowngradeMigration {

    @Override
    protected void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS Digitalizacao;");

        TableUtil tableUtil = new TableUtil(database, "Contrato");

        if (tableUtil.contains("digitalizavel")) {
            // TODO: DAQUI NÃO TEM VOLTA!
        }
    }

    @Override
    protected int getPosition() {
        return 4;
    }

}
