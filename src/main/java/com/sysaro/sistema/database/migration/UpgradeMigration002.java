/*
 * Fills position 2 of the upgrade sequence and changes nothing when run, so upgrades across
 * version 2 pass straight on.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeMigration002 extends UpgradeMigration {

    @Override
    protected int getPosition() {
        return 2;
    }

    @Override
    protected void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

}
