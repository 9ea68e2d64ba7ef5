/*
 * Checks three things in clsComS7 and clsDP. The first is how clsComS7 classifies S7 addresses.
 * The second is how clsDP scales a value and keeps the blinker apart from it. The third is the
 * return codes of clsComS7's readVal and writeVal against a local S7Plc, before and after that PLC
 * is closed and after the device goes offline.
 */
package de.dalmeren.hmidroid;

import static org.junit.Assert.assertEquals;

import de.dalmeren.hmidroid.com.s7.clsComS7;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.S7Plc;

@RunWith(RobolectricTestRunner.class)
public class S7RulesTest {
	clsComS7 s7 = new clsComS7();

	@Test
	public void addressRules() {
		String[] ok = { "M12.3X", "MB12B", "MW12W", "MD12D", "E1.0X", "I1.7X", "IB2B", "ID4D", "A0.0X", "QW6W", "AD8D",
				"DB5.DBX12.3X", "DB5.DBB12B", "DB5.DBW12W", "DB5.DBD12D", "M 0.0X" };
		// Each good address ends in the character CheckS7Address must return for it, and that
		// character is cut off before the call: "MW12W" checks "MW12" and expects 'W'.
		for (String s : ok)
			assertEquals(s, s.charAt(s.length() - 1), s7.CheckS7Address(s.substring(0, s.length() - 1)));
		// '0' marks a rejected address: bit 8, a missing bit or offset, a bare DB, an unknown area
		// and the empty string all give it.
		for (String s : new String[] { "M12.8", "M12", "MX1", "DB5.DBX12", "DB5.DBW", "DB5", "DBW2", "Z1.0", "MW1.2", "" })
			assertEquals(s, '0', s7.CheckS7Address(s));
	}

	static clsDP dp(String sAddress) {
		clsDP dp = new clsDP();
		dp.setsDPAddress(sAddress);
		return dp;
	}

	@Test
	public void aScaledDintOfTenMillionKeepsItsDigitsAndTheBlinkerLeavesTheValue() {
		clsDP dp = new clsDP();
		dp.setsDPType("DINT");
		dp.setfScaleValue(2);
		dp.setsValue("6000000");
		// setsValue applies the scale of 2, so the stored 6000000 reads back as 12000000, written
		// in full digits.
		assertEquals("12000000", dp.getsValue());
		// GetString2Buffer divides by the point's scale (24000000 / 2), and GetBuffer2String,
		// which gets no clsDP, decodes the raw 12000000.
		assertEquals("12000000", clsS7DataConverter.GetBuffer2String(clsS7DataConverter.GetString2Buffer("24000000", dp), "DINT"));
		dp.setsDPType("BOOL");
		dp.setsValue("0");
		// Toggling the blinker must leave the value alone: after "0" the bool stays false while
		// the blinker turns from false to true.
		dp.setbBlinker(!dp.getbBlinker());
		assertEquals(true, dp.getbBlinker());
		assertEquals(false, dp.getbValue());
	}

	@Test
	public void errorCodesForBadAddressRefusalAndDeviceDown() throws Exception {
		// With port 0, S7Plc chooses its own port, and the device is then pointed at whatever
		// getPort reports.
		S7Plc plc = new S7Plc(0);
		clsDevice dev = new clsDevice();
		dev.setsIP("127.0.0.1");
		dev.setiPort(plc.getPort());
		dev.setiRack(0);
		dev.setiSlot(2);
		dev.setbOnline(true);
		byte[] v = { 0, 1, 0, 0 };
		// Codes as asserted here: 0 means written; -2 means the PLC refuses the address (DB100,
		// MD4094) or the device is offline; -3 means an address that does not parse (MX0) or a 2
		// byte buffer for a double word; -1 means the PLC does not answer.
		assertEquals(0, s7.writeVal(dev, dp("DB99.DBW0"), v));
		assertEquals(-2, s7.writeVal(dev, dp("DB100.DBW0"), v));
		assertEquals(-2, s7.writeVal(dev, dp("MD4094"), v));
		assertEquals(-3, s7.writeVal(dev, dp("MX0"), v));
		assertEquals(-3, s7.writeVal(dev, dp("MD0"), new byte[2]));
		// The 4 bytes written to DB99.DBW0 read back as the INT 1. A refused read returns a 5 byte
		// buffer that decodes as "#com" instead of a value.
		assertEquals("1", clsS7DataConverter.GetBuffer2String(s7.readVal(dev, dp("DB99.DBW0")), "INT"));
		assertEquals(5, s7.readVal(dev, dp("DB100.DBW0")).length);
		assertEquals("#com", clsS7DataConverter.GetBuffer2String(s7.readVal(dev, dp("DB100.DBW0")), "WORD"));
		plc.close();
		// The PLC is closed but the device still counts as online, so the write fails with -1
		// instead of -2.
		assertEquals(-1, s7.writeVal(dev, dp("MW0"), v));
		assertEquals(5, s7.readVal(dev, dp("MW0")).length);
		dev.setbOnline(false);
		assertEquals(-2, s7.writeVal(dev, dp("MW0"), v));
	}
}

