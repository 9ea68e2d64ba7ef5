/*
 * Reads and writes single bits and numeric values on a Modbus TCP device through modbus4j. Each
 * public call opens its own master from the device's IP and port and parses the datapoint's
 * address string through clsMBTag into slave ID, function code, register, bit and data type. It
 * then sends one request and destroys the master in a finally block, so no connection is shared
 * between calls. The bit and write methods report success as an int code and failures as negative
 * codes; readValue returns the value as text.
 */
package de.dalmeren.hmidroid;

import com.serotonin.modbus4j.ModbusFactory;
import com.serotonin.modbus4j.ModbusMaster;
import com.serotonin.modbus4j.ip.IpParameters;
import com.serotonin.modbus4j.locator.BinaryLocator;
import com.serotonin.modbus4j.locator.NumericLocator;
import com.serotonin.modbus4j.msg.ReadCoilsRequest;
import com.serotonin.modbus4j.msg.ReadCoilsResponse;
import com.serotonin.modbus4j.msg.ReadDiscreteInputsRequest;
import com.serotonin.modbus4j.msg.ReadDiscreteInputsResponse;
import com.serotonin.modbus4j.msg.WriteCoilRequest;
import com.serotonin.modbus4j.msg.WriteCoilResponse;

public class clsComMBTCP {

	/**
	 * Stores nothing; every method receives the device again and builds its own master from it.
	 */
	public clsComMBTCP(clsDevice Device) {
	}

	/**
	 * Builds a plain TCP master with no RTU encapsulation, a 2000 ms timeout and no retries, so an
	 * unreachable device fails after one attempt. Any exception during setup is logged and yields
	 * null. A caller's later send or getValue on that null throws, and its catch blocks turn that
	 * into -4 or an empty result.
	 */
	ModbusMaster getMBMaster(clsDevice Device) {
		ModbusMaster master;
		try {
			ModbusFactory modbusFactory = new ModbusFactory();

			IpParameters params = new IpParameters();
			params.setHost(Device.getsIP());
			params.setPort(Device.getiPort());
			params.setEncapsulated(false);

			master = modbusFactory.createTcpMaster(params, true);
			master.setTimeout(2000);
			master.setRetries(0);
			master.init();
		} catch (Exception ex) {
			master = null;
			android.util.Log.v("getMBMaster: ", "Fehler: " + ex.getMessage());
		}
		return master;
	}

	/**
	 * Switches the bit on. Function code 5 sends a single-coil write of true: an exception
	 * response gives -4, any other response gives 0. Function code 6 sets the tag's register bit
	 * through a BinaryLocator. Any other function code leaves the switch and returns -4, as does
	 * any thrown error, and the finally block destroys the master on every return path.
	 */
	public int setBit(clsDevice Device, clsDP Datapoint) throws Exception {

		int iReturn = -4;

		// Modbus Master anlegen
		ModbusMaster master = getMBMaster(Device);

		//Modbus TAG anlegen und Adresse setzen
		clsMBTag mbTag = new clsMBTag();
		// Slave, function code, register and bit used below all come from this parse of the
		// address string.
		mbTag.setTagAddString2Val(Datapoint.getsDPAddress());

		BinaryLocator binVal;
		try {
			try {
				switch (mbTag.getiFC()) {
				case 5:
					WriteCoilRequest request = new WriteCoilRequest(
							mbTag.getiSlaveID(), mbTag.getiRegister(), true);
					WriteCoilResponse response = (WriteCoilResponse) master
							.send(request);
					if (response.isException())
						iReturn = -4;
					else
						iReturn = 0;
					return iReturn;
				case 6:
					binVal = new BinaryLocator(mbTag.getiSlaveID(),
							mbTag.getiFC(), mbTag.getiRegister(), mbTag.getiBit());
					master.setValue(binVal, true);
					iReturn = 0;
					return iReturn;
				}
			} catch (Exception ex) {
				iReturn = -4;
				return iReturn;
			}

		} finally {
			if (master != null)
				master.destroy();
		}
		return iReturn;
	}
	
	/**
	 * Same flow as setBit, but writes false. For function code 6 a failed setValue is caught
	 * locally, so the result stays -4 without the outer log line.
	 */
	public int rsetBit(clsDevice Device, clsDP Datapoint) throws Exception {

		int iReturn = -4;
		android.util.Log.v("MB setBit: ", "IP: " + Device.getsIP());
		// Modbus Master anlegen
		ModbusMaster master = getMBMaster(Device);
		android.util.Log.v("MB setBit: ", "Nach getMBMaster");
		//Modbus TAG anlegen und Adresse setzen
		clsMBTag mbTag = new clsMBTag();
		mbTag.setTagAddString2Val(Datapoint.getsDPAddress());

		BinaryLocator binVal;
		try {
			try {
				switch (mbTag.getiFC()) {
				case 5:
					WriteCoilRequest request = new WriteCoilRequest(
							mbTag.getiSlaveID(), mbTag.getiRegister(),
							false);
					WriteCoilResponse response = (WriteCoilResponse) master
							.send(request);
					if (response.isException())
						iReturn = -4;
					else
						iReturn = 0;
					return iReturn;
				case 6:
					binVal = new BinaryLocator(mbTag.getiSlaveID(),
							mbTag.getiFC(), mbTag.getiRegister(), mbTag.getiBit());
					try {
						master.setValue(binVal, false);
						iReturn = 0;
					} catch (Exception e) {
						// Schreibfehler: Rückgabe bleibt -4
					}
					return iReturn;
				}
			} catch (Exception ex) {
				android.util.Log.v("Modbus - setBit: ", "Fehler: "
						+ ex.getMessage());
				iReturn = -4;
				return iReturn;
			}

		} finally {
			if (master != null)
				master.destroy();
		}
		return iReturn;
	}

	/**
	 * Reads one bit. Returns 1 or 0 for its state, and -4 on an exception response, on a thrown
	 * error, or for a function code outside 1 to 6.
	 */
	public int readBit(clsDevice Device, clsDP Datapoint) throws Exception {
		int iReturn = -4;
		// Modbus Master anlegen
		ModbusMaster master = getMBMaster(Device);

		//Modbus TAG anlegen und Adresse setzen
		clsMBTag mbTag = new clsMBTag();
		mbTag.setTagAddString2Val(Datapoint.getsDPAddress());

		BinaryLocator binVal;
		boolean bResult;
		ReadCoilsRequest reqCoil;
		ReadCoilsResponse respCoil;
		ReadDiscreteInputsRequest reqInp;
		ReadDiscreteInputsResponse respInp;
		try {
			switch (mbTag.getiFC()) {
			case 1:
			case 5:
				// Exactly one coil is requested, so element 0 of the boolean data is its state.
				// Tags with function code 5 are read back here from the coil they write.
				reqCoil = new ReadCoilsRequest(mbTag.getiSlaveID(),
						mbTag.getiRegister(), 1);
				respCoil = (ReadCoilsResponse) master.send(reqCoil);
				if (respCoil.isException()) {
					iReturn = -4;
				} else {
					android.util.Log.v("readBit: ", "getShortData: ");
					if (respCoil.getBooleanData()[0]) {
						iReturn = 1;
					} else {
						iReturn = 0;
					}
				}
				break;
			case 2:
				reqInp = new ReadDiscreteInputsRequest(mbTag.getiSlaveID(),
						mbTag.getiRegister(), 1);
				respInp = (ReadDiscreteInputsResponse) master.send(reqInp);
				if (respInp.isException()) {
					iReturn = -4;
				} else {
					android.util.Log.v("readBit: ", "getShortData: ");

					if (respInp.getBooleanData()[0]) {
						iReturn = 1;
					} else {
						iReturn = 0;
					}

				}
				break;
			// Function codes 3, 4 and 6 read a single bit out of a register; the tag's bit number
			// selects which one.
			case 3:
			case 4:
			case 6:
				binVal = new BinaryLocator(mbTag.getiSlaveID(), mbTag.getiFC(),
						mbTag.getiRegister(), mbTag.getiBit());
				try {
					
					// getValue returns an Object. Unboxing a null or casting another type throws,
					// and the catch below turns that into -4.
					bResult = (Boolean) master.getValue(binVal);
					if (bResult) {
						iReturn = 1;
					} else {
						iReturn = 0;
					}
				} catch (Exception e) {
					android.util.Log
							.v("Modbus ReadBit - Fehler:", e.getMessage());
					iReturn = -4;
				}
			}
		} catch (Exception ex) {
			// Catches errors outside the register case, such as a send on a null master or a
			// response that fails its cast.
			iReturn = -4;
			android.util.Log.v("readBit - Fehlermeldung", "" + ex.getMessage());
		} finally {
			if (master != null)
				master.destroy();
		}

		return iReturn;
	}

	/**
	 * Parses sVal for the tag's data type and writes it. Returns 0 if setValue completes, -4 if
	 * it throws, and -3, with nothing written, for a value that does not parse.
	 */
	public int writeValue(clsDevice Device, clsDP Datapoint, String sVal)
			throws Exception {
		int iReturn = -4;
		android.util.Log.v("MB writeValue: ", "IP: " + Device.getsIP());
		// Modbus Master anlegen
		ModbusMaster master = getMBMaster(Device);
		android.util.Log.v("MB writeValue: ", "Nach getMBMaster");
		//Modbus TAG anlegen und Adresse setzen
		clsMBTag mbTag = new clsMBTag();
		mbTag.setTagAddString2Val(Datapoint.getsDPAddress());

		NumericLocator numVal;
		try {
			// The locator takes the tag's data type code. An exception while building it reaches
			// the outer catch and gives -4 before sVal is parsed.
			numVal = new NumericLocator(mbTag.getiSlaveID(), mbTag.getiFC(),
					mbTag.getiRegister(), mbTag.getiDPType());
			try {
				Object oValue = StringVal2Object(mbTag.getiDPType(), sVal);
				// A value that does not parse is not written.
				if (oValue == null)
					return -3;
				// The boxed type of oValue follows the data type chosen in StringVal2Object; the
				// -3 return above still passes through the finally block, which destroys the
				// master.
				master.setValue(numVal, oValue);
				iReturn = 0;
			} catch (Exception e) {
				android.util.Log
						.v("Modbus writeVal - Fehler:", e.getMessage());
				iReturn = -4;
			}

		} catch (Exception ex) {
			android.util.Log.v("Modbus - writeVal: ", "Fehler: "
					+ ex.getMessage());
			iReturn = -4;
		} finally {
			if (master != null)
				master.destroy();
		}
		return iReturn;

	}

	/**
	 * Returns String.valueOf of the read, so a null from getValue becomes "null". A read that
	 * throws is only logged and leaves "", while an exception outside that inner block returns
	 * "error". Callers must therefore check for both markers.
	 */
	public String readValue(clsDevice Device, clsDP Datapoint) throws Exception {
		String sResult = "";
		int iFC;
		NumericLocator numVal;
		// Modbus Master anlegen
		ModbusMaster master = getMBMaster(Device);

		//Modbus TAG anlegen und Adresse setzen
		clsMBTag mbTag = new clsMBTag();
		mbTag.setTagAddString2Val(Datapoint.getsDPAddress());
		try {
			android.util.Log.v("readValue - Result:", "DPAddress: "
					+ Datapoint.getsDPAddress());
			// A tag with function code 6, Modbus's single-register write code, is read back from
			// the holding register it writes, range 3.
			if (mbTag.getiFC() == 6) {
				iFC = 3;
			} else {
				iFC = mbTag.getiFC();
			}
			android.util.Log.v("readValue - Result:", "Slave: "
					+ mbTag.getiSlaveID() + "; FC: " + iFC + "; Register: "
					+ mbTag.getiRegister() + ";DPTyp: " + mbTag.getiDPType());
			numVal = new NumericLocator(mbTag.getiSlaveID(), iFC,
					mbTag.getiRegister(), mbTag.getiDPType());

			try {
				sResult = String.valueOf(master.getValue(numVal));
				android.util.Log.v("readValue - Result:", sResult);
			} catch (Exception ex) {
				android.util.Log.v("readValue - Innere Catch:", ""
						+ ex.getMessage());
			}
		} catch (Exception ex) {
			// Only errors outside the inner read block reach here, for example from building the
			// locator.
			sResult = "error";
			android.util.Log.v("readValue - Fehlermeldung", "" + ex.getMessage());
		} finally {
			if (master != null)
				master.destroy();
		}
		return sResult;
	}
	// ###############################################################
	// PRIVATE
	// ###############################################################
	/**
	 * Wandelt den Wert passend zum Datentyp um; null bei ungültigem Wert
	 * oder unbekanntem Datentyp.
	 */
	private Object StringVal2Object(int iDPType, String sVal) {
		// Every result is boxed. On failure it is null.
		Object objReturn = new Object();
		// variabler Datentyp
		switch (iDPType) {
		// Type codes outside 1 to 15, for example 0, give null, so writeValue returns -3 without
		// writing.
		default:
			objReturn = null;
			break;
		// Boolean.parseBoolean never throws: "true" in any letter case gives true, and any other
		// text, including null, gives false. Type 1 therefore never yields null.
		case 1:
			try {
				objReturn = Boolean.parseBoolean(sVal);
			} catch (Exception ex) {
				objReturn = null;
			}
			break;
		// Parsed as a signed 16-bit value: "-5" gives -5, while "40000" is out of range, gives
		// null and makes writeValue return -3.
		case 2: // WORD
		case 3: // INT7
			try {
				objReturn = Short.parseShort(sVal);
			} catch (Exception ex) {
				objReturn = null;
			}
			break;
		// Signed 32-bit: "2147483648" is one past the maximum and gives null.
		case 4: // DWORD
		case 5: // INT8
			try {
				objReturn = Integer.parseInt(sVal);
			} catch (Exception ex) {
				objReturn = null;
			}
			break;
		// Parsed exactly like types 4 and 5; the parse itself does not depend on byte order.
		case 6: // INT8_SWAP
		case 7: // INT_SWAP
			try {
				objReturn = Integer.parseInt(sVal);
			} catch (Exception ex) {
				objReturn = null;
			}
			break;
		// Float.parseFloat accepts text such as "1.5e3" or "NaN", but a comma decimal like "1,5"
		// throws and gives null.
		case 8: // FLOAT
			try {
				objReturn = Float.parseFloat(sVal);
			} catch (Exception ex) {
				objReturn = null;
			}
			break;
		case 9: // FLOAT_SWAP
			try {
				objReturn = Float.parseFloat(sVal);
			} catch (Exception ex) {
				objReturn = null;
			}
			break;
		// Signed 64-bit parse; text with a fraction, such as "3.0", throws and gives null.
		case 10: // LNG
		case 11: // LNG_SWAP
			try {
				objReturn = Long.parseLong(sVal);
			} catch (Exception ex) {
				objReturn = null;
			}
			break;
		case 12: // LNG8 QWORD
		case 13: // LNG8_SWAP QWORD_SWAP
			try {
				objReturn = Long.parseLong(sVal);
			} catch (Exception ex) {
				objReturn = null;
			}
			break;
		// Double parse with the same accepted forms as the float cases; leading and trailing
		// whitespace is tolerated.
		case 14: // DOUBLE
			try {
				objReturn = Double.parseDouble(sVal);
			} catch (Exception ex) {
				objReturn = null;
			}
			break;
		case 15: // DOUBLE SWAP
			try {
				objReturn = Double.parseDouble(sVal);
			} catch (Exception ex) {
				objReturn = null;
			}
			break;

		}
		return objReturn;
	}

}
