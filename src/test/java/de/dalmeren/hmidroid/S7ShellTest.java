/*
 * Drives the s7shell Activity through its buttons and its address wizard against a local S7Plc.
 * Each test gets a fresh PLC on its own port and a fresh resumed Activity. Results arrive from
 * background threads through the main looper, so checks go through waitFor and toast from
 * TestUtil. PLC memory is read and changed through plc.area(area, db): 0x83 holds M, 0x82 holds A,
 * and 0x84 holds the data block with the given number.
 */
package de.dalmeren.hmidroid;

import static de.dalmeren.hmidroid.TestUtil.toast;
import static de.dalmeren.hmidroid.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.S7Plc;

@RunWith(RobolectricTestRunner.class)
public class S7ShellTest {
	S7Plc plc;
	s7shell a;

	@Before
	public void setUp() throws Exception {
		plc = new S7Plc(0);
		a = Robolectric.buildActivity(s7shell.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		a.finish();
		plc.close();
	}

	EditText edit(int id) {
		return (EditText) a.findViewById(id);
	}

	/**
	 * The IP field turns green only when the background check has reached the PLC, so waitFor
	 * idles the looper until then.
	 */
	void goOnline() {
		edit(R.id.txtIP).setText("127.0.0.1");
		edit(R.id.etS7Port).setText("" + plc.getPort());
		a.findViewById(R.id.btnCheckOnline).performClick();
		waitFor(() -> edit(R.id.txtIP).getCurrentTextColor() == Color.GREEN);
	}

	void address(String s) {
		edit(R.id.txtS7Adr).setText(s);
		a.findViewById(R.id.btnCheckS7Adr).performClick();
	}

	@Test
	public void deviceTypeOnlineCheckAndRestoreOnTheNextStart() {
		((Spinner) a.findViewById(R.id.spS7DevTyp)).setSelection(1);
		// Picking device type 1 fills in slot 1.
		assertEquals("1", edit(R.id.etS7Slot).getText().toString());
		goOnline();
		assertEquals(a.getString(R.string.IPOK_HOSTOnline), toast());
		// A second Activity started afterwards shows the IP typed into the first, so the
		// successful check stored it.
		s7shell b = Robolectric.buildActivity(s7shell.class).setup().get();
		assertEquals("127.0.0.1", ((EditText) b.findViewById(R.id.txtIP)).getText().toString());

		// Port 1 has no PLC behind it and fails in the background, hence waitFor. An empty port
		// fails at once with a format error, so a plain toast() is enough.
		edit(R.id.etS7Port).setText("1");
		a.findViewById(R.id.btnCheckOnline).performClick();
		waitFor(() -> a.getString(R.string.IPOK_HOSTNotOnline).equals(toast()));
		edit(R.id.etS7Port).setText("");
		a.findViewById(R.id.btnCheckOnline).performClick();
		assertEquals(a.getString(R.string.FORMAT_ERROR), toast());
	}

	@Test
	public void addressCheckShowsTheControlsOfItsSize() {
		// The check upper-cases the address and shows the bit radio buttons only for a bit
		// address. A word address shows a type spinner with two entries and no bits, and a bad
		// address takes the spinner away too.
		address("m10.1");
		assertEquals(a.getString(R.string.S7AdrOK_Bool), toast());
		assertEquals("M10.1", edit(R.id.txtS7Adr).getText().toString());
		assertNotNull(a.findViewById(R.id.bit1));
		address("DB5.DBW4");
		assertEquals(a.getString(R.string.S7AdrOK_Word), toast());
		assertNull(a.findViewById(R.id.bit1));
		assertEquals(2, ((Spinner) a.findViewById(R.id.spDataType)).getCount()); // INT and WORD
		address("MX3");
		assertEquals(a.getString(R.string.S7AdrNichtOK), toast());
		assertNull(a.findViewById(R.id.spDataType));
	}

	@Test
	public void setAndResetABit() {
		goOnline();
		address("M10.1");
		// Button01 sets bit 1 of marker byte 10, which makes the byte 2; Button02 clears it back
		// to 0.
		a.findViewById(R.id.Button01).performClick();
		assertEquals(2, plc.area(0x83, 0)[10]);
		a.findViewById(R.id.Button02).performClick();
		assertEquals(0, plc.area(0x83, 0)[10]);
	}

	@Test
	public void writeAValueAndReadItByPolling() {
		goOnline();
		address("DB3.DBD8");
		Spinner sp = (Spinner) a.findViewById(R.id.spDataType);
		sp.setSelection(TestUtil.position(sp, "DataType", "REAL"));
		TestUtil.idle();
		edit(R.id.InputVal).setText("2.5");
		a.findViewById(R.id.btnWrite).performClick();
		assertEquals(a.getString(R.string.WRITE_OK), toast());
		byte[] db = plc.area(0x84, 3);
		// 2.5 as a REAL is 0x40200000, so DBD8 holds 0x40 at byte 8 and 0x20 at byte 9.
		assertEquals(0x40, db[8]);
		assertEquals(0x20, db[9]);
		CheckBox poll = (CheckBox) a.findViewById(R.id.chkStartPolling);
		poll.performClick();
		waitFor(() -> "2.5".equals(edit(R.id.DisplayVal).getText().toString()));
		// Raising byte 8 to 0x41 makes 0x41200000, which is 10.0. The poller must pick this up
		// from the array the PLC serves.
		db[8] = 0x41;
		waitFor(() -> "10.0".equals(edit(R.id.DisplayVal).getText().toString()));
		// Unticking stops the polling before tearDown closes the PLC.
		poll.performClick();
	}

	@Test
	public void pollABit() {
		goOnline();
		address("A1.7");
		((CheckBox) a.findViewById(R.id.chkStartPolling)).performClick();
		// A1.7 is the top bit of output byte 1, so 0x80 sets it and 0 clears it.
		plc.area(0x82, 0)[1] = (byte) 0x80;
		waitFor(() -> ((RadioButton) a.findViewById(R.id.bit1)).isChecked());
		plc.area(0x82, 0)[1] = 0;
		waitFor(() -> ((RadioButton) a.findViewById(R.id.bit0)).isChecked());
	}

	/**
	 * The wizard's text field number i in the second row of its table.
	 */
	EditText field(AlertDialog d, int i) {
		TableLayout t = TestUtil.find(d.getWindow().getDecorView(), TableLayout.class);
		return (EditText) ((TableRow) t.getChildAt(1)).getChildAt(i);
	}

	@Test
	public void wizardKeepsATypedDbNumberAndBearsEmptyFields() {
		address("MB4");
		a.findViewById(R.id.btnHelpS7Adr).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		TestUtil.find(d.getWindow().getDecorView(), Spinner.class).setSelection(3); // DB
		TestUtil.idle();
		// Emptying the DB number must be borne, and the 7 typed after the offset must survive the
		// data type change. Spinner 10 holds the type, and field 11 shows the address the wizard
		// builds from them.
		field(d, 0).setText("");
		field(d, 1).setText("5");
		field(d, 0).setText("7");
		Spinner type = (Spinner) d.findViewById(10);
		type.setSelection(TestUtil.position(type, "DataType", "WORD"));
		TestUtil.idle();
		assertEquals("7", field(d, 0).getText().toString());
		assertEquals("DB7.DBW5", ((EditText) d.findViewById(11)).getText().toString());
		// With the port emptied, confirming the wizard ends in the format error of the online
		// check.
		edit(R.id.etS7Port).setText("");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(a.getString(R.string.FORMAT_ERROR), toast());
	}

	@Test
	public void wizardBuildsTheAddressAndStartsPolling() {
		goOnline();
		// Marker byte 4 holds 7 before MB4 is confirmed, and the confirmed byte address then polls
		// it into DisplayVal.
		plc.area(0x83, 0)[4] = 7;
		a.findViewById(R.id.btnHelpS7Adr).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(11)).setText("MB4");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.idle();
		assertEquals("MB4", edit(R.id.txtS7Adr).getText().toString());
		assertEquals(a.getString(R.string.S7AdrOK_Byte), toast());
		waitFor(() -> "7".equals(edit(R.id.DisplayVal).getText().toString()));
	}
}
