/*
 * Exercises DatabaseHelper under Robolectric, with a fresh helper on game.db for each test. Column
 * lists, value lists and rows go in as JSON array strings, and reads come back as lists of
 * column-to-value maps. The tests cover opening with a password, closing, tables, columns, row
 * inserts, deletes and updates, and transactions. A table created with an empty column list is
 * expected to get exactly the columns key and value.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    DatabaseHelper db;

    @Before
    public void open() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "game.db", null, 1);
        // The tests expect setPassword to be what opens the database: after databaseClose nothing
        // is visible until it is called again.
        db.setPassword("secret");
    }

    @After
    public void close() {
        db.databaseClose();
    }

    /** Reads one column of every row, sorted: a multi-row insert is a union, which orders its rows. */
    private List<String> column(String table, String key) {
        List<String> values = new ArrayList<>();
        // The key goes between quotes unescaped to form a one-element JSON array, so it must hold
        // no quote or backslash.
        for (Map<String, String> row : db.tableGetInfos(table, "[\"" + key + "\"]")) {
            values.add(row.get(key));
        }
        Collections.sort(values);
        return values;
    }

    @Test
    public void openWithPasswordAndClose() {
        db.tableCreate("save", "[\"a\"]");
        db.databaseClose();
        // Once closed, existence checks are expected to answer false and the table list to be
        // empty rather than throw. Reopening with the same password then finds the table again.
        assertFalse(db.tableIsExist("save"));
        assertTrue(db.databaseGetAllTable().isEmpty());

        db.setPassword("secret");
        assertTrue(db.tableIsExist("save"));
    }

    @Test
    public void tablesCreateListDropAndEmpty() {
        db.tableCreate("items", "[\"a\",\"b\"]");
        db.tableCreate("settings", "");
        assertTrue(db.tableIsExist("items"));
        assertFalse(db.tableIsExist("missing"));
        assertTrue(db.databaseGetAllTable().containsAll(Arrays.asList("items", "settings")));
        assertEquals(Arrays.asList("key", "value"), db.tableGetKeys("settings"));

        db.tableInsertData("items", "[\"a\",\"b\"]", "[[\"1\",\"2\"]]");
        db.tableRemoveAll("items");
        assertTrue(db.tableIsExist("items"));
        assertTrue(db.tableGetInfos("items", "[\"a\"]").isEmpty());

        db.tableDrop("items");
        assertFalse(db.tableIsExist("items"));
        db.databaseDropAllTable();
        assertTrue(db.databaseGetAllTable().isEmpty());
    }

    @Test
    public void columnsListExistAndAdd() {
        db.tableCreate("items", "[\"username\"]");
        assertTrue(db.tableIsKeyExists("items", "username"));
        assertFalse(db.tableIsKeyExists("items", "level"));

        db.tableAddKey("items", "level");
        // The repeated add must change nothing: level appears once in the expected list, and
        // columns keep the order in which they were created.
        db.tableAddKey("items", "level");
        db.tableAddKey("items", "name");
        db.tableAddKey("items", "item");
        assertEquals(Arrays.asList("username", "level", "name", "item"), db.tableGetKeys("items"));
        assertTrue(db.tableIsKeyExists("items", "level"));
    }

    @Test
    public void insertRows() {
        db.tableCreate("items", "[\"a\",\"b\"]");
        db.tableInsertData("items", "[\"a\",\"b\"]", "[[\"1\",\"x\"],[\"2\",\"it's\"]]");
        List<Map<String, String>> rows = db.tableGetInfos("items", "[\"b\",\"a\"]");
        assertEquals(2, rows.size());
        // The values come out as x then 1, following the requested order b, a, so each map keeps
        // the order of the columns asked for.
        assertEquals(Arrays.asList("x", "1"), Arrays.asList(rows.get(0).values().toArray()));
        assertEquals("it's", rows.get(1).get("b"));
    }

    @Test
    public void deleteByOneValueAndBySeveral() {
        db.tableCreate("items", "[\"a\"]");
        db.tableInsertData("items", "[\"a\"]", "[[\"1\"],[\"2\"],[\"3\"],[\"4\"]]");
        db.tableDeleteData("items", "a", "2");
        assertEquals(Arrays.asList("1", "3", "4"), column("items", "a"));
        // tableDeleteMoreData takes a JSON array of values and deletes rows matching any of them:
        // 1 and 4 go, and 3 stays.
        db.tableDeleteMoreData("items", "a", "[\"1\",\"4\"]");
        assertEquals(Arrays.asList("3"), column("items", "a"));
    }

    @Test
    public void updateOneFieldSeveralFieldsAndKeyValueRows() {
        db.tableCreate("items", "[\"id\",\"a\",\"b\"]");
        db.tableInsertData("items", "[\"id\",\"a\",\"b\"]", "[[\"1\",\"x\",\"y\"],[\"2\",\"x\",\"y\"]]");
        db.tableUpdateData("items", "id", "1", "a", "p");
        assertEquals(Arrays.asList("p", "x"), column("items", "a"));
        db.tableUpdateInfos("items", "id", "2", "[\"a\",\"b\"]", "[\"q\",\"r\"]");
        assertEquals(Arrays.asList("r", "y"), column("items", "b"));
        // With one value for two keys, the test expects the row to stay untouched, so column a
        // keeps p, q rather than taking s.
        db.tableUpdateInfos("items", "id", "2", "[\"a\",\"b\"]", "[\"s\"]");
        assertEquals(Arrays.asList("p", "q"), column("items", "a"));

        db.tableCreate("settings", "");
        db.tableInsertData("settings", "", "[[\"music\",\"on\"],[\"sound\",\"on\"],[\"lang\",\"en\"]]");
        // Each [key, value] pair updates the row with that key: music becomes off, lang becomes
        // fr, sound keeps on, giving the sorted fr, off, on.
        db.tableUpdateMoreKeyValues("settings", "[[\"music\",\"off\"],[\"lang\",\"fr\"]]");
        assertEquals(Arrays.asList("fr", "off", "on"), column("settings", "value"));
    }

    @Test
    public void readChosenColumnsAndKeyValueMap() {
        db.tableCreate("settings", "");
        db.tableInsertData("settings", "", "[[\"music\",\"on\"],[\"lang\",\"en\"]]");
        List<Map<String, String>> rows = db.tableGetInfos("settings", "[\"value\"]");
        assertEquals(Collections.singleton("value"), rows.get(0).keySet());
        Map<String, String> map = new HashMap<>();
        map.put("music", "on");
        map.put("lang", "en");
        // All key/value rows fold into one map inside a one-element list, and a table that does
        // not exist gives an empty list.
        assertEquals(Collections.singletonList(map), db.tableGetKeyValues("settings"));
        assertTrue(db.tableGetKeyValues("missing").isEmpty());
    }

    @Test
    public void transactionRolledBackOrCommitted() {
        db.tableCreate("items", "[\"a\"]");
        db.tableInsertData("items", "[\"a\"]", "[[\"1\"]]");
        db.databaseBegin();
        db.tableInsertData("items", "[\"a\"]", "[[\"2\"]]");
        // Rolling back undoes the insert of 2 made after databaseBegin. Below, committing keeps
        // the delete of 1.
        db.databaseRollback();
        assertEquals(Arrays.asList("1"), column("items", "a"));

        db.databaseBegin();
        db.tableDeleteData("items", "a", "1");
        db.databaseCommit();
        assertTrue(column("items", "a").isEmpty());
    }
}
