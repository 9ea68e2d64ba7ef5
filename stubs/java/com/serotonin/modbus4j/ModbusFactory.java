/*
 * Stand-in for modbus4j's ModbusFactory (the library is served by no registry here): only what
 * clsComMBTCP calls. The Modbus TCP work is handed on to j2mod.
 */
package com.serotonin.modbus4j;

import com.serotonin.modbus4j.ip.IpParameters;

public class ModbusFactory {
	/**
	 * keepAlive is ignored, unlike modbus4j's.
	 */
	public ModbusMaster createTcpMaster(IpParameters params, boolean keepAlive) {
		return new ModbusMaster(params);
	}
}
