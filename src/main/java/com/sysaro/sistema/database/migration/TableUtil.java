package com.sysaro.sistema.database.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TableUtil {

    private final SQLiteDatabase _db;
    private final String _tableName;

    /**
     * Filled once by fetch; columns added or dropped later are not seen by this instance, so a
     * fresh TableUtil is needed after an ALTER.
     */
    private final List<String> _columns;
    private boolean _fetched = false;

    public TableUtil(SQLiteDatabase database, String tableName) {
        _db = database;
        _tableName = tableName;

        _columns = new ArrayList<>();
    }

    private void fetch() {
        Cursor cursor = _db.rawQuery(String.format("PRAGMA table_info(%1s);", _tableName), new String[]{});

        // Index 1 of each table_info row is the column name; a missing table yields no rows, so
        // contains returns false.
        while (cursor.moveToNext())
            _columns.add(cursor.getString(1));

        cursor.close();

        _fetched = true;
    }

    public List<String> columns() {
        if (!_fetched) fetch();
        return _columns;
    }

    public boolean contains(String column) {
        return columns().contains(column);
    }

}
