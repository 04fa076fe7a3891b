/*
 * Upgrade step reporting position 9 that creates the LogData table from its ORMLite-annotated
 * class when the table is missing; an existing table is left untouched and errors propagate as
 * SQLException.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.sysaro.sistema.database.model.LogData;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class UpgradeMigration009 extends UpgradeMigration {

	@Override
	protected void onExecute(
			SQLiteDatabase db,
			ConnectionSource cs,
			int oldVersion,
			int newVersion
	) throws SQLException {
		TableUtils.createTableIfNotExists(cs, LogData.class);
	}

	@Override
	protected int getPosition() {
		return 9;
	}

}
