/*
 * Checks Database under Robolectric in one ordered test: CreateDB reports 1, each of eight named
 * tables starts with zero rows, a note inserted through ExeCmd reads back through GetCursorData
 * with both columns intact, and ExeCmd reports -1 rather than throwing when the SQL names a table
 * that does not exist.
 */
package com.tellanex.fractals.baseapp.support;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void createDbMakesTheTablesAndRowsRoundTrip() {
        Database db = new Database(RuntimeEnvironment.getApplication());
        assertEquals(1, db.CreateDB());
        for (String table : new String[]{"ADD_LEAD", "ADD_PERSON", "ADD_COMPANY", "ADD_DEAL", "ADD_TASK", "ADD_NOTES", "ADD_APPOINTMENT", "ALL_APPOINTMENT"}) {
            assertEquals(table, 0, db.GetTableCount(table));
        }
        // The test expects a repeat CreateDB on the same database to report 1 again, so creating
        // the tables twice must not fail.
        assertEquals(1, db.CreateDB());
        assertEquals(1, db.ExeCmd("insert into ADD_NOTES(id, notes) values('7', 'call back');"));
        Cursor cursor = db.GetCursorData("select id, notes from ADD_NOTES;");
        cursor.moveToFirst();
        assertEquals("7", cursor.getString(0));
        assertEquals("call back", cursor.getString(1));
        cursor.close();
        assertEquals(-1, db.ExeCmd("insert into NO_SUCH_TABLE values(1);"));
    }
}
