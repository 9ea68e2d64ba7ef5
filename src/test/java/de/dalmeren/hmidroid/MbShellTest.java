/*
 * Runs the Modbus shell activity mbshell against a ModbusDevice on a free local port and checks
 * each path from the screen to the device's process image. setUp enters the address, runs the
 * online check and waits until the IP field turns green. dataPoint then picks function code, data
 * type, register and bit and shows the matching controls, which tests switch, write or poll while
 * reading or changing dev.image. Polled results arrive later, so they are awaited with waitFor.
 * tearDown finishes the activity before closing the device.
 */
package de.dalmeren.hmidroid;

import static de.dalmeren.hmidroid.TestUtil.toast;
import static de.dalmeren.hmidroid.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ghgande.j2mod.modbus.procimg.SimpleDigitalIn;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ModbusDevice;

@RunWith(RobolectricTestRunner.class)
public class MbShellTest {
	ModbusDevice dev;
	int port;
	ActivityController<mbshell> ctl;
	mbshell a;

	@Before
	public void setUp() throws Exception {
		// Opening port 0 and closing it at once yields a free port for the device to listen on.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		dev = new ModbusDevice(port);
		ctl = Robolectric.buildActivity(mbshell.class).setup();
		a = ctl.get();
		a.etIP.setText("127.0.0.1");
		a.etIPPort.setText("" + port);
		check();
		// Green IP text marks the check as online, so each test starts with a reachable device.
		waitFor(() -> a.etIP.getCurrentTextColor() == Color.GREEN);
	}

	/**
	 * The check button is the third child of the row holding etIP.
	 */
	void check() {
		((ViewGroup) a.etIP.getParent()).getChildAt(2).performClick();
	}

	@After
	public void tearDown() {
		a.finish();
		dev.close();
	}

	/** Chooses function code, data type, register and bit, and shows the data point's controls. */
	void dataPoint(int iFC, int iDataType, int iRegister, int iBit) {
		// Spinner positions start at 0 while function codes start at 1, so FC 3 is position 2.
		a.spFC.setSelection(iFC - 1);
		// Data types are chosen by their _id, not by their position in the list.
		a.spDataType.setSelection(TestUtil.position(a.spDataType, "_id", "" + iDataType));
		a.etRegister.setText("" + iRegister);
		a.etRegisterBit.setText("" + iBit);
		// The button that shows the controls is the last child of the second row inside view 10.
		ViewGroup trRegister = (ViewGroup) ((ViewGroup) a.ll.findViewById(10)).getChildAt(1);
		trRegister.getChildAt(trRegister.getChildCount() - 1).performClick();
	}

	@Test
	public void onlineCheckAndSettingsKeptAsTemporaryDevice2() {
		assertEquals(a.getString(R.string.DEV_ONLINE), toast());
		assertEquals(Color.GREEN, a.etIP.getCurrentTextColor());
		dataPoint(3, 3, 7, 0);
		// A second mbshell starts with the same IP, FC and register, so the inputs were stored and
		// loaded again.
		mbshell b = Robolectric.buildActivity(mbshell.class).setup().get();
		assertEquals("127.0.0.1", b.etIP.getText().toString());
		assertEquals(2, b.spFC.getSelectedItemPosition());
		assertEquals("7", b.etRegister.getText().toString());

		// Nothing answers on port 1, so the check reports offline only after a while.
		a.etIPPort.setText("1");
		check();
		waitFor(() -> a.getString(R.string.DEV_OFFLINE).equals(toast()));
		a.etIPPort.setText("");
		check();
		// An empty port fails at once with FORMAT_ERROR, with no need to wait.
		assertEquals(a.getString(R.string.FORMAT_ERROR), toast());
	}

	@Test
	public void leavingTheScreenStopsPolling() throws Exception {
		dataPoint(6, 3, 12, 0);
		a.findViewById(R.id.chkStartPoll).performClick();
		waitFor(() -> a.DataPoint.getlTimeStamp() > 0);
		// Pausing, stopping and destroying the activity must stop the poller.
		ctl.pause().stop().destroy();
		// The short sleep lets a poll already under way finish; after it, the timestamp must stay
		// the same for 1.5 s.
		Thread.sleep(300);
		long lStamp = a.DataPoint.getlTimeStamp();
		Thread.sleep(1500);
		assertEquals(lStamp, a.DataPoint.getlTimeStamp());
	}

	@Test
	public void setAndResetACoilAndPollIt() throws Exception {
		dataPoint(5, 1, 4, 0);
		a.findViewById(R.id.btnSwitchOn).performClick();
		// Function code 5 with type 1 sets coil 4 directly, checked right after the click.
		assertTrue(dev.image.getDigitalOut(4).isSet());
		a.findViewById(R.id.chkStartPoll).performClick();
		waitFor(() -> ((RadioButton) a.findViewById(R.id.bit1)).isChecked());
		a.findViewById(R.id.btnSwitchOff).performClick();
		assertFalse(dev.image.getDigitalOut(4).isSet());
		waitFor(() -> ((RadioButton) a.findViewById(R.id.bit0)).isChecked());
	}

	@Test
	public void setResetAndPollARegisterBit() throws Exception {
		dataPoint(6, 1, 9, 3);
		a.findViewById(R.id.btnSwitchOn).performClick();
		// Setting bit 3 of an empty register 9 gives 8, that is 1 << 3.
		assertEquals(8, dev.image.getRegister(9).getValue());
		a.findViewById(R.id.chkStartPoll).performClick();
		waitFor(() -> ((RadioButton) a.findViewById(R.id.bit1)).isChecked());
		// 0x0107 has bits 0, 1, 2 and 8 set but not bit 3, so the display moves to bit0.
		dev.image.getRegister(9).setValue(0x0107);
		waitFor(() -> ((RadioButton) a.findViewById(R.id.bit0)).isChecked());
		// Polling stops before the switches, so the on and off writes are the only access; setting
		// then clearing bit 3 leaves the other bits of 0x0107 as they were.
		a.findViewById(R.id.chkStartPoll).performClick();
		a.findViewById(R.id.btnSwitchOn).performClick();
		a.findViewById(R.id.btnSwitchOff).performClick();
		assertEquals(0x0107, dev.image.getRegister(9).getValue());
	}

	@Test
	public void writeARegisterAndPollIt() throws Exception {
		dataPoint(6, 3, 12, 0);
		((EditText) a.findViewById(R.id.InputVal)).setText("-1234");
		a.findViewById(R.id.btnWrite).performClick();
		assertEquals(a.getString(R.string.WRITE_OK), toast());
		// The register holds 16 bits, so the cast to short recovers the signed value.
		assertEquals(-1234, (short) dev.image.getRegister(12).getValue());
		a.findViewById(R.id.chkStartPoll).performClick();
		waitFor(() -> "-1234".equals(((EditText) a.findViewById(R.id.DisplayVal)).getText().toString()));
	}

	@Test
	public void readInputsAndRegistersByPolling() throws Exception {
		dataPoint(2, 1, 5, 0);
		// Function code 2 reads discrete inputs, so no switch-on button is shown.
		assertNull(a.findViewById(R.id.btnSwitchOn));
		dev.image.setDigitalIn(5, new SimpleDigitalIn(true));
		a.findViewById(R.id.chkStartPoll).performClick();
		waitFor(() -> ((RadioButton) a.findViewById(R.id.bit1)).isChecked());
		// The second click stops polling before the next data point is chosen.
		a.findViewById(R.id.chkStartPoll).performClick();

		// Function code 4 with data type 8 reads a float from two input registers; only the first
		// needs setting because the low word of 2.5 is 0.
		dataPoint(4, 8, 20, 0);
		((SimpleRegister) dev.image.getInputRegister(20)).setValue(0x4020); // 2.5f
		a.findViewById(R.id.chkStartPoll).performClick();
		waitFor(() -> "2.5".equals(((EditText) a.findViewById(R.id.DisplayVal)).getText().toString()));
	}
}
