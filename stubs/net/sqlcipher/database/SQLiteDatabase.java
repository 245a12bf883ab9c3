// Stand-in for SQLCipher for Android's SQLiteDatabase: its native library cannot load on a desktop
// JVM. It hands on to the platform's android.database.sqlite.SQLiteDatabase, so the file is NOT
// encrypted. Only the members DatabaseHelper calls.
package net.sqlcipher.database;

import android.content.ContentValues;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {
    /** Passed through to the open helper's constructor; this stand-in makes no use of it. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    /**
     * Instances come only from the open helper here; the library can also open databases through
     * static methods.
     */
    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new Cursor(database.rawQuery(sql, selectionArgs));
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public void close() {
        database.close();
    }
}
