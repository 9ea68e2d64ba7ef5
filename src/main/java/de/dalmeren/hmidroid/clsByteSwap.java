package de.dalmeren.hmidroid;

/**
 * Dreht die Byte-Reihenfolge eines Wertes um (für Modbus-Geräte mit vertauschter Byte-Folge).
 */
public class clsByteSwap {

	public static Integer swap(Integer iValue) {
		return Integer.reverseBytes(iValue);
	}

	public static Long swap(Long lValue) {
		return Long.reverseBytes(lValue);
	}

	public static Double swap(Double dValue) {
		return Double.longBitsToDouble(Long.reverseBytes(Double.doubleToRawLongBits(dValue)));
	}
}
