/*
 * Removes Contrato's dataFimViagem column when a downgrade goes from version 7 or higher to below
 * 7. It runs ahead of DowngradeMigration003 in the descending list, so Contrato is still present
 * for the check and the drop.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class DowngradeMigration007 extends DowngradeMigration {

    @Override
    protected void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        TableUtil contrato = new TableUtil(database, "Contrato");

        // Verifica se a coluna existe antes de fazer o drop.
        if (contrato.contains("dataFimViagem")) {
            database.execSQL("ALTER TABLE Contrato DROP COLUMN dataFimViagem;");
        }
    }

    @Override
    protected int getPosition() {
        return 7;
    }
}
