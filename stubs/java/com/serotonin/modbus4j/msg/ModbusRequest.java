/* Stand-in for modbus4j's ModbusRequest: slave, start offset and count of one request. */
package com.serotonin.modbus4j.msg;

public abstract class ModbusRequest {
	public final int slaveId, offset, count;

	ModbusRequest(int slaveId, int offset, int count) {
		this.slaveId = slaveId;
		this.offset = offset;
		this.count = count;
	}

	/** The answer to this request carrying the bits read. */
	public abstract ModbusResponse response(boolean[] data);

	/** The answer to this request when the device replied with an exception. */
	public ModbusResponse exception() {
		ModbusResponse r = response(new boolean[0]);
		r.exception = true;
		return r;
	}
}
