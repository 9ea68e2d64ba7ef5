/*
 * Stand-in for modbus4j's ModbusMaster: a Modbus TCP master over j2mod with only the members
 * clsComMBTCP calls. Locator ranges: 1 coils, 2 discrete inputs, 3 holding registers, 4 input
 * registers; 5 and 6 are the write function codes and address the coil and the holding register
 * they write. The connection opens with the first request. A device's exception reply becomes a response whose isException() is true
 * (send) or an exception (getValue, setValue).
 */
package com.serotonin.modbus4j;

import com.ghgande.j2mod.modbus.ModbusSlaveException;
import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.procimg.InputRegister;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.util.BitVector;
import com.serotonin.modbus4j.ip.IpParameters;
import com.serotonin.modbus4j.locator.BaseLocator;
import com.serotonin.modbus4j.locator.BinaryLocator;
import com.serotonin.modbus4j.locator.NumericLocator;
import com.serotonin.modbus4j.msg.ModbusRequest;
import com.serotonin.modbus4j.msg.ModbusResponse;
import com.serotonin.modbus4j.msg.ReadCoilsRequest;
import com.serotonin.modbus4j.msg.WriteCoilRequest;

import java.nio.ByteBuffer;

public class ModbusMaster {
	private final IpParameters params;
	private int timeout = 500;
	private int retries;
	private ModbusTCPMaster master;

	ModbusMaster(IpParameters params) {
		this.params = params;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	/** Prepares the connection; it opens with the first request, so a device that is down fails there. */
	public void init() {
		master = new ModbusTCPMaster(params.getHost(), params.getPort(), timeout, false);
		master.setRetries(retries);
	}

	private ModbusTCPMaster connected() throws Exception {
		if (!master.isConnected())
			master.connect();
		return master;
	}

	public void destroy() {
		if (master != null)
			master.disconnect();
	}

	public ModbusResponse send(ModbusRequest request) throws Exception {
		ModbusTCPMaster master = connected();
		try {
			if (request instanceof WriteCoilRequest) {
				master.writeCoil(request.slaveId, request.offset, ((WriteCoilRequest) request).value);
				return request.response(null);
			}
			// Any request other than a coil write or coil read is served as a discrete input read
			// here, whereas modbus4j sends each request with its own function code.
			BitVector bits = request instanceof ReadCoilsRequest
					? master.readCoils(request.slaveId, request.offset, request.count)
					: master.readInputDiscretes(request.slaveId, request.offset, request.count);
			boolean[] data = new boolean[request.count];
			for (int i = 0; i < request.count; i++)
				data[i] = bits.getBit(i);
			return request.response(data);
		} catch (ModbusSlaveException e) {
			return request.exception();
		}
	}

	public Object getValue(BaseLocator locator) throws Exception {
		ModbusTCPMaster master = connected();
		int range = locator.range == 5 ? 1 : locator.range == 6 ? 3 : locator.range;
		if (range == 1 || range == 2) {
			boolean b = (range == 1 ? master.readCoils(locator.slaveId, locator.offset, 1)
					: master.readInputDiscretes(locator.slaveId, locator.offset, 1)).getBit(0);
			return locator instanceof BinaryLocator ? (Object) b : (Object) (b ? 1 : 0);
		}
		int words = locator.words();
		InputRegister[] regs = range == 3 ? master.readMultipleRegisters(locator.slaveId, locator.offset, words)
				: master.readInputRegisters(locator.slaveId, locator.offset, words);
		if (locator instanceof BinaryLocator)
			return ((regs[0].getValue() >> ((BinaryLocator) locator).bit) & 1) == 1;
		ByteBuffer buf = ByteBuffer.allocate(words * 2);
		for (InputRegister reg : regs)
			buf.put(reg.toBytes());
		buf.flip();
		return ((NumericLocator) locator).decode(buf);
	}

	public void setValue(BaseLocator locator, Object value) throws Exception {
		ModbusTCPMaster master = connected();
		int range = locator.range == 5 ? 1 : locator.range == 6 ? 3 : locator.range;
		if (range == 1) {
			master.writeCoil(locator.slaveId, locator.offset, value instanceof Boolean ? (Boolean) value
					: ((Number) value).intValue() != 0);
			return;
		}
		if (range != 3)
			throw new IllegalArgumentException("Range " + locator.range + " cannot be written");
		if (locator instanceof BinaryLocator) {
			int bit = ((BinaryLocator) locator).bit;
			int word = master.readMultipleRegisters(locator.slaveId, locator.offset, 1)[0].getValue();
			word = (Boolean) value ? word | (1 << bit) : word & ~(1 << bit);
			master.writeSingleRegister(locator.slaveId, locator.offset, new SimpleRegister(word));
			return;
		}
		byte[] bytes = ((NumericLocator) locator).encode(value);
		Register[] regs = new Register[bytes.length / 2];
		for (int i = 0; i < regs.length; i++)
			regs[i] = new SimpleRegister(bytes[2 * i], bytes[2 * i + 1]);
		if (regs.length == 1)
			master.writeSingleRegister(locator.slaveId, locator.offset, regs[0]);
		else
			master.writeMultipleRegisters(locator.slaveId, locator.offset, regs);
	}
}
