/*
 * Checks the lookup queries of clsDatabase on the fresh database of each Robolectric run: the
 * lists of data types, Modbus types, memory areas and function codes, and a device and data point
 * read back through the query methods. The helpers column and texts flatten a cursor into a
 * comma-separated string; ControlsTest uses column too.
 */
package de.dalmeren.hmidroid;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {
	clsGlobal app = (clsGlobal) RuntimeEnvironment.getApplication();
	clsDatabase db = new clsDatabase(app);

	/**
	 * Joins the given column of all remaining rows with commas and closes the cursor, so it can't
	 * be reused afterwards; no rows give an empty string.
	 */
	static String column(Cursor c, int iCol) {
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext())
			sb.append(sb.length() == 0 ? "" : ",").append(c.getString(iCol));
		c.close();
		return sb.toString();
	}

	static String texts(android.widget.SimpleCursorAdapter a, String sColumn) {
		Cursor c = a.getCursor();
		return column(c, c.getColumnIndex(sColumn));
	}

	@Test
	public void typeListsFollowAddressSizeAndFunctionCode() {
		assertEquals("BOOL", texts(db.qGetDPType(app, 'X'), "DataType"));
		assertEquals("BYTE", texts(db.qGetDPType(app, 'B'), "DataType"));
		assertEquals("WORD,INT", texts(db.qGetDPType(app, 'W'), "DataType"));
		assertEquals("DWORD,DINT,REAL,TOD", texts(db.qGetDPType(app, 'D'), "DataType"));
		// The key '0' returns 8 rows, more than any single size above.
		assertEquals(8, db.qGetDPType(app, '0').getCount());
		assertEquals("BIT", texts(db.qGetMBDataType(app, "English", "BIT"), "DataType"));
		assertEquals(15, db.qGetMBDataType(app, "English", "WORD").getCount());
		// An empty type filter returns the same 15 rows as WORD.
		assertEquals(15, db.qGetMBDataType(app, "English", "").getCount());
		assertEquals("E,A,M,DB", texts(db.qGetS7MemArea(app, "Deutsch"), "S7MemAreaDE"));
		assertEquals("I,Q,M,DB", texts(db.qGetS7MemArea(app, "English"), "S7MemAreaEN"));
		assertEquals("R,R,R,R,RW,RW", texts(db.qGetMBFC(app, "English"), "mbAccess"));
	}

	@Test
	public void dataPointComesWithDeviceUiTypeAndStates() {
		clsDevice d = new clsDevice();
		d.setsDevName("Pump");
		d.setsDevType("MB");
		d.setiPort(502);
		// On a fresh database this device gets _id 3, the id the data point below and qGetDeviceID
		// expect.
		db.qAddDevice(d);
		Cursor c = db.qGetDeviceAdapter(app).getCursor();
		assertEquals("Pump", column(c, 1)); // the temporary devices 1 and 2 stay out
		clsDP dp = new clsDP();
		dp.setlDevID(3);
		dp.setsDPName("Mode");
		dp.setsDPGroup("Hall");
		dp.setsDPHMIType("9");
		dp.setsUnit("Off,Hand,Auto");
		db.qAddDP(dp);
		// The first data point stored in a fresh database has _id 1.
		clsDP got = db.qGetDP(1);
		assertEquals(9, got.getiUIType());
		// The unit's comma-separated names become the three states.
		assertEquals(3, got.getsState().length);
		assertEquals("Pump MB 502", got.getDevice().getsDevName() + " " + got.getDevice().getsDevType() + " " + got.getDevice().getiPort());
		assertEquals(3, db.qGetDeviceID(1));
		assertEquals("Hall", column(db.suggestItemCompletions("Ha"), 0));
		assertEquals("", column(db.suggestItemCompletions("X"), 0));
		// °C does not come from this data point, whose unit holds state names.
		assertEquals("°C", column(db.suggestItemCompleteUnit("°"), 0));
		assertEquals("Hall", column(db.GetTabGroup(), 1));
		assertEquals("Mode", column(db.GetTagByGroup("Hall"), 2));
	}
}
