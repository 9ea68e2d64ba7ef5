/* Stand-in for modbus4j's WriteCoilRequest. */
package com.serotonin.modbus4j.msg;

public class WriteCoilRequest extends ModbusRequest {
	public final boolean value;

	public WriteCoilRequest(int slaveId, int writeOffset, boolean writeValue) {
		super(slaveId, writeOffset, 1);
		this.value = writeValue;
	}

	@Override
	public ModbusResponse response(boolean[] data) {
		return new WriteCoilResponse(data);
	}
}
