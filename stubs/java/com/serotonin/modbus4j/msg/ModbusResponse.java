/* Stand-in for modbus4j's ModbusResponse: the bits read, or an exception reply. */
package com.serotonin.modbus4j.msg;

public class ModbusResponse {
	boolean exception;
	private final boolean[] data;

	ModbusResponse(boolean[] data) {
		this.data = data;
	}

	public boolean isException() {
		return exception;
	}

	public boolean[] getBooleanData() {
		return data;
	}
}
