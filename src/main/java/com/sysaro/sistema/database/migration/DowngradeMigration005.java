/*
 * Removes Contrato's dataAtualizacao column when a downgrade goes from version 5 or higher to
 * below 5. In the descending downgrade list it runs before DowngradeMigration003, so Contrato
 * still exists when the column is checked and dropped.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class DowngradeMigration005 extends DowngradeMigration {

    @Override
    protected void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        TableUtil contrato = new TableUtil(database, "Contrato");

        // Verifica se a coluna existe antes de fazer o drop.
        if (contrato.contains("dataAtualizacao")) {
            database.execSQL("ALTER TABLE Contrato DROP COLUMN dataAtualizacao;");
        }
    }

    @Override
    protected int getPosition() {
        return 5;
    }
}
