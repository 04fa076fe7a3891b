/*
 * Runs a migration on upgrade only when oldVersion < position <= newVersion; going from 2 to 5,
 * positions 3, 4 and 5 act and position 2 does not.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public abstract class UpgradeMigration extends Migration {

    @Override
    public void execute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        if (oldVersion < getPosition() && newVersion >= getPosition()) {
            onExecute(database, connectionSource, oldVersion, newVersion);
        }
    }

}
