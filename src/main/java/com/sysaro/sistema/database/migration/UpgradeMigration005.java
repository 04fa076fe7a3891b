/*
 * Upgrade step reporting position 5 that adds a date column dataAtualizacao to Contrato, skipping
 * the ALTER when TableUtil already reports the column, so a second run changes nothing.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeMigration005 extends UpgradeMigration {

	@Override
	protected void onExecute(
			SQLiteDatabase db,
			ConnectionSource cs,
			int oldVersion,
			int newVersion
	) {
		TableUtil contratoTable = new TableUtil(db, "Contrato");
		if (!contratoTable.contains("dataAtualizacao"))
			db.execSQL("ALTER TABLE Contrato ADD COLUMN dataAtualizacao date;");
	}

	@Override
	protected int getPosition() {
		return 5;
	}

}
