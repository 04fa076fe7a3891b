/*
 * Runs a migration on downgrade only when newVersion < position <= oldVersion; going from 5 to 2,
 * positions 5, 4 and 3 undo their changes while position 2 keeps its own.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public abstract class DowngradeMigration extends Migration {

    public void execute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        if (newVersion < getPosition() && oldVersion >= getPosition()) {
            onExecute(database, connectionSource, oldVersion, newVersion);
        }
    }

}
