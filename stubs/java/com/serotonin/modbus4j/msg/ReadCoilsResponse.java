/* Stand-in for modbus4j's ReadCoilsResponse. */
package com.serotonin.modbus4j.msg;

public class ReadCoilsResponse extends ModbusResponse {
	ReadCoilsResponse(boolean[] data) {
		super(data);
	}
}
