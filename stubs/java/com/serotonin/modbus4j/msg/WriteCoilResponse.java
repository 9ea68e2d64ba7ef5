/* Stand-in for modbus4j's WriteCoilResponse. */
package com.serotonin.modbus4j.msg;

public class WriteCoilResponse extends ModbusResponse {
	WriteCoilResponse(boolean[] data) {
		super(data);
	}
}
