// Stand-in for SQLCipher for Android's Cursor: its native library cannot load on a desktop JVM.
// It hands on to the platform's android.database.Cursor over an SQLite file that is NOT encrypted.
// Only the members DatabaseHelper calls.
package net.sqlcipher;

/**
 * A wrapper class here; the library's Cursor is an interface extending the platform Cursor.
 */
public class Cursor {
    private final android.database.Cursor cursor;

    public Cursor(android.database.Cursor cursor) {
        this.cursor = cursor;
    }

    public int getCount() {
        return cursor.getCount();
    }

    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    public String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    public int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    public int getColumnIndex(String columnName) {
        return cursor.getColumnIndex(columnName);
    }

    public void close() {
        cursor.close();
    }
}
