/*
 * Calls clsComMBTCP directly against a ModbusDevice on a free local port and checks three rules.
 * clsMBTag must split a tag address correctly, each data type must be written and read in its
 * register layout, and failures must come back as -4 or an empty string. dp() builds a data point
 * carrying only an address of the form slave.fc.type.register[.bit]. registers() reads holding
 * registers back from the device's process image.
 */
package de.dalmeren.hmidroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ModbusDevice;

@RunWith(RobolectricTestRunner.class)
public class ModbusRulesTest {
	ModbusDevice dev;
	clsDevice device = new clsDevice();
	/**
	 * mb holds the same device object whose IP and port setUp fills in before each test.
	 */
	clsComMBTCP mb = new clsComMBTCP(device);

	@Before
	public void setUp() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			// The device must know its port before ModbusDevice starts listening on it.
			device.setiPort(s.getLocalPort());
		}
		device.setsIP("127.0.0.1");
		dev = new ModbusDevice(device.getiPort());
	}

	@After
	public void tearDown() {
		dev.close();
	}

	static clsDP dp(String sAddress) {
		clsDP dp = new clsDP();
		dp.setsDPAddress(sAddress);
		return dp;
	}

	int[] registers(int iStart, int iCount) throws Exception {
		int[] r = new int[iCount];
		for (int i = 0; i < iCount; i++)
			r[i] = dev.image.getRegister(iStart + i).getValue();
		return r;
	}

	@Test
	public void tagAddressParsesFiveOrFourParts() {
		clsMBTag tag = new clsMBTag();
		tag.setTagAddString2Val("2.3.4.100.5");
		assertEquals("2 3 4 100 5", tag.getiSlaveID() + " " + tag.getiFC() + " " + tag.getiDPType() + " " + tag.getiRegister() + " " + tag.getiBit());
		tag.setTagAddString2Val("1.6.2.7");
		// A four-part address leaves the bit at the 5 from the previous parse.
		assertEquals("1 6 2 7 5", tag.getiSlaveID() + " " + tag.getiFC() + " " + tag.getiDPType() + " " + tag.getiRegister() + " " + tag.getiBit());
		tag.setTagAddString2Val("1.x.2");
		// A part that is not a number leaves the function code at the 6 it already had.
		assertEquals(6, tag.getiFC());
		tag.setsTagAddress(3, 3, 4, 100, 2);
		assertEquals("3.3.4.100.2", tag.getsTagAddress());
		assertEquals(3, tag.getiSlaveID());
	}

	@Test
	public void dataTypesAreWrittenInTheirRegisterLayout() throws Exception {
		assertEquals(0, mb.writeValue(device, dp("1.6.3.0"), "-2"));
		// Type 3 is a 16-bit signed value: -2 is stored as 0xfffe.
		assertEquals(0xfffe, registers(0, 1)[0]);
		assertEquals(0, mb.writeValue(device, dp("1.6.5.10"), "-100000"));
		// Type 5 writes 32 bits with the high word first: -100000 is 0xFFFE7960, giving 65534 and
		// then 31072 (0x7960).
		assertEquals("[65534, 31072]", java.util.Arrays.toString(registers(10, 2)));
		assertEquals("-100000", mb.readValue(device, dp("1.3.5.10")));
		assertEquals(0, mb.writeValue(device, dp("1.6.8.20"), "2.5"));
		// Type 8 is a float with the high word first: 2.5 is 0x40200000, so 16416 (0x4020) and
		// then 0.
		assertEquals("[16416, 0]", java.util.Arrays.toString(registers(20, 2)));
		assertEquals(0, mb.writeValue(device, dp("1.6.6.30"), "70000"));
		// Type 6 puts the low word first: 70000 is 0x00011170, so 4464 (0x1170) and then 1.
		assertEquals("[4464, 1]", java.util.Arrays.toString(registers(30, 2))); // words swapped
		assertEquals("70000", mb.readValue(device, dp("1.6.6.30")));
		assertEquals(0, mb.writeValue(device, dp("1.6.14.40"), "-1.5"));
		assertEquals("-1.5", mb.readValue(device, dp("1.6.14.40")));
		// Text that is not a number gives -3 and writes nothing, so register 0 keeps 0xfffe.
		assertEquals(-3, mb.writeValue(device, dp("1.6.3.0"), "abc"));
		assertEquals(0xfffe, registers(0, 1)[0]);
	}

	@Test
	public void deviceDownAndExceptionRepliesGiveMinus4() throws Exception {
		// Register 5000 draws an exception reply from the device, which is reported as -4, just
		// like a device that is down.
		assertEquals(-4, mb.setBit(device, dp("1.5.1.5000")));
		assertEquals(-4, mb.rsetBit(device, dp("1.6.1.5000.1")));
		assertEquals(-4, mb.readBit(device, dp("1.1.1.5000")));
		assertEquals(-4, mb.writeValue(device, dp("1.6.2.5000"), "1"));
		// With the device closed, writes and bit reads give -4 and readValue gives an empty
		// string.
		dev.close();
		assertEquals(-4, mb.setBit(device, dp("1.5.1.1")));
		assertEquals(-4, mb.readBit(device, dp("1.2.1.1")));
		assertEquals(-4, mb.writeValue(device, dp("1.6.2.1"), "1"));
		assertEquals("", mb.readValue(device, dp("1.3.2.1")));
		device.setsIP("nosuch.invalid"); // no master can be built
		// CheckIPStatus2 fails for this host, and each call again gives -4 or an empty string.
		assertFalse(clsIPTools.CheckIPStatus2(device.getsIP()));
		assertEquals(-4, mb.setBit(device, dp("1.5.1.1")));
		assertEquals(-4, mb.readBit(device, dp("1.1.1.1")));
		assertEquals("", mb.readValue(device, dp("1.3.2.1")));
	}
}
