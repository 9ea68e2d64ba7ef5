/*
 * Drives the configuration screens under Robolectric against the real clsDatabase. Each test
 * follows started intents into the next activity and then checks the stored rows with plain SQL.
 * setUp creates or upgrades the database and loads the project info into the application before
 * any activity starts. Helpers cover single-value queries, adding devices directly and confirming
 * the latest dialog, so the tests can mix UI steps with direct database setup.
 */
package de.dalmeren.hmidroid;

import static de.dalmeren.hmidroid.TestUtil.byText;
import static de.dalmeren.hmidroid.TestUtil.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import de.dalmeren.android.ColorDialog;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
	clsGlobal app;
	clsDatabase db;

	@Before
	public void setUp() {
		app = (clsGlobal) RuntimeEnvironment.getApplication();
		db = new clsDatabase(app);
		// This creates the schema and shipped rows, and app.GetProjInfo then reads them into the
		// application's settings.
		db.checkDBVersion(app);
		app.GetProjInfo(app);
	}

	static <T extends Activity> T follow(Activity from, Class<T> c) {
		// Takes the intent the activity started last and checks its target. It then builds that
		// activity with the same intent, so its extras reach onCreate.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	configuration start() {
		return Robolectric.buildActivity(configuration.class).setup().get();
	}

	String value(String sql, Object... args) {
		String[] s = new String[args.length];
		for (int i = 0; i < args.length; i++)
			s[i] = "" + args[i];
		Cursor c = db.openDataBase().rawQuery(sql, s);
		// Returns the first column of the first row as text, or null when there is no row.
		String r = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return r;
	}

	long addDevice(String sName) {
		clsDevice d = new clsDevice();
		d.setsDevName(sName);
		d.setsDevType("S7-300/400");
		d.setsIP("127.0.0.1");
		d.setiPort(102);
		db.qAddDevice(d);
		// qAddDevice returns only a boolean, so the new id is read back as the largest _id.
		return Long.parseLong(value("SELECT MAX(_id) FROM prjDevice"));
	}

	static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets posted work run after the click, so the test sees the dialog's results.
		TestUtil.idle();
	}

	static void touchAndSelect(Spinner sp, int pos) {
		// An ACTION_DOWN at (1,1) is dispatched before setSelection, so the selection follows a
		// touch on the spinner.
		sp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		sp.setSelection(pos);
	}

	@Test
	public void tabSettingsAreSavedToTheProjectInfo() {
		configuration a = start();
		assertEquals("4", a.spMaxTab.getSelectedItem().toString());
		assertEquals("2000ms", a.spPollIntervall.getSelectedItem().toString());
		touchAndSelect(a.spMaxTab, 3);
		touchAndSelect(a.spPollIntervall, 1);
		// Spinner position 3 stores "3" and position 1 stores "500", and the new poll time also
		// reaches the application.
		assertEquals("3", value("SELECT prjMaxTab FROM prjInfo"));
		assertEquals("500", value("SELECT prjTabPollingTime FROM prjInfo"));
		assertEquals(500, app.getiTabPollTime());
	}

	@Test
	public void eachColourButtonSavesTheChosenColour() {
		configuration a = start();
		String[] tags = { "btnHeadActive", "btnHeadInActive", "btnBackground" };
		String[] columns = { "prjColTabHeadActive", "prjColTabHeadInActive", "prjColTabBack" };
		int[] hues = { 0, 120, 240 };
		for (int i = 0; i < 3; i++) {
			// Each colour button is found by its view tag and opens a ColorDialog.
			a.ll.findViewWithTag(tags[i]).performClick();
			ColorDialog d = (ColorDialog) ShadowDialog.getLatestDialog();
			((SeekBar) d.findViewById(R.id.hue)).setProgress(hues[i]);
			((SeekBar) d.findViewById(R.id.saturation)).setProgress(100);
			((SeekBar) d.findViewById(R.id.value)).setProgress(100);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestUtil.idle();
			// Hues 0, 120 and 240 at full saturation and value give pure red, green and blue. The
			// expected text is the decimal ARGB int, for example "-65536" for 0xffff0000.
			assertEquals(columns[i], "" + (0xff000000 | (0xff0000 >> (8 * i))), value("SELECT " + columns[i] + " FROM prjInfo"));
		}
		assertEquals(0xffff0000, app.getiColTabHeadActive());
		assertEquals(0xff00ff00, app.getiColTabHeadInActive());
		assertEquals(0xff0000ff, app.getiColTabBack());
	}

	@Test
	public void devicesNewEditCopyAndDelete() {
		ActivityController<configuration> c = Robolectric.buildActivity(configuration.class).setup();
		configuration a = c.get();
		a.btnDevNew.performClick();
		// The configuration screen is paused and stopped while the device screen runs. Restarting
		// it checks that it comes back with the new device in its spinner.
		c.pause().stop();
		adddevice d = follow(a, adddevice.class);
		touchAndSelect(d.spDevType, 1);
		assertEquals("102", d.etIPPort.getText().toString());
		d.etDevName.setText("Press");
		d.etIP.setText("127.0.0.1");
		byText(d, R.string.dialog_save).performClick();
		assertEquals("Press", value("SELECT DevName FROM prjDevice WHERE _id > 2"));
		assertEquals("S7-1200/1500", value("SELECT DevType FROM prjDevice WHERE _id > 2"));
		c.restart().resume();
		assertFalse(a.isFinishing());
		assertEquals(1, a.spDevice.getCount());

		a = start();
		assertEquals(1, a.spDevice.getCount());
		a.btnDevEdit.performClick();
		d = follow(a, adddevice.class);
		assertEquals("Press", d.etDevName.getText().toString());
		d.etDevName.setText("Press 2");
		byText(d, R.string.dialog_save).performClick();
		assertEquals("Press 2", value("SELECT DevName FROM prjDevice WHERE _id > 2"));

		a = start();
		a.btnDevCopy.performClick();
		d = follow(a, adddevice.class);
		byText(d, R.string.dialog_save).performClick();
		// Saving a copy adds a second row with the same name instead of changing the original.
		assertEquals("2", value("SELECT COUNT(*) FROM prjDevice WHERE DevName = 'Press 2'"));

		a = start();
		long id = a.spDevice.getSelectedItemId();
		clsDP dp = new clsDP();
		dp.setlDevID(id);
		// A tag on the selected device lets the test check that deleting the device also removes
		// its tags.
		db.qAddDP(dp);
		a.btnDevDelete.performClick();
		yes();
		assertEquals("1", value("SELECT COUNT(*) FROM prjDevice WHERE _id > 2"));
		assertEquals("0", value("SELECT COUNT(*) FROM prjTag WHERE prjDevId = ?", id));
	}

	@Test
	public void dataPointsNewEditCopyAndDelete() {
		long idDev = addDevice("Oven");
		configuration a = start();
		a.btnTagNew.performClick();
		adddatapoint p = follow(a, adddatapoint.class);
		p.etTagName.setText("Temp");
		p.etTagAddress.setText("db1.dbw2");
		p.btTagAddress.performClick();
		assertEquals(p.getString(R.string.S7AdrOK_Word), toast());
		assertEquals(2, p.spTagType.getCount());
		p.spTagType.setSelection(TestUtil.position(p.spTagType, "DataType", "INT"));
		p.aetTagGroup.setText("Hall");
		p.spDPHMIType.setSelection(3);
		p.spTagDirection.setSelection(2);
		p.aetUnitText.setText("°C");
		p.etLowLimit.setText("0");
		p.etHighLimit.setText("100");
		// A decimal comma is rejected with FORMAT_ERROR and nothing is stored. The same value
		// written with a point is accepted.
		p.etScaleValue.setText("0,5");
		byText(p, R.string.dialog_save).performClick();
		assertEquals(p.getString(R.string.FORMAT_ERROR), toast());
		assertEquals("0", value("SELECT COUNT(*) FROM prjTag"));
		p.etScaleValue.setText("0.5");
		byText(p, R.string.dialog_save).performClick();
		long id = Long.parseLong(value("SELECT _id FROM prjTag"));
		clsDP dp = db.qGetDP(id);
		// The address is stored in upper case, and spinner position 3 gives UI type 4 because
		// sysHMIType ids start at 1. Direction position 2 gives "RW".
		assertEquals("Temp DB1.DBW2 INT Hall 4 RW °C 0 100 0.5 " + idDev, dp.getsDPName() + " " + dp.getsDPAddress() + " "
				+ dp.getsDPType() + " " + dp.getsDPGroup() + " " + dp.getiUIType() + " " + dp.getsDPDirection() + " "
				+ dp.getsUnit() + " " + dp.getsLowLimit() + " " + dp.getsHighLimit() + " " + dp.getfScaleValue() + " "
				+ dp.getDevice().getlID());

		a = start();
		a.btnTagEdit.performClick();
		p = follow(a, adddatapoint.class);
		assertEquals("Temp", p.etTagName.getText().toString());
		assertEquals("Hall", p.aetTagGroup.getText().toString());
		p.btAddressWizzard.performClick();
		AlertDialog w = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) w.findViewById(11)).setText("MW6");
		w.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.idle();
		assertEquals("MW6", p.etTagAddress.getText().toString());
		byText(p, R.string.dialog_save).performClick();
		assertEquals("MW6", value("SELECT tagAddress FROM prjTag WHERE _id = ?", id));

		a = start();
		a.btnTagCopy.performClick();
		byText(follow(a, adddatapoint.class), R.string.dialog_save).performClick();
		assertEquals("2", value("SELECT COUNT(*) FROM prjTag WHERE tagName = 'Temp'"));

		a = start();
		a.btnTagDelete.performClick();
		yes();
		assertEquals("1", value("SELECT COUNT(*) FROM prjTag"));
	}

	@Test
	public void aNewDataPointKeepsItsDigitsAndShowsAFractionCutToThem() {
		addDevice("Oven");
		configuration a = start();
		a.btnTagNew.performClick();
		adddatapoint p = follow(a, adddatapoint.class);
		p.etTagName.setText("Level");
		p.etTagAddress.setText("db1.dbd4");
		p.btTagAddress.performClick();
		p.spTagType.setSelection(TestUtil.position(p.spTagType, "DataType", "REAL"));
		p.aetTagGroup.setText("Hall");
		byText(p, R.string.dialog_save).performClick();
		clsDP dp = db.qGetDP(Long.parseLong(value("SELECT _id FROM prjTag")));
		// A new REAL tag gets the column default of 2 digits.
		assertEquals("REAL 2", dp.getsDPType() + " " + dp.getiNrDigits());
		dp.setsValue("48.5678");
		// The fraction is cut, not rounded, to the digit count: "48.5678" becomes "48.56". A count
		// of -1 leaves the value unchanged.
		assertEquals("48.56", dp.getsValue());
		dp.setiNrDigits(-1);
		dp.setsValue("48.5678");
		assertEquals("48.5678", dp.getsValue());
	}

	@Test
	public void tabEditOpensTheTabConfigForTheChosenTab() {
		clsDP dp = new clsDP();
		dp.setlDevID(addDevice("Oven"));
		dp.setsDPGroup("Hall");
		db.qAddDP(dp);
		configuration a = start();
		a.AddTabSelection(a.ll);
		a.spTab.setSelection(0);
		a.btnTabEdit.performClick();
		tabconfig t = follow(a, tabconfig.class);
		// The tab id passed on is the group's smallest tag id, here the only tag's _id.
		assertEquals(Long.parseLong(value("SELECT _id FROM prjTag")), t.lTabID);
		assertNotNull(byText(t, R.string.tabconfig_tab_name));
	}

	@Test
	public void exportImportAndRestoreFromTheMenu() throws Exception {
		long idDev = addDevice("Oven");
		clsDP dp = new clsDP();
		dp.setlDevID(idDev);
		dp.setsDPName("Temp");
		dp.setsDPAddress("MW2");
		db.qAddDP(dp);
		configuration a = start();
		a.onOptionsItemSelected(new RoboMenuItem(2)); // export
		File f = new File(Environment.getExternalStorageDirectory(), "HMIdroid_export.txt");
		assertTrue(toast().startsWith(a.getString(R.string.EXPORT_Message)));

		a.onOptionsItemSelected(new RoboMenuItem(1)); // restore
		yes();
		assertEquals("0", value("SELECT COUNT(*) FROM prjDevice WHERE _id > 2"));
		// After a restore, only the temporary devices remain, and the shipped lookup rows such as
		// the 4 device types are back.
		assertEquals("4", value("SELECT COUNT(*) FROM sysDevType"));

		addDevice("Other");
		a.onOptionsItemSelected(new RoboMenuItem(3)); // import
		AlertDialog fd = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView lv = TestUtil.find(fd.getWindow().getDecorView(), ListView.class);
		// The file dialog's list is searched for the export file name, and that entry is clicked.
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i).equals(f.getName()))
				lv.performItemClick(null, i, i);
		TestUtil.find(fd.getWindow().getDecorView(), CheckBox.class).setChecked(true);
		fd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.idle();
		assertEquals(a.getString(R.string.IMPORT_Message), toast());
		assertEquals("Oven", value("SELECT DevName FROM prjDevice WHERE _id > 2"));
		assertEquals("Temp MW2", value("SELECT tagName || ' ' || tagAddress FROM prjTag t JOIN prjDevice d ON d._id = t.prjDevId"));
	}

	@Test
	public void aFileThatIsNoExportIsRefused() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "other.txt");
		try (FileWriter w = new FileWriter(f)) {
			w.write("hello\n");
		}
		// A wrong first line is a content error, so the message carries the DB_IMPORTERROR_TITLE
		// prefix.
		assertEquals(false, db.bImportData(app, false, f.getPath()));
		assertTrue(toast().startsWith(app.getString(R.string.DB_IMPORTERROR_TITLE)));
		try (FileWriter w = new FileWriter(f)) {
			// The header is right, but the DEV line has 4 fields instead of 12, so the file is
			// refused.
			w.write(clsDatabase.EXPORT_HEADER + "\nDEV\t7\tA\tMB\n");
		}
		assertEquals(false, db.bImportData(app, false, f.getPath()));
		// A missing file fails on opening and reports IMPORT_Error.
		assertEquals(false, db.bImportData(app, false, f.getPath() + ".missing"));
		assertEquals(app.getString(R.string.IMPORT_Error), toast());
		// None of the refused imports added a device.
		assertEquals("0", value("SELECT COUNT(*) FROM prjDevice WHERE _id > 2"));
	}
}
