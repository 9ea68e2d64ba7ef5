/* Stand-in for modbus4j's ReadCoilsRequest. */
package com.serotonin.modbus4j.msg;

public class ReadCoilsRequest extends ModbusRequest {
	public ReadCoilsRequest(int slaveId, int startOffset, int numberOfBits) {
		super(slaveId, startOffset, numberOfBits);
	}

	@Override
	public ModbusResponse response(boolean[] data) {
		return new ReadCoilsResponse(data);
	}
}
