/*
 * Stand-in for modbus4j's NumericLocator. Data types as clsComMBTCP numbers them: 1 binary,
 * 2 unsigned 16 bit, 3 signed 16 bit, 4 unsigned 32 bit, 5 signed 32 bit, 6 and 7 32 bit with
 * swapped words, 8 float, 9 float with swapped words, 10 unsigned 64 bit, 11 signed 64 bit,
 * 12 and 13 64 bit with swapped words, 14 double, 15 double with swapped words.
 */
package com.serotonin.modbus4j.locator;

import java.nio.ByteBuffer;

public class NumericLocator extends BaseLocator {
	private final int dataType;

	public NumericLocator(int slaveId, int range, int offset, int dataType) {
		super(slaveId, range, offset);
		if (dataType < 1 || dataType > 15)
			throw new IllegalArgumentException("Unknown data type " + dataType);
		this.dataType = dataType;
	}

	@Override
	public int words() {
		return dataType <= 3 ? 1 : dataType <= 9 ? 2 : 4;
	}

	private boolean swapped() {
		return dataType == 6 || dataType == 7 || dataType == 9 || dataType == 12 || dataType == 13
				|| dataType == 15;
	}

	/** Reverses the order of the 16 bit words. */
	private static byte[] swapWords(byte[] b) {
		byte[] r = new byte[b.length];
		for (int i = 0; i < b.length; i += 2) {
			r[b.length - 2 - i] = b[i];
			r[b.length - 1 - i] = b[i + 1];
		}
		return r;
	}

	public Number decode(ByteBuffer buf) {
		byte[] b = new byte[buf.remaining()];
		buf.get(b);
		ByteBuffer v = ByteBuffer.wrap(swapped() ? swapWords(b) : b);
		switch (dataType) {
		case 1:
			return v.getShort() != 0 ? 1 : 0;
		case 2:
			return v.getShort() & 0xffff;
		case 3:
			return v.getShort();
		case 4:
		case 6:
			return v.getInt() & 0xffffffffL;
		case 5:
		case 7:
			return v.getInt();
		case 8:
		case 9:
			return v.getFloat();
		case 14:
		case 15:
			return v.getDouble();
		// Types 10 to 13 all come back as a signed long here, so an unsigned 64 bit value above
		// Long.MAX_VALUE reads negative; modbus4j returns unsigned 64 bit values as a BigInteger.
		default:
			return v.getLong();
		}
	}

	public byte[] encode(Object value) {
		ByteBuffer v = ByteBuffer.allocate(words() * 2);
		if (value instanceof Boolean)
			value = (Boolean) value ? 1 : 0;
		Number n = (Number) value;
		switch (words()) {
		case 1:
			v.putShort(n.shortValue());
			break;
		case 2:
			if (dataType == 8 || dataType == 9)
				v.putFloat(n.floatValue());
			else
				v.putInt(n.intValue());
			break;
		default:
			if (dataType == 14 || dataType == 15)
				v.putDouble(n.doubleValue());
			else
				v.putLong(n.longValue());
		}
		return swapped() ? swapWords(v.array()) : v.array();
	}
}
