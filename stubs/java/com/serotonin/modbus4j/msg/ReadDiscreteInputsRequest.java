/* Stand-in for modbus4j's ReadDiscreteInputsRequest. */
package com.serotonin.modbus4j.msg;

public class ReadDiscreteInputsRequest extends ModbusRequest {
	public ReadDiscreteInputsRequest(int slaveId, int startOffset, int numberOfBits) {
		super(slaveId, startOffset, numberOfBits);
	}

	@Override
	public ModbusResponse response(boolean[] data) {
		return new ReadDiscreteInputsResponse(data);
	}
}
