/*
 * Tests three helpers: SelectionBuilder against an in-memory SQLite table, DistanceFormatter's
 * switch from metres to kilometres, and ParseUtils' fallbacks on text it cannot read.
 */
package com.drarolia.finder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarolia.finder.format.DistanceFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormatSymbols;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void selectionBuilderAndsClausesWithTheirArguments() {
        // A null path gives an in-memory database that lasts only for this test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (a INT, b INT)");
        db.execSQL("INSERT INTO t VALUES (1, 1), (1, 2), (1, 3), (2, 3)");
        String[] columns = {"b"};
        // where(null) adds nothing, and the other two clauses are ANDed. Rows with a=1 and b of 2
        // or 3 leave two, sorted by b, so the first is 2. mapColumn rewrites the caller's columns
        // array in place to t.b.
        try (Cursor c = new SelectionBuilder().table("t").mapColumn("b", "t").where("a=?", "1")
                .where(null).where("b=? OR b=?", "2", "3").query(db, columns, "b")) {
            assertEquals("t.b", columns[0]);
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
        // b>1 matches (1,2), (1,3) and (2,3), so three rows are deleted.
        assertEquals(3, new SelectionBuilder().table("t").where("b>?", "1").delete(db));
        // An empty clause with arguments is refused, and so is a delete with no table.
        assertThrows(IllegalArgumentException.class, () -> new SelectionBuilder().where("", "1"));
        assertThrows(IllegalStateException.class, () -> new SelectionBuilder().where("a=?", "1").delete(db));
    }

    @Test
    public void distanceSwitchesToKilometresAt1000() {
        // The expected text uses the default locale's decimal separator, so the test holds in any
        // locale.
        char point = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        // Below 1000 the distance stays in metres with two decimals. 12345 m is shown as 12.35 km.
        assertEquals("999" + point + "50 m", DistanceFormatter.formatDistance(999.5f));
        assertEquals("1" + point + "00 km", DistanceFormatter.formatDistance(1000));
        assertEquals("12" + point + "35 km", DistanceFormatter.formatDistance(12345));
    }

    @Test
    public void parseUtilsFallsBackOnUnreadableText() {
        assertEquals(12.5, ParseUtils.parseDouble("12.5", -1.0), 0);
        // A comma decimal, empty text or a number beyond int range gives the fallback. A null
        // fallback comes back for null text.
        assertEquals(-1.0, ParseUtils.parseDouble("12,5", -1.0), 0);
        assertEquals(-1.0, ParseUtils.parseDouble("", -1.0), 0);
        assertNull(ParseUtils.parseDouble(null, null));
        assertEquals(Integer.valueOf(42), ParseUtils.parseInteger("42", 5000));
        assertEquals(Integer.valueOf(5000), ParseUtils.parseInteger("4.2", 5000));
        assertEquals(Integer.valueOf(5000), ParseUtils.parseInteger("9999999999", 5000));
    }
}
