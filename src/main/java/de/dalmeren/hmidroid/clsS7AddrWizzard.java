/*
 * Builds a dialog for composing an S7 tag address from a memory area, a data type, a DB number, a
 * byte and a bit. S7AddressDialog parses the given address into the fields, fills two spinners
 * from database cursors, and adds the input table built by llDB_Byte. Spinner and text listeners
 * call createTAGAddress, which reads the widgets, assembles the address and writes it into the tag
 * field. A change of area or type also rebuilds the table with or without the DB and bit inputs.
 * The fields are state shared between the parse, the rebuild and the listeners.
 */
package de.dalmeren.hmidroid;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class clsS7AddrWizzard {

	/**
	 * Set by S7AddressDialog. It must be set before llDB_Byte runs, because every view there is
	 * created with it.
	 */
	Context c;

	LinearLayout llS7Dialog;
	/**
	 * Holds only the input table, which llDB_Byte replaces in place on each rebuild.
	 */
	LinearLayout llReturn;

	Spinner spMemArea;
	Spinner spDataType;

	EditText etDBInp;
	EditText etByteInp;

	EditText etTag;
	Spinner spBitInp;

	String sLanguage = "";
	/**
	 * These strings refill the DB and byte inputs each time the table is rebuilt. parseS7Address
	 * overwrites the defaults.
	 */
	String sDBNr = "10";
	/**
	 * Address part after the area. When the type matches no case, it keeps its last value.
	 */
	String sTagPrefix = "0";

	// Wird aus S7Addr geparsed
	int iMemArea = 0;

	// Wird aus S7Addr geparsed
	char cMemType = '0'; // B, W, D, X

	String sByte = "0";
	String sBit = "0";

	// Werden aus S7Addr geparsed
	int iDBNr = 0;
	int iByte = 0;
	int iBit = 0; // Nur für BOOL

	/**
	 * The index of each entry equals the bit it stands for, so setSelection(iBit) picks the right
	 * entry.
	 */
	String[] aBits = { "0", "1", "2", "3", "4", "5", "6", "7" };

	// -------------

	public AlertDialog S7AddressDialog(clsDatabase dbHMI, Context con,
			String sTitle, String sTagAddress, String sDataType) {

		c = con;
		AlertDialog S7Dialog = new AlertDialog.Builder(c).create();

		// App-Object
		clsGlobal myApp = (clsGlobal) c.getApplicationContext();
		// The language picks which cursor column createTAGAddress reads for the area code.
		sLanguage = myApp.getsLanguageSettings();

		// Parsen der mitgegebenen Tag-Addresse
		parseS7Address(sTagAddress);

		// Inhalt

		// ScrollView
		ScrollView svS7Dialog = new ScrollView(c);

		llS7Dialog = new LinearLayout(c);
		llS7Dialog.setOrientation(LinearLayout.VERTICAL);

		llReturn = new LinearLayout(c);

		// ---- Textview für das SPinner ---//
		TextView tvMemArea = new TextView(c);
		tvMemArea.setText(R.string.s7dialog_memarea_tv);
		// ---- Spinner hinzufügen ---//
		spMemArea = new Spinner(c);
		SimpleCursorAdapter saMemArea = dbHMI.qGetS7MemArea(c, sLanguage);
		saMemArea
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spMemArea.setAdapter(saMemArea);
		// iMemArea from the parse (1 to 4) is turned into a spinner position by
		// clsAddView.iItemPos.
		spMemArea.setSelection(clsAddView.iItemPos(spMemArea, iMemArea));
		spMemArea.setOnItemSelectedListener(new spSelect());

		// ---- Textview für das SPinner - Datentype ---//
		TextView tvDataType = new TextView(c);
		tvDataType.setText(R.string.s7dialog_datatype_tv);
		spDataType = new Spinner(c);
		SimpleCursorAdapter saDataType = dbHMI.qGetDPType(c, '0');
		saDataType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spDataType.setAdapter(saDataType);
		// The input table in llDB_Byte also gets id 10. That lookup searches only llReturn, which
		// holds just the table, so it never finds this spinner.
		spDataType.setId(10);
		// Auswahl
		spDataType.setSelection(clsAddView.iItemPos(spDataType,
				dbHMI.qGetDPTypeID(sDataType)));
		spDataType.setOnItemSelectedListener(new spSelect());

		// Linear-View zum Layout hinzufügen
		llS7Dialog.addView(tvMemArea);
		llS7Dialog.addView(spMemArea);
		llS7Dialog.addView(tvDataType);
		llS7Dialog.addView(spDataType);
		// Weitere UI-Elemente werden bei jeder Spinner-Auswahl neu aufgebaut
		llS7Dialog.addView(llDB_Byte(true, true));

		svS7Dialog.addView(llS7Dialog);
		S7Dialog.setTitle(sTitle);
		S7Dialog.setView(svS7Dialog);

		Log.v("S7Address Dialog", "5");

		return S7Dialog;

	}

	/**
	 * Liefert das UI-Element
	 * 
	 * @return LinearLayout
	 */
	@SuppressWarnings("deprecation")
	private LinearLayout llDB_Byte(boolean bDB, boolean bBit) {

		// Prüfe ob ein TableLayout schon vorhanden ist------------------//
		View myView = llReturn.findViewById(10);
		// Wenn ja wird zuerst das alte TableLayout entfernt -------------//
		if (myView != null) {
			// The old table is removed so that llReturn holds exactly one table after each
			// rebuild.
			llReturn.removeView(myView);
		}

		// Struktur beschreiben ------------------------------------------//
		TableLayout tlReturn = new TableLayout(c);
		tlReturn.setId(10);

		// Alle dynamisch hinzugefügten Spalten sollen gleich lang werden
		tlReturn.setStretchAllColumns(true);

		TableRow trHeadline = new TableRow(c);
		TableRow trInput = new TableRow(c);

		TextView tvDB;
		TextView tvByte;
		TextView tvBit;

		if (bDB) {
			// ---- DB-Nr.: Label und Input ausgeben ---//
			tvDB = new TextView(c);
			tvDB.setText(R.string.s7dialog_dbnr_tv);
			trHeadline.addView(tvDB);
			// The fields are recreated on each rebuild and refilled from sDBNr and sByte. The
			// listeners keep those strings current, so typed numbers survive a rebuild.
			etDBInp = new EditText(c);
			etDBInp.setText(sDBNr);
			etDBInp.setSingleLine();
			etDBInp.setInputType(InputType.TYPE_CLASS_PHONE);
			etDBInp.addTextChangedListener(etTextChange);
			trInput.addView(etDBInp);
		}

		// ---- Byte: Label und Input ausgeben ---//
		tvByte = new TextView(c);
		tvByte.setText(R.string.s7dialog_byte_tv);
		trHeadline.addView(tvByte);
		etByteInp = new EditText(c);
		etByteInp.setText(sByte);
		etByteInp.setSingleLine();
		etByteInp.setInputType(InputType.TYPE_CLASS_PHONE);
		etByteInp.addTextChangedListener(etTextChange);
		trInput.addView(etByteInp);

		// ----- Bit: Label und Select ausgeben ---//
		if (bBit) {
			tvBit = new TextView(c);
			tvBit.setText(R.string.s7dialog_bit_tv);
			trHeadline.addView(tvBit);
			spBitInp = new Spinner(c);
			ArrayAdapter<String> adBit = new ArrayAdapter<String>(c,
					android.R.layout.simple_spinner_item, aBits);

			spBitInp.setAdapter(adBit);
			// spBitSelect compares against sBit, so selecting the bit already stored does not
			// regenerate the address.
			spBitInp.setOnItemSelectedListener(new spBitSelect());
			spBitInp.setSelection(iBit);
			trInput.addView(spBitInp);
		}

		TextView tvTag = new TextView(c);
		tvTag.setText("Tag-Address");
		etTag = new EditText(c);

		etTag.setId(11);
		// ----

		// Table-Zeilen zusammensetzen ------------------------------------//
		tlReturn.addView(trHeadline);

		trInput.setEnabled(true);
		tlReturn.addView(trInput);
		tlReturn.addView(tvTag);
		tlReturn.addView(etTag);
		// On a rebuild llReturn is already inside llS7Dialog. Only its table changes, and the
		// return value is ignored.
		llReturn.addView(tlReturn);

		return llReturn;

	}

	public class spSelect implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int pos, long id) {
			// Any area or type choice passes true, so the input table is rebuilt to fit the new
			// choice.
			createTAGAddress(true);
		}

		public void onNothingSelected(AdapterView<?> parentView) {
		}

	}

	public class spBitSelect implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int pos, long id) {
			if (!sBit.equals(spBitInp.getSelectedItem().toString())) {
				sBit = spBitInp.getSelectedItem().toString();
				// The items are only "0" to "7", so this parse always succeeds.
				iBit = Integer.parseInt(sBit);
				createTAGAddress(false);
			}
		}

		public void onNothingSelected(AdapterView<?> parentView) {
		}

	}

	/**
	 * newView true also rebuilds the input table. Text and bit changes pass false and only rewrite
	 * the tag field.
	 */
	private void createTAGAddress(boolean newView) {
		String sDataType;
		char cDataType = '0';
		String sMemArea;
		String sTagAddress;

		// Objekt-Referenzen initialisieren-------------
		Cursor c;

		boolean bDB = false;
		boolean bBit = false;
		// ----

		// Vorfühlen welches Memory-Area gewählt ist----//
		c = (Cursor) spMemArea.getSelectedItem();

		// Nur den Kurzcode beziehen

		int iCol = 0;
		if (sLanguage.equals("Deutsch")) {
			// "Deutsch" selects the DE column; any other language reads the EN column. Either
			// column holds the area code, such as DB.
			iCol = c.getColumnIndex("S7MemAreaDE");
		} else {
			iCol = c.getColumnIndex("S7MemAreaEN");
		}

		sMemArea = c.getString(iCol);
		// ----

		// Vorfühlen welcher Datatyp gewählt ist----//
		c = (Cursor) spDataType.getSelectedItem();
		// A one-letter AdrType such as B, W, D or X sets cDataType. Longer values leave it '0', so
		// no case below matches and sTagPrefix keeps its previous value.
		sDataType = c.getString(c.getColumnIndex("AdrType"));
		// Stelle das Char-Kürzel (z.B. B d w) zur verfügung
		if (sDataType.length() == 1) {
			cDataType = sDataType.charAt(0);
		}
		// ----
		// Byte-Nr ausmachen ----//
		sByte = etByteInp.getText().toString();
		// An empty or non-numeric field leaves the address as it is until it holds a number.
		try {
			this.iByte = Integer.parseInt(sByte);
		} catch (NumberFormatException e) {
			return;
		}
		// ----

		// Moegliche Fälle:
		// DB - DBB, DBW, DBD, DBX1.0 - nur Datablock
		// AX1.4 - ALLES andere
		if (sMemArea.equals("DB")) {
			// Example: DB 10 with type W and byte 4 gives DB10.DBW4. Type X with byte 4 and bit 3
			// gives DB10.DBX4.3.
			Log.v("CreateTagAddress", "is Datablock");
			// Sonderbehandlung für DB
			// DB-Nummer ausmachen ----//
			// Kept in the field, so a rebuilt row shows the number typed.
			sDBNr = etDBInp.getText().toString();
			try {
				this.iDBNr = Integer.parseInt(sDBNr);
			} catch (NumberFormatException e) {
				return;
			}
			bDB = true;
			// ----
			// DB-Nr - DBB.1
			// DB-Nr - DBW.1
			// DB-Nr - DBD.1
			// Im Datablock: Immer das D beachten
			// DB-Nr - DB.DBX1.0
			switch (cDataType) {
			case 'B':
				sTagPrefix = "DBB" + sByte;
				break;
			case 'D':
				sTagPrefix = "DBD" + sByte;
				break;
			case 'W':
				sTagPrefix = "DBW" + sByte;
				break;
			case 'X':
				sTagPrefix = "DBX" + sByte + "." + sBit;
				bBit = true;
				break;
			}
			sTagAddress = sMemArea + sDBNr + "." + sTagPrefix;
		} else {
			Log.v("CreateTagAddress", "no Datablock");
			// Outside a DB the area code is followed directly by the type letter, or by byte.bit
			// for X. For example, area code A with type X, byte 0 and bit 1 gives A0.1.
			switch (cDataType) {
			case 'B':
				sTagPrefix = "B" + sByte;
				break;
			case 'D':
				sTagPrefix = "D" + sByte;
				break;
			case 'W':
				sTagPrefix = "W" + sByte;
				break;
			case 'X':
				sTagPrefix = sByte + "." + sBit;
				bBit = true;
				break;
			}
			Log.v("CreateTagAddress", "sMemArea: " + sMemArea);
			Log.v("CreateTagAddress", "sTagPrefix: " + sTagPrefix);
			sTagAddress = sMemArea + sTagPrefix;
			Log.v("CreateTagAddress", "sTagAddress: " + sTagAddress);
		}

		// UI hinzufügen
		if (newView) {
			// bDB is true only for a DB and bBit only for type X, so the inputs shown match the
			// form of the address.
			llDB_Byte(bDB, bBit);
		}

		// Setze Tag-Address Text
		etTag.setText(sTagAddress);

	}

	private void parseS7Address(String sS7Address) {

		// parts[0], the text before the first dot, is used below to get the DB number.
		String parts[] = sS7Address.split("\\.");

		try {

			if (sS7Address.startsWith("A") | sS7Address.startsWith("Q")) {
				Log.v("parseS7Address - cMemType", "A");
				iMemArea = 2;
				parseTypeAddress(sS7Address.substring(1));
			} else if (sS7Address.startsWith("E") | sS7Address.startsWith("I")) {
				Log.v("parseS7Address - cMemType", "E");
				iMemArea = 1;
				parseTypeAddress(sS7Address.substring(1));
			} else if (sS7Address.startsWith("M") | sS7Address.startsWith("F")) {
				Log.v("parseS7Address - cMemType", "M");
				iMemArea = 3;
				parseTypeAddress(sS7Address.substring(1));
			} else if (sS7Address.startsWith("DB")) {
				Log.v("parseS7Address - cMemType", "DB");
				iMemArea = 4;
				// Analyse
				iDBNr = Integer.parseInt(parts[0].substring(2));
				parseTypeAddress(sS7Address.substring(parts[0].length() + 3));
			}

		} catch (Exception ex) {
			// Any failure, such as a non-numeric DB number, resets type, byte and bit. Area and DB
			// number keep whatever was already set.
			Log.v("parseS7Address - Fehler", "" + ex.getMessage());
			cMemType = '0';
			iByte = 0;
			iBit = 0;
		}
		Log.v("parseS7Address: ", "S7Address:" + sS7Address);
		Log.v("parseS7Address: ", "DB-Nr:" + iDBNr);
		Log.v("parseS7Address: ", "MemType:" + cMemType);
		Log.v("parseS7Address: ", "iMemType:" + iMemArea);
		Log.v("parseS7Address: ", "Byte:" + iByte);
		Log.v("parseS7Address: ", "Bit:" + iBit);

		// umwandeln
		sDBNr = iDBNr + "";
		sByte = iByte + "";
		sBit = iBit + "";

	}

	/**
	 * Ermittelt Typ, Byte und Bit aus dem Adress-Teilstring
	 * 
	 * @param sS7AddrSubString
	 */
	void parseTypeAddress(String sS7AddrSubString) {

		// Ausrechnen des Typs
		char cType;
		Log.v("parseTypeAddress - sS7AddrSubString", "" + sS7AddrSubString);
		// charAt sits outside the try, so an empty substring throws into the catch of
		// parseS7Address instead.
		cType = sS7AddrSubString.charAt(0);

		try {
			Log.v("parseTypeAddress - cType", "" + cType);
			switch (cType) {
			case ('B'):
				cMemType = 'B';
				iByte = Integer.parseInt(sS7AddrSubString.substring(1));
				iBit = 0;
				break;
			case ('W'):
				cMemType = 'W';
				iByte = Integer.parseInt(sS7AddrSubString.substring(1));
				iBit = 0;
				break;
			case ('D'):
				cMemType = 'D';
				iByte = Integer.parseInt(sS7AddrSubString.substring(1));
				iBit = 0;
				break;
			default:
				// Oh oh ... Bit oder validen Input
				String parts[] = sS7AddrSubString.split("\\.");
				Log.v("parseTypeAddress - BOOL:", sS7AddrSubString
						+ "Länge Parts: " + parts.length);
				Log.v("parseTypeAddress - Parts:", "1: " + parts[0]
						+ "; 2: " + parts[1]);
				if (parts.length == 2) {
					cMemType = 'X';

					// DB-Parameter
					if (iMemArea == 4) {
						// Inside a DB the substring still starts with X, as in X4.3, so that
						// letter is dropped. Outside a DB, as in 2.5 from M2.5, the byte comes
						// first.
						iByte = Integer.parseInt(parts[0].substring(1));
						iBit = Integer.parseInt(parts[1]);
					} else {
						iByte = Integer.parseInt(parts[0]);
						iBit = Integer.parseInt(parts[1]);
					}

				} else {
					cMemType = '0';
					iByte = 0;
					iBit = 0;
				}

				break;

			}
		} catch (Exception ex) {
			Log.v("parseTypeAddress - Fehler", "" + ex.getMessage());
			cMemType = '0';
			iByte = 0;
			iBit = 0;

		}

	}

	/**
	 * This one watcher is shared by the DB and byte fields and is reattached on every rebuild.
	 */
	private TextWatcher etTextChange = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

			// ---- Werte übernehmen und bei nicht leerem Text die
			// Tag-Adresse neu erzeugen
			if (iMemArea == 4) {
				// The DB field is copied only when the parsed area is a DB. createTAGAddress reads
				// that field itself anyway.
				sDBNr = etDBInp.getText().toString();
			}
			sByte = etByteInp.getText().toString();

			// s is the edited field. An empty field skips regeneration, so the tag field keeps its
			// last address.
			if (s.toString().length() > 0) {
				createTAGAddress(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
}
