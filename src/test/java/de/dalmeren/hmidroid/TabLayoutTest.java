/*
 * Tests tablayoutgroup, which shows data point groups as tabs, with a project saved to the
 * database before each start. The project has device 3 at the local S7Plc, INT points v0 to v2 in
 * the groups Boiler, Hall and Pump on MW0, MW2 and MW4, a tab poll time of 500 and tab colours.
 * The TabHost is reached through the static tablayoutgroup.tabs, and the poller through the
 * clsGlobal application.
 */
package de.dalmeren.hmidroid;

import static de.dalmeren.hmidroid.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TabWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.dalmeren.hmidroid.com.clsPollTab;
import de.dalmeren.hmidroid.com.clsPollTabWD;
import standin.S7Plc;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutTest {
	S7Plc plc;
	clsGlobal app;
	clsDatabase db;
	ActivityController<tablayoutgroup> ctl;
	tablayoutgroup a;

	@Before
	public void setUp() throws Exception {
		plc = new S7Plc(0);
		app = (clsGlobal) RuntimeEnvironment.getApplication();
		db = new clsDatabase(app);
		TestUtil.addPlc(db, plc.getPort());
		String[] groups = { "Boiler", "Hall", "Pump" };
		for (int i = 0; i < 3; i++) {
			clsDP dp = new clsDP();
			dp.setlDevID(3);
			dp.setsDPName("v" + i);
			dp.setsDPGroup(groups[i]);
			dp.setsDPAddress("MW" + (2 * i));
			dp.setsDPType("INT");
			dp.setsDPHMIType("4");
			dp.setsDPDirection("R");
			dp.setsUnit("V");
			db.qAddDP(dp);
		}
		db.qSavePrjInfo("2");
		db.qSavePrjTabPollTime("500");
		// true colours the current tab (tab 0, red, in the first test) and false colours the
		// others (green); the background is blue.
		db.qSaveTabHeadColor(true, 0xffff0000);
		db.qSaveTabHeadColor(false, 0xff00ff00);
		db.qSaveTabBackColor(0xff0000ff);
		// Loads the saved project into the application before the Activity reads it.
		app.GetProjInfo(app);
		ctl = Robolectric.buildActivity(tablayoutgroup.class).setup();
		a = ctl.get();
	}

	@After
	public void tearDown() throws Exception {
		a.finish();
		plc.close();
	}

	String tags() {
		StringBuilder sb = new StringBuilder();
		TabWidget w = tablayoutgroup.tabs.getTabWidget();
		for (int i = 0; i < w.getTabCount(); i++) {
			android.widget.TextView tv = TestUtil.find(w.getChildTabViewAt(i), android.widget.TextView.class);
			// A tab without a TextView counts as a navigation tab and is listed as nav.
			sb.append(i == 0 ? "" : ",").append(tv == null ? "nav" : tv.getText());
		}
		return sb.toString();
	}

	int colour(android.view.View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void aTabPerGroupPolledWithTheProjectColours() {
		assertEquals(0xff0000ff, colour(tablayoutgroup.tabs));
		TabWidget w = tablayoutgroup.tabs.getTabWidget();
		assertEquals(0xffff0000, colour(w.getChildTabViewAt(0)));
		assertEquals(0xff00ff00, colour(w.getChildTabViewAt(1)));
		assertEquals(3, w.getTabCount());
		// Byte 1 is the low byte of MW0, so v0 in the current Boiler tab reads 42 and shows it
		// with its unit V.
		plc.area(0x83, 0)[1] = 42;
		waitFor(() -> {
			EditText e = TestUtil.find(tablayoutgroup.tabs.getCurrentView(), EditText.class);
			return e != null && e.getText().toString().equals("42 V");
		});
	}

	@Test
	public void theWatchdogRestartsAStoppedTabPoller() throws Exception {
		clsPollTab poll = app.getclsPollTab();
		waitFor(() -> poll.getDatapointWD() != null);
		// Stopping the poller and zeroing the watched point's time stamp makes polling look dead.
		// The watchdog thread built on this poller must restart it, and the restarted poller
		// writes a new time stamp.
		poll.stopPolling();
		poll.join(5000);
		clsDP dp = poll.getDatapointWD();
		dp.setlTimeStamp(0);
		clsPollTabWD wd = new clsPollTabWD(app, poll, 0);
		wd.start();
		wd.join(5000);
		waitFor(() -> dp.getlTimeStamp() > 0);
		poll.stopPolling();
	}

	@Test
	public void aRestartReloadsTheTabGroups() {
		// The groups are read again on restart. The new Attic group comes before Boiler, so the
		// window of two groups now begins with it.
		ctl.pause().stop();
		clsDP dp = new clsDP();
		dp.setlDevID(3);
		dp.setsDPName("v3");
		dp.setsDPGroup("Attic");
		dp.setsDPAddress("MW6");
		dp.setsDPType("INT");
		dp.setsDPHMIType("4");
		db.qAddDP(dp);
		ctl.restart().resume();
		assertEquals("Attic,Boiler,nav", tags());
	}

	@Test
	public void navigationTabsSlideTheWindowOfGroups() {
		// The right navigation tab moves the window on by two groups, so the start tab becomes 2
		// and Pump shows behind a nav tab; left moves it back to 0.
		assertEquals("Boiler,Hall,nav", tags());
		tablayoutgroup.tabs.setCurrentTabByTag("right");
		assertEquals(2, app.getiNrStartTab());
		assertEquals("nav,Pump", tags());
		tablayoutgroup.tabs.setCurrentTabByTag("left");
		assertEquals(0, app.getiNrStartTab());
		assertEquals("Boiler,Hall,nav", tags());
	}
}
