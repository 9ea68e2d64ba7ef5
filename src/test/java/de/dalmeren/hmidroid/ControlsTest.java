/*
 * Drives each HMI control type of the dbtagview activity against an in-process S7Plc whose memory
 * bytes the tests read and write directly. setUp registers the PLC as device 3. show() stores a
 * data point of a chosen HMI type and opens the view on it. Tests then either poke bytes in m and
 * wait for the view's polling to show them, or act on a control and check the bytes it wrote.
 * Controls are found by view tags of the form name_index built from the data point name, or as the
 * first widget of a class below view id 200.
 */
package de.dalmeren.hmidroid;

import static de.dalmeren.hmidroid.TestUtil.toast;
import static de.dalmeren.hmidroid.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.S7Plc;

/** Each control of ui/ in the data point view, on a data point of the S7 PLC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	S7Plc plc;
	clsGlobal app;
	clsDatabase db;
	byte[] m;
	dbtagview a;

	@Before
	public void setUp() throws Exception {
		// Port 0 leaves the choice of port to S7Plc; the port actually used is read back with
		// getPort() when the device row is written.
		plc = new S7Plc(0);
		// m is the live byte array behind the M addresses used below, with byte offsets matching
		// the address: MW2's low byte is m[3], and bit 1 of M0 reads as value 2 in m[0].
		m = plc.area(0x83, 0);
		app = (clsGlobal) RuntimeEnvironment.getApplication();
		db = new clsDatabase(app);
		TestUtil.addPlc(db, plc.getPort());
		// The application's device id is set to 3, the device that every data point from show()
		// points to.
		app.setlDevID(3);
	}

	@After
	public void tearDown() throws Exception {
		// a is only assigned by show(), so every test must open the view before it ends.
		a.finish();
		plc.close();
	}

	/** Opens the data point view on a new data point with the HMI type. */
	void show(int iHMIType, String sType, String sAddress, String sUnit) {
		clsDP dp = new clsDP();
		dp.setlDevID(3);
		dp.setsDPName("dp" + iHMIType);
		dp.setsDPDescr("Test " + iHMIType);
		dp.setsDPAddress(sAddress);
		dp.setsDPType(sType);
		dp.setsDPHMIType("" + iHMIType);
		dp.setsDPDirection("RW");
		dp.setsUnit(sUnit);
		dp.setsLowLimit("0");
		dp.setsHighLimit("100");
		db.qAddDP(dp);
		// The new row has the highest _id, so MAX(_id) names the data point the view will open.
		app.setlDPID(Long.parseLong(DatabaseRulesTest.column(db.openDataBase().rawQuery("SELECT MAX(_id) FROM prjTag", null), 0)));
		// setup() runs the activity through create, start and resume, so the controls and their
		// polling are live on return.
		a = Robolectric.buildActivity(dbtagview.class).setup().get();
	}

	View tagged(String sTag) {
		return a.getWindow().getDecorView().findViewWithTag(sTag);
	}

	String control() {
		// Reads the first EditText inside view 200, which shows the polled value with its unit or
		// its state text.
		return ((EditText) TestUtil.find(a.ll.findViewById(200), EditText.class)).getText().toString();
	}

	void drag(SeekBar sb, int iProgress) {
		// setProgress alone reports fromUser false, so the listener is called by hand with true
		// and then onStopTrackingTouch, as a finger drag would; tests expect the write to be done
		// when this returns.
		SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
		sb.setProgress(iProgress);
		l.onProgressChanged(sb, iProgress, true);
		l.onStopTrackingTouch(sb);
	}

	static float real(byte[] b, int i) {
		// ByteBuffer reads big-endian, the byte order REAL values take in m.
		return ByteBuffer.wrap(b, i, 4).getFloat();
	}

	@Test
	public void theViewShowsDeviceAndTagAndHandsItsPollerToTheControls() {
		show(4, "INT", "MW2", "V");
		assertEquals("PLC", a.sDevName);
		assertEquals("Test 4", a.DataPoint.getsDPDescr());
		// The view shares the application's tab poller instead of holding its own.
		assertSame(a.clsPoll, app.getclsPollTab());
		m[3] = 21;
		waitFor(() -> control().equals("21 V"));
		// The image button in view 10 runs the device online check, which reports by toast.
		TestUtil.find(a.ll.findViewById(10), android.widget.ImageButton.class).performClick();
		waitFor(() -> a.getString(R.string.DEV_ONLINE).equals(toast()));
	}

	@Test
	public void tasterPulsesTheBit() {
		show(1, "BOOL", "M0.0", "");
		// Waiting until the data point reads 1 proves polling reaches this address before the
		// pulse is tested.
		m[0] = 1;
		waitFor(() -> "1".equals(a.DataPoint.getsValue()));
		m[0] = 0;
		tagged("dp1_1").performClick();
		// The press sets the bit at once; the reset to 0 and the WRITE_OK toast come later, which
		// makes the pulse.
		assertEquals(1, m[0]);
		waitFor(() -> m[0] == 0 && a.getString(R.string.WRITE_OK).equals(toast()));
	}

	@Test
	public void toggleAndSwitchSetAndResetTheBit() {
		show(2, "BOOL", "M0.1", "");
		tagged("dp2_0").performClick();
		// M0.1 is bit 1 of m[0], so setting it reads 2, and the second click clears it again.
		assertEquals(2, m[0]);
		tagged("dp2_0").performClick();
		assertEquals(0, m[0]);
		// show() replaces a, so the first view is finished here rather than left for tearDown.
		a.finish();
		show(3, "BOOL", "M0.2", "");
		tagged("dp3_1").performClick();
		// Type 3 has separate set (index 1) and reset (index 2) buttons; M0.2 is bit 2, so setting
		// it reads 4.
		assertEquals(4, m[0]);
		tagged("dp3_2").performClick();
		assertEquals(0, m[0]);
	}

	@Test
	public void valueInputWritesWithinTheLimits() {
		show(5, "INT", "MW4", "bar");
		m[5] = 9;
		// MW4's low byte is m[5]; the field shows the value followed by the unit.
		waitFor(() -> ((EditText) tagged("dp5_0")).getText().toString().equals("9 bar"));
		tagged("dp5_0").performLongClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.getWindow().getDecorView().findViewWithTag("etValueDialog")).setText("150");
		// The entered 150 lies above the high limit of 100 set in show(), so the value written is
		// 100.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(a.getString(R.string.WRITE_OK), toast());
		assertEquals(100, m[5]);
	}

	@Test
	public void slidersWriteTheScaledValue() {
		show(6, "REAL", "MD8", "%");
		drag(TestUtil.find(a.ll.findViewById(200), SeekBar.class), 25);
		// 25 as a REAL fills m[8..11]; a delta of 0 holds because 25 is exact in float.
		assertEquals(25f, real(m, 8), 0);
		waitFor(() -> control().equals("25.0 %"));
		a.finish();
		show(7, "REAL", "MD12", "%");
		SeekBar sb = (SeekBar) tagged("dp7_1");
		ByteBuffer.wrap(m, 12, 4).putFloat(40f);
		waitFor(() -> sb.getProgress() == 40);
		ByteBuffer.wrap(m, 12, 4).putFloat(45.5f);
		// Polled values move the slider: 45.5 truncates to progress 45, while text field dp7_0
		// keeps the full 45.5.
		waitFor(() -> sb.getProgress() == 45);
		assertEquals("45.5 %", ((EditText) tagged("dp7_0")).getText().toString());
		drag(sb, 60);
		assertEquals(60f, real(m, 12), 0);
	}

	@Test
	public void binSliderWritesAndShowsTheBit() {
		show(8, "BOOL", "M1.0", "");
		SeekBar sb = TestUtil.find(a.ll.findViewById(200), SeekBar.class);
		drag(sb, 1);
		// A binary slider at 1 sets bit 0 of m[1]; clearing the byte then shows that polling moves
		// the slider back.
		assertEquals(1, m[1]);
		m[1] = 0;
		waitFor(() -> sb.getProgress() == 0);
	}

	@Test
	public void multistateWritesAndShowsTheState() {
		show(9, "INT", "MW20", "Off,Hand,Auto");
		// The unit field holds the state names, one button per name, tagged by its position.
		Button auto = (Button) tagged("dp9_2");
		assertEquals("Auto", auto.getText().toString());
		auto.performClick();
		// Pressing index 2 writes 2 into MW20, whose low byte is m[21].
		assertEquals(2, m[21]);
		a.finish();
		// Renaming the tag in the database changes the button tags to mode_a_n, so tags follow the
		// stored name.
		db.openDataBase().execSQL("UPDATE prjTag SET tagName = 'mode_a' WHERE tagName = 'dp9'");
		a = Robolectric.buildActivity(dbtagview.class).setup().get();
		tagged("mode_a_1").performClick();
		assertEquals(1, m[21]);
		a.finish();
		// Type 10 only displays; with 1 still in MW20 from the click above, it shows the state at
		// position 1.
		show(10, "INT", "MW20", "Off,Hand,Auto");
		waitFor(() -> control().equals("Hand"));
	}

	@Test
	public void aSwitchOnAModbusCoil() throws Exception {
		int iPort;
		// Binding port 0 and closing the socket at once yields a free port for the Modbus device
		// to listen on.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			iPort = s.getLocalPort();
		}
		standin.ModbusDevice mb = new standin.ModbusDevice(iPort);
		try {
			// Device 3 is switched to Modbus on that port, so the same view now talks Modbus TCP.
			db.openDataBase().execSQL("UPDATE prjDevice SET DevType = 'MB', Port = ? WHERE _id = 3", new Object[] { iPort });
			// The address reads as slave 1, function code 5, data type 1, register 7, the layout
			// clsMBTag parses.
			show(3, "1", "1.5.1.7", "");
			tagged("dp3_1").performClick();
			assertEquals(true, mb.image.getDigitalOut(7).isSet());
			waitFor(() -> "1".equals(a.DataPoint.getsValue()));
			tagged("dp3_2").performClick();
			assertEquals(false, mb.image.getDigitalOut(7).isSet());
		} finally {
			mb.close();
		}
	}
}
