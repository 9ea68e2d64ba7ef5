/*
 * Opens the app's SQLite database read-write at a fixed path when constructed, and exposes the
 * handle and a query over the prjTag table.
 */
package de.dalmeren.hmidroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class clsTagDB {
	static final String tag = "ensacom";
	static final String hmiDBPath = "/data/data/de.dalmeren.s7droid/databases/";
	static final String hmiDB = "HMIdroid.sqlite";

	static final String projTag = "prjTag";
	static final String projDev = "prjDevice";

	public SQLiteDatabase myDB = null;

	clsTagDB() {
		myDB = SQLiteDatabase.openDatabase(hmiDBPath + hmiDB, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	// abfage aller Tags
	public Cursor qGetTags(String sDevice) {
		// Returns a cursor over every prjTag row, which the caller must close.
		Cursor c = myDB.rawQuery("SELECT * FROM prjTag;", null);
		return c;
	}

}
