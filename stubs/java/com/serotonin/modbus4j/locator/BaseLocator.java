/* Stand-in for modbus4j's BaseLocator: slave, range (function code) and offset of one value. */
package com.serotonin.modbus4j.locator;

public abstract class BaseLocator {
	public final int slaveId, range, offset;

	BaseLocator(int slaveId, int range, int offset) {
		this.slaveId = slaveId;
		this.range = range;
		this.offset = offset;
	}

	/** Registers the value takes. */
	public abstract int words();
}
