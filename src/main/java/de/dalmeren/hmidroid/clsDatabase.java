/*
 * Owns the SQLite project database: its schema and shipped lookup rows, upgrades with a backup,
 * and typed reads and writes of devices, tags and project settings. Most methods go through
 * openDataBase, so the helper creates or upgrades the file on first use. Devices 1 and 2 are fixed
 * temporary rows that lists, tab queries and export skip with "_id > 2". Lookup tables feed
 * SimpleCursorAdapters, which need a column named _id, so grouped queries alias MIN(_id) to it.
 * Export writes tab-separated DEV and TAG records. Import reads them back in one transaction,
 * remapping old device ids to the new ones.
 */
package de.dalmeren.hmidroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.widget.SimpleCursorAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * Die Projekt-Datenbank HMIdroid.sqlite: Projektinfo, Geräte (prjDevice), Datenpunkte (prjTag)
 * und die Auswahllisten (Gerätetypen, S7-Datentypen, Speicherbereiche, Modbus-Funktionscodes und
 * -Datentypen, HMI-Typen, Zugriffsrechte, Einheiten).
 * Die temporären Geräte 1 (s7shell) und 2 (mbshell) erscheinen nicht in der Geräteliste.
 */
public class clsDatabase extends SQLiteOpenHelper {
	/**
	 * DB_VERSION is compared with the file's stored version by both SQLiteOpenHelper and
	 * checkDBVersion.
	 */
	static final String DB_NAME = "HMIdroid.sqlite";
	// Version 2 = Release 1.1 (Nachkommastellen und Skalierung je Datenpunkt)
	static final int DB_VERSION = 2;
	/**
	 * Must be the exact first line of an import file, or the import is refused.
	 */
	static final String EXPORT_HEADER = "HMIdroid export 1";


	// Schema und ausgelieferte Daten
	private static final String[] DB_CREATE = {
		"CREATE TABLE prjInfo (_id INTEGER PRIMARY KEY, prjName TEXT, prjMaxTab INTEGER, prjPathUserIcon TEXT, prjPathExport TEXT,"
			+ " prjColTabHeadActive TEXT, prjColTabHeadInActive TEXT, prjColTabBack TEXT, prjTabPollingTime TEXT)",
		"INSERT INTO prjInfo VALUES (1, 'HMIdroid', 4, '', '', NULL, NULL, NULL, '2000')",
		"CREATE TABLE prjDevice (_id INTEGER PRIMARY KEY AUTOINCREMENT, DevName TEXT, DevType TEXT, DevDescr TEXT, IP TEXT,"
			+ " HostName TEXT, Port INTEGER, MPI INTEGER, Rack INTEGER, Slot INTEGER, Proto INTEGER)",
		"INSERT INTO prjDevice VALUES (1, 'S7Tmp', 'S7-300/400', '', '', '', 102, 2, 0, 2, 122)",
		"INSERT INTO prjDevice VALUES (2, 'MBTmp', 'MB', '1.1.1.0.0', '', '', 502, 0, 0, 0, 0)",
		"CREATE TABLE prjTag (_id INTEGER PRIMARY KEY AUTOINCREMENT, prjDevId INTEGER, tagName TEXT, tagDescr TEXT,"
			+ " tagAddress TEXT, tagDataType TEXT, tagGroup TEXT, tagHMIType TEXT, tagDirection TEXT, tagPollIntervall INTEGER,"
			+ " tagUnit TEXT, tagHighLimit TEXT, tagLowLimit TEXT)",
		"CREATE TABLE prjTabRow (_id INTEGER PRIMARY KEY AUTOINCREMENT, tabID INTEGER, tabRow INTEGER, UIType INTEGER,"
			+ " OPType INTEGER, uiWTag INTEGER, uiRTag INTEGER, uiWidth INTEGER, uiHeight INTEGER)",
		"CREATE TABLE sysDevType (_id INTEGER PRIMARY KEY, DevType TEXT, Port INTEGER, Rack INTEGER, Slot INTEGER, Addr INTEGER, Proto INTEGER)",
		"INSERT INTO sysDevType VALUES (1, 'S7-300/400', 102, 0, 2, 2, 122), (2, 'S7-1200/1500', 102, 0, 1, 2, 122),"
			+ " (3, 'Logo 0BA7', 102, 0, 1, 2, 122), (4, 'MB', 502, 0, 0, 0, 0)",
		"CREATE TABLE sysS7DataType (_id INTEGER PRIMARY KEY, DataType TEXT, AdrType TEXT, FormatDescr TEXT)",
		"INSERT INTO sysS7DataType VALUES (1, 'BOOL', 'X', '0 / 1'), (2, 'BYTE', 'B', '-128 .. 127 / B#16#00 .. B#16#FF'),"
			+ " (3, 'WORD', 'W', 'W#16#0000 .. W#16#FFFF'), (4, 'INT', 'W', '-32768 .. 32767'),"
			+ " (5, 'DWORD', 'D', 'D#16#00000000 .. D#16#FFFFFFFF'), (6, 'DINT', 'D', '-2147483648 .. 2147483647'),"
			+ " (7, 'REAL', 'D', '1.5 / -2500.0'), (8, 'TOD', 'D', 'hh:mm:ss.mmm')",
		"CREATE TABLE sysS7MemArea (_id INTEGER PRIMARY KEY, S7MemAreaDE TEXT, S7MemAreaEN TEXT)",
		"INSERT INTO sysS7MemArea VALUES (1, 'E', 'I'), (2, 'A', 'Q'), (3, 'M', 'M'), (4, 'DB', 'DB')",
		"CREATE TABLE sysMBFC (_id INTEGER PRIMARY KEY, mbFCDE TEXT, mbFCEN TEXT, mbVarType TEXT, mbAccess TEXT)",
		"INSERT INTO sysMBFC VALUES (1, '1 Coils lesen', '1 Read coils', 'BIT', 'R'),"
			+ " (2, '2 Eingänge lesen', '2 Read discrete inputs', 'BIT', 'R'),"
			+ " (3, '3 Holding-Register lesen', '3 Read holding registers', 'WORD', 'R'),"
			+ " (4, '4 Input-Register lesen', '4 Read input registers', 'WORD', 'R'),"
			+ " (5, '5 Coil schreiben', '5 Write single coil', 'BIT', 'RW'),"
			+ " (6, '6 Register schreiben', '6 Write single register', 'WORD', 'RW')",
		// mbVarType: für welche Funktionscodes (BIT oder WORD) der Datentyp gilt
		"CREATE TABLE sysMBDataType (_id INTEGER PRIMARY KEY, DataType TEXT, mbVarType TEXT)",
		"INSERT INTO sysMBDataType VALUES (1, 'BIT', 'BIT WORD'), (2, 'WORD', 'WORD'), (3, 'INT', 'WORD'), (4, 'DWORD', 'WORD'),"
			+ " (5, 'DINT', 'WORD'), (6, 'DWORD SWAP', 'WORD'), (7, 'DINT SWAP', 'WORD'), (8, 'FLOAT', 'WORD'),"
			+ " (9, 'FLOAT SWAP', 'WORD'), (10, 'QWORD', 'WORD'), (11, 'LINT', 'WORD'), (12, 'QWORD SWAP', 'WORD'),"
			+ " (13, 'LINT SWAP', 'WORD'), (14, 'DOUBLE', 'WORD'), (15, 'DOUBLE SWAP', 'WORD')",
		"CREATE TABLE sysHMIType (_id INTEGER PRIMARY KEY, HMIType TEXT)",
		"INSERT INTO sysHMIType VALUES (1, 'Taster'), (2, 'Toggle'), (3, 'Switch'), (4, 'Value display'), (5, 'Value input'),"
			+ " (6, 'Slider vertical'), (7, 'Slider horizontal'), (8, 'Bin slider'), (9, 'Multistate'), (10, 'Multistate display')",
		"CREATE TABLE sysAccessRight (_id INTEGER PRIMARY KEY, AccessShort TEXT, AccessDescr TEXT)",
		"INSERT INTO sysAccessRight VALUES (1, 'R', 'Read'), (2, 'W', 'Write'), (3, 'RW', 'Read/Write')",
		"CREATE TABLE sysUnit (Unit TEXT, _id INTEGER PRIMARY KEY)",
		"INSERT INTO sysUnit VALUES ('°C', 1), ('%', 2), ('bar', 3), ('V', 4), ('A', 5), ('kW', 6), ('m³/h', 7), ('1/min', 8), ('Off,On', 9)"
	};

	// Release 1.1: Nachkommastellen und Skalierung
	private static final String[] DB_UPDATE_1_1 = {
		"ALTER TABLE prjTag ADD COLUMN tagNrDigits INTEGER DEFAULT 2",
		"ALTER TABLE prjTag ADD COLUMN tagScaleValue REAL DEFAULT 1"
	};

	/**
	 * The column order here is the field order of TAG export lines and is relied on by import.
	 * Changing it breaks files already exported.
	 */
	static final String[] TAG_COLUMNS = { "tagName", "tagDescr", "tagAddress", "tagDataType", "tagGroup", "tagHMIType",
		"tagDirection", "tagPollIntervall", "tagUnit", "tagHighLimit", "tagLowLimit", "tagNrDigits", "tagScaleValue" };
	/**
	 * Field order of DEV export lines, read back in the same order on import.
	 */
	static final String[] DEVICE_COLUMNS = { "DevName", "DevType", "DevDescr", "IP", "HostName", "Port", "MPI", "Rack", "Slot", "Proto" };

	public clsDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// DB_CREATE builds the version-1 layout, so a new database then runs the same upgrade
		// steps as an old one. This keeps both paths with identical columns.
		for (String sql : DB_CREATE)
			db.execSQL(sql);
		onUpgrade(db, 1, DB_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step runs only for files older than it, so a version-2 file is left untouched.
		if (oldVersion < 2)
			for (String sql : DB_UPDATE_1_1)
				db.execSQL(sql);
	}

	/**
	 * Legt die Datenbank mit den ausgelieferten Daten an oder bringt eine ältere auf den aktuellen
	 * Stand; die ältere Datei wird vorher als HMIdroid.sqlite_beforeRelease_1.1 gesichert.
	 */
	public void checkDBVersion(Context Con) {
		// The file is opened read-only just to read its stored version before getWritableDatabase
		// runs onUpgrade. That way the backup holds the pre-upgrade state.
		File fDB = Con.getDatabasePath(DB_NAME);
		if (fDB.exists()) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(fDB.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			int iVersion = db.getVersion();
			db.close();
			if (iVersion < DB_VERSION) {
				try {
					// Every older version is copied to the same fixed name, so an earlier backup
					// is overwritten.
					copyFile(fDB, new File(fDB.getPath() + "_beforeRelease_1.1"));
				} catch (IOException e) {
					// A failed backup is only logged, and the upgrade below still runs.
					Log.v("clsDatabase", "Backup failed: " + e);
				}
			}
		}
		// Creates or upgrades the database through SQLiteOpenHelper.
		openDataBase();
	}

	/**
	 * Copies in 1024-byte chunks until read reports no more bytes.
	 */
	private static void copyFile(File fIn, File fOut) throws IOException {
		InputStream in = new FileInputStream(fIn);
		OutputStream out = new FileOutputStream(fOut);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = in.read(buffer)) > 0)
			out.write(buffer, 0, length);
		out.close();
		in.close();
	}

	/**
	 * Every query and update calls this, so the first call in a process triggers onCreate or
	 * onUpgrade as needed.
	 */
	public SQLiteDatabase openDataBase() {
		return getWritableDatabase();
	}

	/** Setzt die Datenbank auf den Auslieferungszustand zurück. */
	public void RestoreDataBase() {
		SQLiteDatabase db = openDataBase();
		// Lists every user table. SQLite's own sqlite_ tables and Android's android_metadata are
		// skipped because they must not be dropped.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
		while (c.moveToNext())
			db.execSQL("DROP TABLE " + c.getString(0));
		c.close();
		// Clears the AUTOINCREMENT counters, so recreated tables start their ids again from the
		// shipped rows.
		db.execSQL("DELETE FROM sqlite_sequence");
		// Rebuilds the schema, shipped rows and upgrade columns, exactly as for a new file.
		onCreate(db);
	}

	/**
	 * Turns each argument into its String.valueOf text, because rawQuery binds only strings. For
	 * example, a long 5 becomes "5".
	 */
	private Cursor query(String sql, Object... args) {
		String[] sArgs = new String[args.length];
		for (int i = 0; i < args.length; i++)
			sArgs[i] = String.valueOf(args[i]);
		return openDataBase().rawQuery(sql, sArgs);
	}

	private long queryLong(String sql, Object... args) {
		Cursor c = query(sql, args);
		// Returns -1 when the query yields no row, so callers can tell a missing entry from a real
		// id.
		long lResult = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		return lResult;
	}

	private static SimpleCursorAdapter adapter(Context Con, int iLayout, Cursor c, String sColumn) {
		// Binds one column to the standard text1 view. The cursor must carry an _id column.
		return new SimpleCursorAdapter(Con, iLayout, c, new String[] { sColumn }, new int[] { android.R.id.text1 }, 0);
	}

	private static SimpleCursorAdapter adapter(Context Con, Cursor c, String sColumn) {
		return adapter(Con, android.R.layout.simple_spinner_item, c, sColumn);
	}

	/*
	 * Projektinfo
	 */
	public Cursor GetPrjInfo() {
		return query("SELECT * FROM prjInfo ORDER BY _id");
	}

	/**
	 * This has no WHERE clause, so it sets every prjInfo row. Only the one shipped row exists.
	 */
	public void qSavePrjInfo(String sMaxTab) {
		openDataBase().execSQL("UPDATE prjInfo SET prjMaxTab = ?", new Object[] { sMaxTab });
	}

	public void qSavePrjTabPollTime(String sPollTime) {
		openDataBase().execSQL("UPDATE prjInfo SET prjTabPollingTime = ?", new Object[] { sPollTime });
	}

	public void qSaveTabHeadColor(boolean bActive, int iColor) {
		// Colours are stored as the decimal text of the ARGB int. For example, 0xffff0000 is
		// stored as "-65536".
		openDataBase().execSQL("UPDATE prjInfo SET " + (bActive ? "prjColTabHeadActive" : "prjColTabHeadInActive") + " = ?",
				new Object[] { "" + iColor });
	}

	public void qSaveTabBackColor(int iColor) {
		openDataBase().execSQL("UPDATE prjInfo SET prjColTabBack = ?", new Object[] { "" + iColor });
	}

	/*
	 * Tabs: je Datenpunkt-Gruppe ein Tab
	 */
	public Cursor GetTabGroup() {
		// Yields one row per tag group of real devices. Its _id is the group's smallest tag id,
		// and that number serves as the tab id.
		return query("SELECT MIN(_id) AS _id, tagGroup FROM prjTag WHERE prjDevId > 2 GROUP BY tagGroup ORDER BY tagGroup");
	}

	public SimpleCursorAdapter qGetTabAdapter(Context Con) {
		return adapter(Con, GetTabGroup(), "tagGroup");
	}

	public Cursor GetTagByGroup(String sTagGroup) {
		return query("SELECT * FROM prjTag WHERE tagGroup = ? AND prjDevId > 2 ORDER BY _id", sTagGroup);
	}

	public Cursor GetTabRowConfig(long lTabID, long lRowID) {
		return query("SELECT * FROM prjTabRow WHERE tabID = ? AND tabRow = ?", lTabID, lRowID);
	}

	/*
	 * Geräte
	 */
	public SimpleCursorAdapter qGetDevTypeAdapter(Context Con) {
		return adapter(Con, query("SELECT * FROM sysDevType ORDER BY _id"), "DevType");
	}

	public long qGetDevTypeID(String sDevType) {
		return queryLong("SELECT _id FROM sysDevType WHERE DevType = ?", sDevType);
	}

	public SimpleCursorAdapter qGetDeviceAdapter(Context Con) {
		// Devices 1 and 2 are left out, so the list holds only devices the user created.
		return adapter(Con, query("SELECT _id, DevName FROM prjDevice WHERE _id > 2 ORDER BY DevName"), "DevName");
	}

	public clsDevice qGetDevice(long lID) {
		clsDevice Device = new clsDevice();
		// If no row matches, an empty clsDevice is returned instead of null.
		Cursor c = query("SELECT * FROM prjDevice WHERE _id = ?", lID);
		if (c.moveToFirst()) {
			Device.setlID(c.getLong(c.getColumnIndex("_id")));
			Device.setsDevName(c.getString(c.getColumnIndex("DevName")));
			Device.setsDevType(c.getString(c.getColumnIndex("DevType")));
			Device.setsDevDescr(c.getString(c.getColumnIndex("DevDescr")));
			Device.setsIP(c.getString(c.getColumnIndex("IP")));
			Device.setsHostName(c.getString(c.getColumnIndex("HostName")));
			Device.setiPort(c.getInt(c.getColumnIndex("Port")));
			Device.setiMPI(c.getInt(c.getColumnIndex("MPI")));
			Device.setiRack(c.getInt(c.getColumnIndex("Rack")));
			Device.setiSlot(c.getInt(c.getColumnIndex("Slot")));
			Device.setiProto(c.getInt(c.getColumnIndex("Proto")));
		}
		c.close();
		return Device;
	}

	public clsDevice qGetTmpDevice(long lID) {
		return qGetDevice(lID);
	}

	private static ContentValues deviceValues(clsDevice Device) {
		ContentValues cv = new ContentValues();
		cv.put("DevName", Device.getsDevName());
		cv.put("DevType", Device.getsDevType());
		cv.put("DevDescr", Device.getsDevDescr());
		cv.put("IP", Device.getsIP());
		cv.put("HostName", Device.getsHostName());
		cv.put("Port", Device.getiPort());
		cv.put("MPI", Device.getiMPI());
		cv.put("Rack", Device.getiRack());
		cv.put("Slot", Device.getiSlot());
		cv.put("Proto", Device.getiProto());
		return cv;
	}

	public void qSaveTmpDevice(clsDevice Device) {
		ContentValues cv = deviceValues(Device);
		// Keeps the given _id so that replace overwrites the temporary row 1 or 2 instead of
		// inserting a new one.
		cv.put("_id", Device.getlID());
		openDataBase().replace("prjDevice", null, cv);
	}

	public boolean qAddDevice(clsDevice Device) {
		// No _id is put, so AUTOINCREMENT assigns a new one. The result is false only when insert
		// reports -1.
		return openDataBase().insert("prjDevice", null, deviceValues(Device)) != -1;
	}

	public boolean qSaveDevice(clsDevice Device) {
		// This counts as success only when exactly one row with the device's id was changed.
		return openDataBase().update("prjDevice", deviceValues(Device), "_id = ?", new String[] { "" + Device.getlID() }) == 1;
	}

	public void qDeleteDevice(clsDevice Device, boolean bWithTags) {
		String[] sID = { "" + Device.getlID() };
		// Without bWithTags, the device's tags stay in prjTag pointing to an id that no longer
		// exists.
		if (bWithTags)
			openDataBase().delete("prjTag", "prjDevId = ?", sID);
		openDataBase().delete("prjDevice", "_id = ?", sID);
	}

	public void qDeleteAllDevicesAndTags() {
		// Removes all tags, including those of the temporary devices, but keeps devices 1 and 2.
		openDataBase().delete("prjTag", null, null);
		openDataBase().delete("prjDevice", "_id > 2", null);
	}

	/*
	 * Datenpunkte
	 */
	public SimpleCursorAdapter qGetTagAdapter(Context Con, long lDevID, int iLayout) {
		// The caller chooses the row layout. Tags are listed by name for one device id.
		return adapter(Con, iLayout, query("SELECT _id, tagName, prjDevId FROM prjTag WHERE prjDevId = ? ORDER BY tagName", lDevID),
				"tagName");
	}

	public long qGetDeviceID(long lTagID) {
		return queryLong("SELECT prjDevId FROM prjTag WHERE _id = ?", lTagID);
	}

	/** Liefert den Datenpunkt mit allen Feldern, seinem Gerät, UI-Typ und Zustandstexten. */
	public clsDP qGetDP(long lID) {
		clsDP DataPoint = new clsDP();
		// An unknown id returns an empty clsDP whose device fields are left unset.
		Cursor c = query("SELECT * FROM prjTag WHERE _id = ?", lID);
		if (c.moveToFirst()) {
			DataPoint.setlID(lID);
			DataPoint.setlDevID(c.getLong(c.getColumnIndex("prjDevId")));
			DataPoint.setsDPName(c.getString(c.getColumnIndex("tagName")));
			DataPoint.setsDPDescr(c.getString(c.getColumnIndex("tagDescr")));
			DataPoint.setsDPAddress(c.getString(c.getColumnIndex("tagAddress")));
			DataPoint.setsDPType(c.getString(c.getColumnIndex("tagDataType")));
			DataPoint.setsDPGroup(c.getString(c.getColumnIndex("tagGroup")));
			DataPoint.setsDPHMIType(c.getString(c.getColumnIndex("tagHMIType")));
			DataPoint.setsDPDirection(c.getString(c.getColumnIndex("tagDirection")));
			DataPoint.setlPollIntervall(c.getLong(c.getColumnIndex("tagPollIntervall")));
			DataPoint.setsUnit(c.getString(c.getColumnIndex("tagUnit")));
			// The state text starts as the unit, or "" when the unit is NULL.
			DataPoint.setsState(DataPoint.getsUnit() == null ? "" : DataPoint.getsUnit());
			DataPoint.setsHighLimit(c.getString(c.getColumnIndex("tagHighLimit")));
			DataPoint.setsLowLimit(c.getString(c.getColumnIndex("tagLowLimit")));
			DataPoint.setiNrDigits(c.getInt(c.getColumnIndex("tagNrDigits")));
			DataPoint.setfScaleValue(c.getFloat(c.getColumnIndex("tagScaleValue")));
			try {
				// tagHMIType holds the sysHMIType _id as text. A value that does not parse, such
				// as NULL or a word, gives UI type 0.
				DataPoint.setiUIType(Integer.parseInt(DataPoint.getsDPHMIType()));
			} catch (NumberFormatException e) {
				DataPoint.setiUIType(0);
			}
			// An unknown device id yields an empty clsDevice, so the name and type become whatever
			// its getters hold by default.
			clsDevice Device = qGetDevice(DataPoint.getlDevID());
			DataPoint.setDevice(Device);
			DataPoint.setsDPDevice(Device.getsDevName());
			DataPoint.setsDPDeviceType(Device.getsDevType());
		}
		c.close();
		return DataPoint;
	}

	private static ContentValues tagValues(clsDP DataPoint) {
		ContentValues cv = new ContentValues();
		// _id is not put, so the same values serve both for insert, which gets a new id, and for
		// update, which keeps it.
		cv.put("prjDevId", DataPoint.getlDevID());
		cv.put("tagName", DataPoint.getsDPName());
		cv.put("tagDescr", DataPoint.getsDPDescr());
		cv.put("tagAddress", DataPoint.getsDPAddress());
		cv.put("tagDataType", DataPoint.getsDPType());
		cv.put("tagGroup", DataPoint.getsDPGroup());
		cv.put("tagHMIType", DataPoint.getsDPHMIType());
		cv.put("tagDirection", DataPoint.getsDPDirection());
		cv.put("tagPollIntervall", DataPoint.getlPollIntervall());
		cv.put("tagUnit", DataPoint.getsUnit());
		cv.put("tagHighLimit", DataPoint.getsHighLimit());
		cv.put("tagLowLimit", DataPoint.getsLowLimit());
		cv.put("tagNrDigits", DataPoint.getiNrDigits());
		cv.put("tagScaleValue", DataPoint.getfScaleValue());
		return cv;
	}

	public boolean qAddDP(clsDP DataPoint) {
		return openDataBase().insert("prjTag", null, tagValues(DataPoint)) != -1;
	}

	public boolean qSaveDP(clsDP DataPoint) {
		return openDataBase().update("prjTag", tagValues(DataPoint), "_id = ?", new String[] { "" + DataPoint.getlID() }) == 1;
	}

	public void qDeleteDP(clsDP DataPoint) {
		openDataBase().delete("prjTag", "_id = ?", new String[] { "" + DataPoint.getlID() });
	}

	/** S7-Datentypen zur Adressgröße ('X', 'B', 'W', 'D'); '0' liefert alle. */
	public SimpleCursorAdapter qGetDPType(Context Con, char cAdrType) {
		// cAdrType is bound twice as one-character text. For example, 'W' yields WORD and INT, and
		// '0' makes the first test true so every row matches.
		return adapter(Con, query("SELECT * FROM sysS7DataType WHERE ? = '0' OR AdrType = ? ORDER BY _id", cAdrType, cAdrType),
				"DataType");
	}

	public long qGetDPTypeID(String sDataType) {
		return queryLong("SELECT _id FROM sysS7DataType WHERE DataType = ?", sDataType);
	}

	public SimpleCursorAdapter qGetDPGroup(Context Con) {
		// The same cursor as completion with no prefix, so the spinner lists every existing group.
		return adapter(Con, suggestItemCompletions(null), "tagGroup");
	}

	public Cursor suggestItemCompletions(String sPartial) {
		// A null prefix becomes "%", which matches every non-NULL group. Each group appears once,
		// with its smallest tag id as _id.
		return query("SELECT tagGroup, MIN(_id) AS _id FROM prjTag WHERE tagGroup LIKE ? GROUP BY tagGroup ORDER BY tagGroup",
				(sPartial == null ? "" : sPartial) + "%");
	}

	public SimpleCursorAdapter qGetUnitText(Context Con) {
		return adapter(Con, suggestItemCompleteUnit(null), "Unit");
	}

	public Cursor suggestItemCompleteUnit(String sPartial) {
		// A null prefix lists every shipped unit in _id order.
		return query("SELECT Unit, _id FROM sysUnit WHERE Unit LIKE ? ORDER BY _id", (sPartial == null ? "" : sPartial) + "%");
	}

	public SimpleCursorAdapter qGetDPHMIType(Context Con) {
		return adapter(Con, query("SELECT * FROM sysHMIType ORDER BY _id"), "HMIType");
	}

	/** Der HMI-Typ eines Datenpunkts ist die _id seines Eintrags in sysHMIType. */
	public long qGetDPMITypeID(String sHMIType) {
		// The input is already the id, so this returns it when such a row exists and -1 otherwise.
		return queryLong("SELECT _id FROM sysHMIType WHERE _id = ?", sHMIType);
	}

	public SimpleCursorAdapter qGetDPAccessRight(Context Con) {
		return adapter(Con, query("SELECT * FROM sysAccessRight ORDER BY _id"), "AccessDescr");
	}

	public long qGetDPDirectionID(String sDirection) {
		// Maps a short code such as "RW" to its row id, 3.
		return queryLong("SELECT _id FROM sysAccessRight WHERE AccessShort = ?", sDirection);
	}

	public SimpleCursorAdapter qGetS7MemArea(Context Con, String sLanguage) {
		// Any language other than exactly "Deutsch" gets the English column.
		return adapter(Con, query("SELECT * FROM sysS7MemArea ORDER BY _id"),
				sLanguage.equals("Deutsch") ? "S7MemAreaDE" : "S7MemAreaEN");
	}

	public SimpleCursorAdapter qGetMBFC(Context Con, String sLanguage) {
		return adapter(Con, query("SELECT * FROM sysMBFC ORDER BY _id"), sLanguage.equals("Deutsch") ? "mbFCDE" : "mbFCEN");
	}

	/** Modbus-Datentypen zum Variablentyp des Funktionscodes (BIT oder WORD); "" liefert alle. */
	public SimpleCursorAdapter qGetMBDataType(Context Con, String sLanguage, String sVarType) {
		// The match is by substring of mbVarType. "BIT" matches only row 1, whose value is "BIT
		// WORD". "WORD" matches all 15 rows, because row 1 contains WORD as well.
		return adapter(Con, query("SELECT * FROM sysMBDataType WHERE instr(mbVarType, ?) > 0 ORDER BY _id", sVarType), "DataType");
	}

	/*
	 * Export und Import der Geräte und Datenpunkte
	 */
	private File exportFile() {
		Cursor c = GetPrjInfo();
		// The shipped prjPathExport is '', which falls back to the root of external storage.
		String sPath = c.moveToFirst() ? c.getString(c.getColumnIndex("prjPathExport")) : null;
		c.close();
		if (sPath == null || sPath.length() == 0)
			sPath = Environment.getExternalStorageDirectory().getPath();
		return new File(sPath, "HMIdroid_export.txt");
	}

	private static String field(Cursor c, String sColumn) {
		String s = c.getString(c.getColumnIndex(sColumn));
		// Tabs and line breaks become spaces, so a value can never split a field or a record. NULL
		// is written as an empty field.
		return s == null ? "" : s.replace('\t', ' ').replace('\n', ' ');
	}

	/** Schreibt Geräte und Datenpunkte in die Exportdatei (Tab-getrennt, je Zeile ein Satz). */
	public boolean bExportProjData(Context Con, boolean bSilent) {
		try {
			File f = exportFile();
			// FileWriter throws IOException here when the file cannot be opened, and that leads to
			// the error message.
			PrintWriter out = new PrintWriter(new FileWriter(f));
			out.println(EXPORT_HEADER);
			Cursor c = query("SELECT * FROM prjDevice WHERE _id > 2 ORDER BY _id");
			while (c.moveToNext()) {
				// A DEV line is "DEV", the old _id and the 10 DEVICE_COLUMNS, so 12 fields. The
				// old id links TAG lines to their device during import.
				StringBuilder sb = new StringBuilder("DEV\t" + c.getLong(c.getColumnIndex("_id")));
				for (String sCol : DEVICE_COLUMNS)
					sb.append('\t').append(field(c, sCol));
				out.println(sb);
			}
			c.close();
			// All DEV lines are written before any TAG line, as import requires. Tags of the
			// temporary devices are left out.
			c = query("SELECT * FROM prjTag WHERE prjDevId > 2 ORDER BY _id");
			while (c.moveToNext()) {
				// A TAG line is "TAG", prjDevId and the 13 TAG_COLUMNS, so 15 fields.
				StringBuilder sb = new StringBuilder("TAG\t" + c.getLong(c.getColumnIndex("prjDevId")));
				for (String sCol : TAG_COLUMNS)
					sb.append('\t').append(field(c, sCol));
				out.println(sb);
			}
			c.close();
			out.close();
			// PrintWriter swallows I/O errors, so they are only seen through checkError after
			// close.
			if (out.checkError())
				throw new IOException("write failed");
			if (!bSilent)
				clsDisplayMessage.DisplayMessage(Con, Con.getString(R.string.EXPORT_Message) + ": " + f.getPath());
			return true;
		} catch (IOException e) {
			if (!bSilent)
				clsDisplayMessage.DisplayMessage(Con, R.string.EXTERNALMEDIA_Error);
			return false;
		}
	}

	/** Liest eine Exportdatei ein und fügt ihre Geräte und Datenpunkte hinzu. */
	public boolean bImportData(Context Con, boolean bSilent, String sPath) {
		int iError = 0;
		// Maps each old device id in the file to the _id the insert gave it here.
		HashMap<String, Long> hmDevID = new HashMap<String, Long>();
		SQLiteDatabase db = openDataBase();
		try {
			// A missing or unreadable file throws before the transaction starts and is reported as
			// IMPORT_Error.
			BufferedReader in = new BufferedReader(new FileReader(sPath));
			db.beginTransaction();
			try {
				// A file with no first line makes readLine return null, which also fails this
				// check.
				if (!EXPORT_HEADER.equals(in.readLine()))
					throw new IllegalArgumentException(sPath);
				String sLine;
				while ((sLine = in.readLine()) != null) {
					// The limit -1 keeps trailing empty fields, so a record whose last columns are
					// empty still has the full field count.
					String[] s = sLine.split("\t", -1);
					ContentValues cv = new ContentValues();
					String[] sCols = s[0].equals("DEV") ? DEVICE_COLUMNS : TAG_COLUMNS;
					// DEV needs 12 fields and TAG needs 15. Any other tag, including an empty
					// line, or any other count rejects the whole file. For example,
					// "DEV\t7\tA\tMB" has only 4 fields.
					if (!(s[0].equals("DEV") || s[0].equals("TAG")) || s.length != sCols.length + 2)
						throw new IllegalArgumentException(sLine);
					for (int i = 0; i < sCols.length; i++)
						cv.put(sCols[i], s[i + 2]);
					if (s[0].equals("DEV")) {
						hmDevID.put(s[1], db.insertOrThrow("prjDevice", null, cv));
					} else {
						// A tag may refer only to a device given on an earlier DEV line of the
						// same file.
						if (!hmDevID.containsKey(s[1]))
							throw new IllegalArgumentException(sLine);
						cv.put("prjDevId", hmDevID.get(s[1]));
						db.insertOrThrow("prjTag", null, cv);
					}
				}
				// This is reached only when every line was inserted. Any RuntimeException above,
				// including SQLException from insertOrThrow, skips it, so endTransaction rolls
				// back the whole import.
				db.setTransactionSuccessful();
			} catch (RuntimeException e) {
				iError = R.string.DB_IMPORTERROR_TEXT;
			} finally {
				db.endTransaction();
				in.close();
			}
		} catch (IOException e) {
			iError = R.string.IMPORT_Error;
		}
		if (!bSilent) {
			// Only a content error gets the title prefix. The other cases show the success text
			// when iError is 0, or IMPORT_Error.
			if (iError == R.string.DB_IMPORTERROR_TEXT)
				clsDisplayMessage.DisplayMessage(Con, Con.getString(R.string.DB_IMPORTERROR_TITLE) + ": " + Con.getString(iError));
			else
				clsDisplayMessage.DisplayMessage(Con, iError == 0 ? R.string.IMPORT_Message : iError);
		}
		return iError == 0;
	}
}
