/*
 * Upgrade step reporting position 7 that adds a date column dataFimViagem to Contrato only when
 * TableUtil does not already report it, so running it again leaves Contrato as is.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeMigration007 extends UpgradeMigration {

	@Override
	protected void onExecute(
			SQLiteDatabase db,
			ConnectionSource cs,
			int oldVersion,
			int newVersion
	) {
		TableUtil contratoTable = new TableUtil(db, "Contrato");
		if (!contratoTable.contains("dataFimViagem"))
			db.execSQL("ALTER TABLE Contrato ADD COLUMN dataFimViagem date;");
	}

	@Override
	protected int getPosition() {
		return 7;
	}

}
