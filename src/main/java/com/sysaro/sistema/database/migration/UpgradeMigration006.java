/*
 * Upgrade step reporting position 6 that creates the Localization table from its ORMLite-annotated
 * class if it does not exist yet, letting any creation failure reach the caller as SQLException.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.sysaro.sistema.database.model.Localization;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class UpgradeMigration006 extends UpgradeMigration {

	@Override
	protected void onExecute(
			SQLiteDatabase db,
			ConnectionSource cs,
			int oldVersion,
			int newVersion
	) throws SQLException {
		TableUtils.createTableIfNotExists(cs, Localization.class);
	}

	@Override
	protected int getPosition() {
		return 6;
	}

}
