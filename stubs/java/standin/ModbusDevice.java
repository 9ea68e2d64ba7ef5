/*
 * Stand-in for a Modbus TCP device (a device can't be had here): j2mod's slave serves 1000 coils,
 * discrete inputs, holding registers and input registers from memory on a loopback port.
 * Start: mvn -q exec:java -Dexec.mainClass=standin.ModbusDevice -Dexec.args=PORT
 */
package standin;

import com.ghgande.j2mod.modbus.procimg.SimpleDigitalIn;
import com.ghgande.j2mod.modbus.procimg.SimpleDigitalOut;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import java.net.InetAddress;

public class ModbusDevice {
	public final SimpleProcessImage image = new SimpleProcessImage(1);
	private final ModbusSlave slave;

	public ModbusDevice(int port) throws Exception {
		// Points start false or zero and change only through writes or through image, whereas a
		// real device's inputs follow its hardware.
		for (int i = 0; i < 1000; i++) {
			image.addDigitalOut(new SimpleDigitalOut(false));
			image.addDigitalIn(new SimpleDigitalIn(false));
			image.addRegister(new SimpleRegister(0));
			image.addInputRegister(new SimpleRegister(0));
		}
		slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), port, 5, false);
		slave.addProcessImage(1, image);
		slave.open();
	}

	public void close() {
		ModbusSlaveFactory.close(slave);
	}

	public static void main(String[] args) throws Exception {
		new ModbusDevice(Integer.parseInt(args[0]));
		System.out.println("Modbus TCP device stand-in on 127.0.0.1:" + args[0]);
		Thread.currentThread().join();
	}
}
