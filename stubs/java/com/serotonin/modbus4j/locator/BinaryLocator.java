/* Stand-in for modbus4j's BinaryLocator: a coil or input, or one bit of a register. */
package com.serotonin.modbus4j.locator;

public class BinaryLocator extends BaseLocator {
	public final int bit;

	public BinaryLocator(int slaveId, int range, int offset, int bit) {
		super(slaveId, range, offset);
		this.bit = bit;
	}

	@Override
	public int words() {
		return 1;
	}
}
