/*
 * Wraps an encrypted SQLite database, opened through SQLCipher, for a caller that passes table
 * names, column lists and rows as JSON strings. setPassword opens one connection into the shared
 * database field; the table methods then use that field, and most of them return an empty result
 * or do nothing while it is null. Column lists arrive as JSON string arrays and rows as arrays of
 * arrays, parsed by stringToKeys and stringToValues, and every column is created as text. Table
 * and column names are wrapped by quoteIdentifier, while values are either bound as parameters or
 * escaped with DatabaseUtils.sqlEscapeString. Transactions are run with explicit begin, commit and
 * rollback statements.
 */
package com.unity3d.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.json.JSONArray;

public class DatabaseHelper extends SQLiteOpenHelper 
{
     /**
      * The single open connection shared by every method; null until setPassword runs and again
      * after databaseClose.
      */
     SQLiteDatabase database = null;
     /**
      * Fallback column pair, filled once on first need and then returned by reference from
      * stringToKeys, so callers share this same list.
      */
     List<String> defaultKeys = new ArrayList<String>();

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version); 
    }

    /**
     * No schema is created here; tables are made on demand through tableCreate.
     */
    @Override
    public void onCreate(SQLiteDatabase db){
        //输出当前类名+当前方法名+db对象
        Log.d("Unity","DatabaseHelper onCreate=" + db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //输出当前类名+当前方法名+db对象
        Log.d("Unity","DatabaseHelper onUpgrade=" + db);
    }

    /**
     * Parses a JSON string array such as ["a","b"] into a list. An empty string, or any parse
     * failure (even after some items were read), returns the shared default list ["key","value"]
     * instead.
     */
    List<String> stringToKeys(String strKeys)
    {
        List<String> keys = new ArrayList<String>();
        if(strKeys.isEmpty() == false)
        {
            try
            {
                //[a,b,c]
                JSONArray jsonArray = new JSONArray(strKeys);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String key = jsonArray.getString(i);
                    keys.add(key);
                }
                return keys;
            }catch (Exception e)
            {

            }
        }

        if(defaultKeys.size() <= 0)
        {
            defaultKeys.add("key");
            defaultKeys.add("value");
        }

        return defaultKeys;
    }
    /**
     * Parses a JSON array of arrays such as [["a","b"],["c","d"]] into rows. A row is added only
     * once all its items are read, so on a failure the rows finished so far are returned:
     * [["a","b"],"x"] yields just [["a","b"]].
     */
    List<List<String>> stringToValues(String strValues)
    {
        //[[a,b],[c,d]]
        List<List<String>>listValues=new ArrayList<List<String>>();
        try
        {
            JSONArray jsonArray = new JSONArray(strValues);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                List<String> list = new ArrayList<String>();
                JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                for (int j = 0; j < jsonArray1.length(); j++)
                {
                    String value = jsonArray1.getString(j);
                    list.add(value);
                }
                listValues.add(list);
            }
        }catch (Exception e)
        {

        }
        return listValues;
    }

    /**
     * Opens the database with the given password only when no connection is held; a later call
     * with another password is ignored until databaseClose clears the field.
     */
    public void setPassword(String password)
    {
        if(database == null)
        {
            database = getWritableDatabase(password);
        }
    }

    public void databaseClose()
    {
        if(database != null)
        {
            database.close();
        }
        database = null;
    }
    /**
     * Lists the names of all tables from sqlite_master; errors are swallowed, so the list may be
     * partial or empty.
     */
    public List<String> databaseGetAllTable()
    {
        List<String> listTable = new ArrayList<String>();
        if(database == null)
            return listTable;

        try {
            String sql = "select name from sqlite_master where type ='table'";
            Log("Unity","databaseGetAllTable=" + sql);
            Cursor c = database.rawQuery(sql, null);

            if(c != null)
            {
                while (c.moveToNext())
                {
                    String name = c.getString(0);
                    listTable.add(name);
                }
                c.close();
            }

        } catch (Exception e) {
        }
        return listTable;
    }
    /**
     * Drops each table found by databaseGetAllTable, one statement per table.
     */
    public  void databaseDropAllTable()
    {
        Log("Unity","databaseDropAllTable=");
        List<String> listTable = databaseGetAllTable();
        for (int i = 0; i <listTable.size();i++)
        {
            String table = listTable.get(i);
            tableDrop(table);
        }
    }
    /**
     * The name is bound as a parameter, and the count query returns one row, so a count above zero
     * means the table exists.
     */
    public boolean tableIsExist(String table)
    {
        if(database == null)
            return false;

        if(table == null)
            return false;
        boolean result = false;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            Cursor c = database.rawQuery(sql, new String[]{table});
            if(c != null)
            {
                if(c.moveToNext())
                {
                    if(c.getInt(0) > 0)
                        result = true;
                }
                c.close();
            }
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Builds one text column per key; for table t and keys ["a","b"] the statement is create table
     * if not exists "t"("a" text,"b" text). An empty or unparseable key string gives the columns
     * key and value.
     */
    public void tableCreate(String table, String strKeys)
    {
        if(database == null)
            return;

        String sql="create table if not exists " + quoteIdentifier(table);
        List<String> listKeys = stringToKeys(strKeys);
        sql += "(";
        for (int i = 0; i < listKeys.size(); i++)
        {
            String key = listKeys.get(i);
            sql += quoteIdentifier(key)+" text";
            if(i < listKeys.size() - 1)
                sql += ",";
        }
        sql += ")";
        Log("Unity","tableCreate=" + sql);
        database.execSQL(sql);
    }
    public void tableDrop(String table)
    {
        if(database == null)
            return;

        String sql = "drop table if exists "+quoteIdentifier(table);
        Log("Unity","tableDrop=" + sql);
        database.execSQL(sql);
    }
    public void tableRemoveAll(String table)
    {
        if(database == null)
            return;

        String sql = "delete from " + quoteIdentifier(table);
        Log("Unity","tableRemoveAll=" + sql);
        database.execSQL(sql);
    }
    public List<String> tableGetKeys(String table)
    {
        List<String> listKeys = new ArrayList<String>();
        if(database == null)
            return listKeys;

        try {
            String sql = "PRAGMA table_info("+quoteIdentifier(table)+")";
            Log("Unity","tableGetKeys=" + sql);
            Cursor c = database.rawQuery(sql, null);
            if(c != null)
            {
                while (c.moveToNext()) {
                    String key = c.getString(1);
                    listKeys.add(key);
                }
                c.close();
            }

        } catch (Exception e) {
        }
        return listKeys;
    }
    public boolean tableIsKeyExists(String table,String key)
    {
        if(database == null)
            return false;

        boolean result = false;
        try {
            // The key counts as present if the table has a column of that name, in any case.
            String sql = "select * from pragma_table_info(?) where name = ? collate nocase";
            Log("Unity","tableIsKeyExists=" + sql);
            Cursor c = database.rawQuery(sql, new String[]{table, key});
            if(c != null)
            {
                if(c.moveToNext())
                {
                    result = true;
                }
                c.close();
            }

        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Checking first keeps a second alter table from adding a column that already exists.
     */
    public void tableAddKey(String table,String key)
    {
        if(database == null)
            return;
        if(tableIsKeyExists(table,key))
            return;
        String sql = "alter table " + quoteIdentifier(table) + " add column " + quoteIdentifier(key) + " text";
        Log("Unity","tableAddKey=" + sql);
        database.execSQL(sql);
    }
    /**
     * Values are inserted with a select, not a values list. Keys ["k","v"] and rows
     * [["a","1"],["b","2"]] give insert into "t" select 'a' as "k",'1' as "v" union select
     * 'b','2'. With no column list on the insert, values fill the table's columns in declared
     * order.
     */
    public void tableInsertData(String table, String strKeys, String strValues)
    {
        if(database == null)
            return;

        List<String> listKeys=stringToKeys(strKeys);
        List<List<String>> listValues = stringToValues(strValues);
        if(listValues.size() <= 0)
            return;
        String sql = "insert into " + quoteIdentifier(table) + " select ";
        for (int i = 0; i < listKeys.size(); i++)
        {
            // The first row must hold at least as many values as there are keys, since each key
            // takes the value at its own index.
            List<String> list = listValues.get(0);
            String value = list.get(i);
            sql += DatabaseUtils.sqlEscapeString(value);

            sql += " as ";

            String key = listKeys.get(i);
            sql += quoteIdentifier(key);

            if(i < listKeys.size() - 1)
                sql += ",";
        }

        // Later rows are positional and joined with union, which also drops duplicate rows from
        // the inserted set.
        if(listValues.size() > 1)
        {
            for (int i = 1; i < listValues.size(); i++)
            {
                List<String> list = listValues.get(i);
                sql += " union select ";
                for (int j = 0; j < list.size(); j++)
                {
                    String value = list.get(j);
                    sql += DatabaseUtils.sqlEscapeString(value);
                    if(j < list.size() - 1)
                        sql += ",";
                }
            }
        }

        Log("Unity","tableInsertData=" + sql);
        database.execSQL(sql);
    }
    /**
     * The value is bound as a parameter, so only the identifiers go into the SQL text.
     */
    public void tableDeleteData(String table,String key, String value)
    {
        if(database == null)
            return;
        String sql = "delete from " + quoteIdentifier(table) + " where "+quoteIdentifier(key)+" = ?";
        Log("Unity","tableDeleteData=" + sql);
        database.execSQL(sql, new Object[]{value});
    }
    /**
     * For key id and values ["1","2"] this runs delete from "t" where "id" = ? or "id" = ? with 1
     * and 2 bound. An empty or unparseable list falls back to the default pair, so the clause then
     * matches the strings key and value.
     */
    public void tableDeleteMoreData(String table,String key, String strValues)
    {
        if(database == null)
            return;
        List<String> listValues = stringToKeys(strValues);
        if(listValues.size() <= 0)
            return;
        String sql = "delete from " + quoteIdentifier(table) + " where ";
        Object[] bindArgs = new Object[listValues.size()];
        for (int i = 0; i < listValues.size(); i++)
        {
            String value = listValues.get(i);
            sql += quoteIdentifier(key)+" = ?";
            bindArgs[i] = value;
            if(i < listValues.size() - 1)
                sql += " or ";
        }
        Log("Unity","tableDeleteData=" + sql);
        database.execSQL(sql, bindArgs);
    }
    /**
     * Sets one column on every row whose selKey column equals selValue; both names are quoted
     * before being handed to update.
     */
    public void tableUpdateData(String table, String selKey, String selValue, String key, String value)
    {
        if(database == null)
            return;

        ContentValues values = new ContentValues();
        values.put(quoteIdentifier(key),value);
        database.update(quoteIdentifier(table), values, quoteIdentifier(selKey) + "=?", new String[]{selValue});
    }
    /**
     * Both lists are parsed as flat string arrays and paired by index; nothing is written when
     * either is empty or their lengths differ.
     */
    public void tableUpdateInfos(String table, String selKey, String selValue, String strKeys, String strValues)
    {
        if(database == null)
            return;

        List<String> listKeys = stringToKeys(strKeys);
        List<String> listValues = stringToKeys(strValues);
        if(listKeys.size() <= 0 || listValues.size() <= 0)
            return;
        if(listKeys.size() != listValues.size())
            return;
        ContentValues values = new ContentValues();
        for(int i = 0; i < listKeys.size(); i++)
        {
            String key = listKeys.get(i);
            String value = listValues.get(i);
            values.put(quoteIdentifier(key),value);
        }
        database.update(quoteIdentifier(table), values, quoteIdentifier(selKey) + "=?", new String[]{selValue});
    }
    /**
     * Expects a table with key and value columns and rows of at least two items.
     * [["a","1"],["b","2"]] gives update "t" set value = case key when 'a' then '1' when 'b' then
     * '2' end where key in ('a','b'); the in clause keeps other rows from having value set to null
     * by the case.
     */
    public void tableUpdateMoreKeyValues(String table,String strValues)
    {
        if(database == null)
            return;

        List<List<String>> values = stringToValues(strValues);
        if(values.size() <= 0)
            return;
        String sql = "update " + quoteIdentifier(table) + " set value = case key";
        for (int i = 0; i < values.size(); i++)
        {
            List<String> info = values.get(i);
            sql += " when " + DatabaseUtils.sqlEscapeString(info.get(0)) + " then " + DatabaseUtils.sqlEscapeString(info.get(1)) + " ";
        }
        sql += " end where key in (";
        for (int i = 0; i < values.size(); i++)
        {
            sql += DatabaseUtils.sqlEscapeString(values.get(i).get(0));
            if(i < values.size() - 1)
                sql += ",";
        }
        sql += ")";
        Log("Unity","tableInsertData=" + sql);
        database.execSQL(sql);
    }
    /**
     * Returns one map per row, holding only the requested keys; a missing table gives an empty
     * list.
     */
    public List<Map<String,String>> tableGetInfos(String table, String strKeys)
    {
        Log("Unity","tableGetInfos="+table);
        List<Map<String,String>> listInfos = new ArrayList<Map<String,String>>();
        if(database == null)
            return listInfos;
        if(tableIsExist(table) == false)
            return listInfos;

        List<String> listKeys = stringToKeys(strKeys);
        String sql = "select * from " + quoteIdentifier(table);
        Cursor c = database.rawQuery(sql,null);
        if(c != null)
        {
            Log("Unity","tableGetInfos="+c.getCount());
            while(c.moveToNext())
            {
                Map<String,String> info = new LinkedHashMap<String,String>();
                for (int i = 0; i < listKeys.size(); i++)
                {
                    String key = listKeys.get(i);
                    // A requested key that is not a column of the table reads as null; the map keeps
                    // the request order.
                    int index = c.getColumnIndex(key);
                    String value = index >= 0 ? c.getString(index) : null;
                    info.put(key,value);
                }
                listInfos.add(info);
            }
            c.close();
        }
        return listInfos;
    }
    /**
     * Collects the whole key/value table into a single map inside the list, so the list holds one
     * map once the query returns a cursor; a repeated key keeps the value of the last row read.
     */
    public List<Map<String,String>> tableGetKeyValues(String table)
    {
        Log("Unity", "tableGetKeyValues=" + table);
        List<Map<String,String>> listInfos = new ArrayList<Map<String,String>>();
        if(database == null)
            return listInfos;

        if(tableIsExist(table) == false)
            return listInfos;

        String sql = "select * from " + quoteIdentifier(table);
        Cursor c = database.rawQuery(sql, null);
        if (c != null)
        {
            Map<String, String> info = new LinkedHashMap<String, String>();
            while (c.moveToNext())
            {
                String strKey = c.getString(c.getColumnIndex("key"));
                String strValue = c.getString(c.getColumnIndex("value"));
                info.put(strKey, strValue);
            }
            listInfos.add(info);
            c.close();
        }
        return listInfos;
    }
    /**
     * Unlike the table methods these do not check for a null connection, so setPassword must run
     * first; each begin must be followed by commit or rollback.
     */
    public void databaseBegin()
    {
        String sql="begin";
        Log("Unity","databaseBegin=" + sql);
        database.execSQL(sql);
    }
    public void databaseCommit()
    {
        String sql="commit";
        Log("Unity","databaseCommit=" + sql);
        database.execSQL(sql);
    }
    public void databaseRollback()
    {
        String sql="rollback";
        Log("Unity","databaseRollback=" + sql);
        database.execSQL(sql);
    }
    
    /**
     * Wraps a name in double quotes and doubles any quote inside it, so a"b becomes "a""b"; a null
     * name becomes "null".
     */
    private static String quoteIdentifier(String name)
    {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    // Logging is disabled
    void Log(String tag, String message)
    {
    }
}
