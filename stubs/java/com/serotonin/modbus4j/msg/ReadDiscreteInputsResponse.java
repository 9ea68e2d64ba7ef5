/* Stand-in for modbus4j's ReadDiscreteInputsResponse. */
package com.serotonin.modbus4j.msg;

public class ReadDiscreteInputsResponse extends ModbusResponse {
	ReadDiscreteInputsResponse(boolean[] data) {
		super(data);
	}
}
