/*
 * Tests the info activity: reaching it from the s7shell options menu and leaving it, then
 * upgrading and restoring a database file written in the older layout. The second test writes a
 * version 1 database by hand at the path clsDatabase uses. checkDBVersion then upgrades it and
 * keeps a backup copy, which the info menu later restores.
 */
package de.dalmeren.hmidroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	@Test
	public void infoOpensFromTheOptionsMenuAndGoesBack() {
		s7shell s = Robolectric.buildActivity(s7shell.class).setup().get();
		// The Info entry of the options menu carries the mnuInfo text.
		assertEquals(s.getString(R.string.mnuInfo), shadowOf(s).getOptionsMenu().findItem(clsMenu.INFO_ID).getTitle().toString());
		shadowOf(s).clickMenuItem(clsMenu.INFO_ID);
		Intent i = shadowOf(s).getNextStartedActivity();
		// The info activity is built from the intent the menu click started.
		info a = Robolectric.buildActivity(info.class, i).setup().get();
		assertEquals(s.getString(R.string.INFO_TEXT), ((android.widget.TextView) a.findViewById(R.id.tvInfoText)).getText().toString());
		a.findViewById(R.id.btnNavigate).performClick();
		// The navigate button finishes the info activity.
		assertTrue(a.isFinishing());
	}

	@Test
	public void restoresTheDatabaseSavedBeforeRelease11() throws Exception {
		clsGlobal app = (clsGlobal) RuntimeEnvironment.getApplication();
		File fDB = app.getDatabasePath("HMIdroid.sqlite");
		fDB.getParentFile().mkdirs();
		// a release 1.0 database: no digits or scale per data point
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(fDB, null);
		old.execSQL("CREATE TABLE prjTag (_id INTEGER PRIMARY KEY AUTOINCREMENT, prjDevId INTEGER, tagName TEXT, tagDescr TEXT,"
				+ " tagAddress TEXT, tagDataType TEXT, tagGroup TEXT, tagHMIType TEXT, tagDirection TEXT, tagPollIntervall INTEGER,"
				+ " tagUnit TEXT, tagHighLimit TEXT, tagLowLimit TEXT)");
		old.execSQL("CREATE TABLE prjDevice (_id INTEGER PRIMARY KEY, DevName TEXT, DevType TEXT, DevDescr TEXT, IP TEXT,"
				+ " HostName TEXT, Port INTEGER, MPI INTEGER, Rack INTEGER, Slot INTEGER, Proto INTEGER)");
		old.execSQL("INSERT INTO prjTag (prjDevId, tagName) VALUES (3, 'Old')");
		// Version 1 is what makes checkDBVersion treat the file as old and upgrade it.
		old.setVersion(1);
		old.close();
		// The upgrade copies the old file to a _beforeRelease_1.1 backup, raises the version to 2
		// and gives existing rows 2 digits.
		new clsDatabase(app).checkDBVersion(app);
		File backup = new File(fDB.getPath() + "_beforeRelease_1.1");
		assertTrue(backup.exists());
		assertEquals(2, new clsDatabase(app).openDataBase().getVersion());
		assertEquals(2, new clsDatabase(app).qGetDP(1).getiNrDigits());

		// Deleting the row first shows that the restore brings data back from the backup and not
		// from the upgraded file.
		new clsDatabase(app).qDeleteDP(new clsDatabase(app).qGetDP(1));
		info a = Robolectric.buildActivity(info.class).setup().get();
		// onOptionsItemSelected returns true for RESTORE_DB; afterwards the deleted row Old is
		// back and the backup file still has content.
		assertTrue(a.onOptionsItemSelected(new RoboMenuItem(info.RESTORE_DB)));
		assertEquals("Old", new clsDatabase(app).qGetDP(1).getsDPName());
		assertTrue(Files.size(backup.toPath()) > 0);
	}
}
