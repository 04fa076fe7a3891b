/*
 * Holds position 1 for downgrades and does nothing when run; it is reached only when the target
 * version is below 1.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class DowngradeMigration001 extends DowngradeMigration {

    protected int getPosition() {
        return 1;
    }

    protected void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
