/*
 * Drives schema changes between database versions: up hands the versions to each UpgradeMigration
 * in ascending order and down to each DowngradeMigration in descending order. Each migration
 * decides from its position and the two versions whether to act. Subclasses supply the position
 * and the SQL work, while UpgradeMigration and DowngradeMigration supply the range check in
 * execute. A migration that throws stops the loop, and later ones in the list do not run.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cada nova migração deve ser adicionada nos métodos upgradeMigrations() e downgradeMigrations().
 */
public abstract class Migration {

    /**
     * Current schema version; an upgrade to 17 reaches every upgrade migration whose position is
     * 17 or lower.
     */
    public static final int DATABASE_VERSION = 17;

    /**
     * Builds a fresh list on each call and gives every migration the same two versions; going from
     * 1 to 3 lets positions 2 and 3 act.
     */
    public static void up(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        for (UpgradeMigration migration : upgradeMigrations())
            migration.execute(database, connectionSource, oldVersion, newVersion);
    }

    private static List<UpgradeMigration> upgradeMigrations() {
        List<UpgradeMigration> migrations = new ArrayList<>();

        // Ascending order makes each upgrade step run after every lower position in the same pass.
        migrations.add(new UpgradeMigration001());
        migrations.add(new UpgradeMigration002());
        migrations.add(new UpgradeMigration003());
        migrations.add(new UpgradeMigration004());
        migrations.add(new UpgradeMigration005());
        migrations.add(new UpgradeMigration006());
        migrations.add(new UpgradeMigration007());
        migrations.add(new UpgradeMigration008());
        migrations.add(new UpgradeMigration009());
        migrations.add(new UpgradeMigration010());
        migrations.add(new UpgradeMigration011());
        migrations.add(new UpgradeMigration012());
        migrations.add(new UpgradeMigration013());
        migrations.add(new UpgradeMigration014());
        migrations.add(new UpgradeMigration015());
        migrations.add(new UpgradeMigration016());
        migrations.add(new UpgradeMigration017());

        return migrations;
    }

    /**
     * Here oldVersion is the higher number; going from 5 to 3 runs positions 5 and then 4.
     */
    public static void down(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        for (DowngradeMigration migration : downgradeMigrations())
            migration.execute(database, connectionSource, oldVersion, newVersion);
    }

    private static List<DowngradeMigration> downgradeMigrations() {
        List<DowngradeMigration> migrations = new ArrayList<>();

        // Descending order undoes newer changes first; DowngradeMigration007 and 005 alter
        // Contrato, so they must run before DowngradeMigration003 drops that table.
        migrations.add(new DowngradeMigration017());
        migrations.add(new DowngradeMigration016());
        migrations.add(new DowngradeMigration015());
        migrations.add(new DowngradeMigration014());
        migrations.add(new DowngradeMigration013());
        migrations.add(new DowngradeMigration012());
        migrations.add(new DowngradeMigration011());
        migrations.add(new DowngradeMigration010());
        migrations.add(new DowngradeMigration009());
        migrations.add(new DowngradeMigration008());
        migrations.add(new DowngradeMigration007());
        migrations.add(new DowngradeMigration006());
        migrations.add(new DowngradeMigration005());
        migrations.add(new DowngradeMigration004());
        migrations.add(new DowngradeMigration003());
        migrations.add(new DowngradeMigration002());
        migrations.add(new DowngradeMigration001());

        return migrations;
    }

    /**
     * Implemented by the two direct subclasses to gate onExecute on the version range.
     */
    public abstract void execute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException;

    /**
     * Version step this migration belongs to; it also appears in toString.
     */
    protected abstract int getPosition();

    /**
     * Performs the actual schema change and is reached only through execute.
     */
    protected abstract void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException;

    @Override
    public String toString() {
        // For example, "com.sysaro.sistema.database.migration.UpgradeMigration003#3".
        return getClass().getName() + "#" + getPosition();
    }

}
