/*
 * Upgrade step reporting position 4: adds an integer digitalizavel column to Contrato and creates
 * the Digitalizacao table, each only when absent, so a repeated run leaves the schema unchanged.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.sysaro.sistema.database.model.Digitalizacao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class UpgradeMigration004 extends UpgradeMigration {

	@Override
	protected void onExecute(
			SQLiteDatabase db,
			ConnectionSource cs,
			int oldVersion,
			int newVersion
	) throws SQLException {
		TableUtil contratoTable = new TableUtil(db, "Contrato");
		// SQLite rejects ADD COLUMN for a name that already exists, hence the check first.
		if (!contratoTable.contains("digitalizavel"))
			db.execSQL("ALTER TABLE Contrato ADD COLUMN digitalizavel int;");
		TableUtils.createTableIfNotExists(cs, Digitalizacao.class);
	}

	@Override
	protected int getPosition() {
		return 4;
	}
}
