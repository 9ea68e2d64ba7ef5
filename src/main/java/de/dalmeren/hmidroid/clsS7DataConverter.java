/*
 * Converts between the text a user enters or sees and the byte buffers of typed data points.
 * GetString2Buffer picks an encoder by type name, and most encoders decode their result again with
 * the matching decoder and compare it with the input. A failed parse or comparison gives a 5-byte
 * zero array, which GetBuffer2String shows as "#com". INT, DINT, REAL and TOD are written high
 * byte first, while decimal BYTE, WORD and DWORD input is stored low byte first.
 */
package de.dalmeren.hmidroid;

import android.util.Log;

import java.util.Locale;

public class clsS7DataConverter {
	/**
	 * Drops sign extension so that a byte adds 0..255 when ORed into a wider value.
	 */
	private final static int MASK = 0x000000FF;

	/**
	 * Starts from a 4-byte zero buffer. BOOL sets byte 0 to 1 only for "1", and an unknown type
	 * returns the buffer unchanged. A non-numeric value for a scaled INT or DINT throws in
	 * Float.parseFloat here and is logged, so it yields this zero buffer rather than the 5-byte
	 * failure array.
	 */
	public static byte[] GetString2Buffer(String sVal, clsDP DataPoint) {
		String sType = DataPoint.getsDPType();
		DataPoint.getsLowLimit();
		DataPoint.getsHighLimit();

		float fTmp;

		byte[] bReturn = new byte[4];
		try {
			if (sType.equals("BOOL")) {
				if (sVal.equals("1")) {
					bReturn[0] = 1;
				} else {
					bReturn[0] = 0;
				}
			}
			if (sType.equals("BYTE")) {
				bReturn = clsS7DataConverter.String2Byte(sVal);
			}
			if (sType.equals("INT")) {
				// A scaled value is divided by the scale, written in plain digits and cut at the
				// decimal point, which truncates toward zero. "12.5" with scale 0.5 gives 25.0, so
				// "25". -2.7 gives "-2".
				if (DataPoint.getfScaleValue() != 1) {
					fTmp = (Float.parseFloat(sVal) / DataPoint.getfScaleValue());
					sVal = String.format(Locale.ROOT, "%f", fTmp).split("\\.")[0];
				}
				bReturn = clsS7DataConverter.String2Int(sVal);
			}
			if (sType.equals("REAL")) {
				bReturn = clsS7DataConverter.String2Real(sVal);
			}
			if (sType.equals("WORD")) {
				bReturn = clsS7DataConverter.String2Word(sVal);
			}
			if (sType.equals("DWORD")) {
				bReturn = clsS7DataConverter.String2DWord(sVal);
			}
			if (sType.equals("DINT")) {
				// Uses the same scaling as INT: a scale of 0.1 turns "12.34" into "123".
				if (DataPoint.getfScaleValue() != 1) {
					fTmp = (Float.parseFloat(sVal) / DataPoint.getfScaleValue());
					sVal = String.format(Locale.ROOT, "%f", fTmp).split("\\.")[0];
				}
				bReturn = clsS7DataConverter.String2DInt(sVal);
			}
			if (sType.equals("TOD")) {
				// TOD has no round-trip check, so any parsable time is accepted.
				bReturn = clsS7DataConverter.string2tod(sVal);
			}
		} catch (Exception e) {
			Log.v("S7droid - Dataconversation: ", e.toString());
		}
		return bReturn;
	}

	// Funktionen zum konvertieren eines Strings in ein Buffer
	private static byte[] String2Byte(String sVal) {
		byte[] bReturn;
		byte[] i;
		int aInt = 0;
		String sCheck;
		try {
			bReturn = new byte[4];

			// "B#16#7F" splits into {"B","16","7F"}, and its two hex digits give a 1-byte buffer.
			String[] bByte = sVal.split("#");

			if (sVal.startsWith("B#16#") && (bByte.length == 3)) {
				if (bByte[0].equals("B") && bByte[1].equals("16")
						&& (bByte[2].length() == 2)) {
					bReturn = clsS7DataConverter.hexStringToByteArray(bByte[2])
							.clone();
				}
			} else {
				// Decimal input is stored low byte first: "5" gives {5,0,0,0}.
				aInt = Integer.parseInt(sVal);
				Log.v("Convertiert Int: ", "Int: " + aInt);

				i = new byte[] { (byte) (aInt >>> 24), (byte) (aInt >>> 16),
						(byte) (aInt >>> 8), (byte) aInt };

				Log.v("Return Byte Array: ", i[0] + ";" + i[1] + ";" + i[2]
						+ ";" + i[3]);

				bReturn = ReverseByte(i);
			}

			// The check decodes the buffer again: hex from every byte in upper case, decimal from
			// byte 0 read as signed. So "200" (read back as -56) and lower-case "B#16#7f" are both
			// rejected.
			if (sVal.startsWith("B#16#") && (bByte.length == 3)) {
				sCheck = clsS7DataConverter.Byte2StringHex(bReturn);
			} else {
				sCheck = clsS7DataConverter.Byte2String(bReturn);
			}
			Log.v("Converter Check Byte:", sCheck + " - Original: " + sVal);

			if (!sCheck.equals(sVal)) {
				// A 5-byte array is the failure marker that GetBuffer2String turns into "#com".
				bReturn = new byte[5];
			}
		} catch (Exception ex) {
			Log.v("String2Byte: ", "Fehler: " + ex.toString());
			bReturn = new byte[5];
		}

		return bReturn;
	}

	private static byte[] String2Int(String sVal) {
		byte[] bReturn;
		int aInt = 0;
		byte[] i;
		String sCheck;

		try {
			aInt = Integer.parseInt(sVal);
			Log.v("Convertiert Int: ", "Int: " + aInt);

			i = new byte[] { (byte) (aInt >>> 24), (byte) (aInt >>> 16),
					(byte) (aInt >>> 8), (byte) aInt };
			Log.v("ByteArray: ", i[0] + ";" + i[1] + ";" + i[2] + ";" + i[3]
					+ ";");

			bReturn = new byte[4];

			// Keeps the low 16 bits, high byte first: 1000 gives {0x03,0xE8,0,0}.
			bReturn[0] = i[2];
			bReturn[1] = i[3];
			sCheck = clsS7DataConverter.Int2String(bReturn);
			Log.v("Converter Check String:", sCheck + " - Original: " + sVal);

			// Rejects values outside -32768..32767, since 40000 reads back as -25536. It also
			// rejects text such as "007" or "+5" that does not reprint identically.
			if (!sCheck.equals(sVal)) {
				bReturn = new byte[5];
			}
		} catch (Exception ex) {
			bReturn = new byte[5];
		}
		return bReturn;
	}

	private static byte[] String2DInt(String sVal) {
		byte[] bReturn;
		int aInt = 0;
		byte[] i;
		String sCheck;

		try {
			aInt = Integer.parseInt(sVal);
			Log.v("Convertiert Int: ", "Int: " + aInt);

			i = new byte[] { (byte) (aInt >>> 24), (byte) (aInt >>> 16),
					(byte) (aInt >>> 8), (byte) aInt };
			Log.v("ByteArray: ", i[0] + ";" + i[1] + ";" + i[2] + ";" + i[3]
					+ ";");

			// All four bytes are written high byte first: -2 gives {0xFF,0xFF,0xFF,0xFE}.
			bReturn = new byte[] { i[0], i[1], i[2], i[3] };
			sCheck = clsS7DataConverter.DInt2String(bReturn);
			Log.v("Converter Check String:", sCheck + " - Original: " + sVal);

			// parseInt already bounds the range, so only non-canonical text such as "007" fails
			// here.
			if (!sCheck.equals(sVal)) {
				bReturn = new byte[5];
			}
		} catch (Exception ex) {
			bReturn = new byte[5];
		}
		return bReturn;
	}

	private static byte[] String2Real(String sVal) {
		byte[] bReturn;
		float aFloat;
		String sCheck;
		try {
			aFloat = Float.parseFloat(sVal);
			Log.v("S7droid Real Conversation: ", aFloat + "");
			// Writes the raw float bits high byte first: 1.5 gives {0x3F,0xC0,0,0}.
			final int aInt = Float.floatToRawIntBits(aFloat);

			bReturn = intToByteArray(aInt);
			sCheck = clsS7DataConverter.Real2String(bReturn);
			Log.v("Converter Check Real:", sCheck + " - Original: " + sVal);

			// Float.toString must give the input or the input plus ".0", so "2" and "1.5" pass but
			// "1.50" and "1e3" fail.
			if (!(sCheck.equals(sVal) | sCheck.equals(sVal + ".0"))) {
				bReturn = new byte[5];
			}
		} catch (Exception e) {
			bReturn = new byte[5];
		}
		return bReturn;
	}

	private static byte[] String2Word(String sVal) {
		byte[] bReturn;
		byte[] i;
		int aInt;
		String sCheck;

		try {
			bReturn = new byte[4];
			String[] bByte = sVal.split("#");

			// "W#16#" with four hex digits decodes to a 2-byte buffer, high byte first.
			if (sVal.startsWith("W#16#") && (bByte.length == 3)) {
				if (bByte[0].equals("W") && bByte[1].equals("16")
						&& (bByte[2].length() == 4)) {
					bReturn = clsS7DataConverter.hexStringToByteArray(bByte[2])
							.clone();
				}
			} else {
				aInt = Integer.parseInt(sVal);
				Log.v("Convertiert Int: ", "Int: " + aInt);

				i = new byte[] { (byte) (aInt >>> 24), (byte) (aInt >>> 16),
						(byte) (aInt >>> 8), (byte) aInt };
				Log.v("Return Byte Array: ", i[0] + ";" + i[1] + ";" + i[2]
						+ ";" + i[3]);

				// Decimal input lands low byte first: 258 gives {2,1,0,0}.
				bReturn = ReverseByte(i);
			}

			// Word2String always prints "W#16#" followed by bytes 0 and 1 in upper case. Only that
			// form with four upper-case digits passes; decimal input fails.
			sCheck = clsS7DataConverter.Word2String(bReturn);
			Log.v("Converter Check WORD:",
					sCheck + " - Original: " + sVal + " "
							+ sCheck.equals(sVal));

			if (!sCheck.equals(sVal)) {
				bReturn = new byte[5];
			}
		} catch (Exception ex) {
			bReturn = new byte[5];
		}
		return bReturn;
	}

	private static byte[] String2DWord(String sVal) {
		byte[] bReturn;
		byte[] i;
		int aInt = 0;
		String sCheck;
		try {
			bReturn = new byte[4];
			String[] bByte = sVal.split("#");

			if (sVal.startsWith("D#16#") && (bByte.length == 3)) {
				if (bByte[0].equals("D") && bByte[1].equals("16")
						&& (bByte[2].length() == 8)) {
					Log.v("DWORD Decode", "ASDF");
					bReturn = clsS7DataConverter.hexStringToByteArray(bByte[2])
							.clone();
				}
			} else {
				aInt = Integer.parseInt(sVal);
				Log.v("Convertiert Int: ", "Int: " + aInt);

				i = new byte[] { (byte) (aInt >>> 24), (byte) (aInt >>> 16),
						(byte) (aInt >>> 8), (byte) aInt };
				Log.v("Return Byte Array: ", i[0] + ";" + i[1] + ";" + i[2]
						+ ";" + i[3]);

				bReturn = ReverseByte(i);
			}

			// As for WORD, only "D#16#" with eight upper-case hex digits reprints identically.
			sCheck = clsS7DataConverter.DWord2String(bReturn);
			Log.v("Converter Check WORD:", sCheck + " - Original: " + sVal);

			if (!sCheck.equals(sVal)) {
				bReturn = new byte[5];
			}
		} catch (Exception ex) {
			bReturn = new byte[5];
		}
		return bReturn;
	}

	private static byte[] string2tod(String sTOD) {
		byte[] bReturn = new byte[4];
		try {
			int i = 0;
			long lTOD = 0;
			long lHour = 0;
			long lMin = 0;
			long lSec = 0;
			long lMSec = 0;

			// Expects "H:M:S" or "H:M:S.ms". With fewer parts the log line reading tmp[2] throws,
			// and the failure marker is returned.
			String[] tmp = sTOD.split("\\:");
			Log.v("s7Droid - conversation TOD ", tmp[0] + " - " + tmp[1]
					+ " - " + tmp[2]);

			// Totals milliseconds since midnight: "01:02:03.4" gives 3600000 + 120000 + 3000 + 4 =
			// 3723004, so the fraction counts whole milliseconds.
			lHour = Integer.parseInt(tmp[0]) * 1000 * 60 * 60;
			lMin = Integer.parseInt(tmp[1]) * 1000 * 60;

			String[] tmp2 = tmp[2].split("\\.");

			if (tmp2.length == 2) {
				lSec = Integer.parseInt(tmp2[0]) * 1000;
				lMSec = Integer.parseInt(tmp2[1]);
			} else {
				lSec = Integer.parseInt(tmp[2]) * 1000;
				Log.v("s7Droid - Integer Zahl Zeit ", lSec + "");
			}

			lTOD = (lHour + lMin + lSec + lMSec);
			Log.v("s7Droid - Integer Zahl Zeit ", lTOD + "");

			// Writes the total high byte first: 3723004 (0x0038CEFC) gives {0x00,0x38,0xCE,0xFC}.
			for (i = 0; i < bReturn.length; i++) {
				int offset = (bReturn.length - 1 - i) * 8;

				bReturn[i] = (byte) (lTOD >>> offset & 0xFF);
			}
		} catch (Exception e) {
			Log.v("s7Droid - conversation TOD Fehler ", e.toString());
			bReturn = new byte[5];
		}

		return bReturn;
	}

	// Utility Funktionen
	private static byte[] ReverseByte(byte[] iByte) {
		byte[] bTmp;
		bTmp = new byte[4];
		// Needs at least four bytes and reverses exactly four.
		for (int i = 0; i < 4; i++) {
			bTmp[3 - i] = iByte[i];
		}
		return bTmp;
	}

	/**
	 * Writes high byte first: 0x01020304 gives {1,2,3,4}.
	 */
	public static byte[] intToByteArray(int param) {
		byte[] result = new byte[4];
		for (int i = 0; i < result.length; i++) {
			int offset = (result.length - 1 - i) * 8;
			result[i] = (byte) ((param >>> offset) & 0xFF);
		}
		return result;
	}

	/**
	 * Each pair of hex digits becomes one byte: "7F0A" gives {0x7F,0x0A}. A non-hex character
	 * throws NumberFormatException.
	 */
	public static byte[] hexStringToByteArray(final String encoded) {
		if ((encoded.length() % 2) != 0)
			throw new IllegalArgumentException(
					"Input string must contain an even number of characters");
		final byte result[] = new byte[encoded.length() / 2];
		final char enc[] = encoded.toCharArray();
		for (int i = 0; i < enc.length; i += 2) {
			final StringBuilder curr = new StringBuilder(2);
			curr.append(enc[i]).append(enc[i + 1]);
			result[i / 2] = (byte) Integer.parseInt(curr.toString(), 16);
		}
		return result;
	}

	// #########################################################################
	// #########################################################################
	// ##
	// ##
	// ## 2 String
	// ##
	// ##
	// #########################################################################
	// #########################################################################

	public static String GetBuffer2String(byte[] bVal, String sType) {
		String sReturn;
		// The type name itself is returned when no branch applies, as for BOOL, or when a decoder
		// throws.
		sReturn = sType;
		try {
			// Any 5-byte buffer is an encoder failure and shows "#com" whatever the type.
			if (bVal.length == 5) {
				sReturn = "#com";
			} else if (sType.equals("BYTE")) {
				sReturn = Byte2String(bVal);
			} else if (sType.equals("INT")) {
				sReturn = Int2String(bVal);
			} else if (sType.equals("REAL")) {
				sReturn = Real2String(bVal);
			} else if (sType.equals("WORD")) {
				sReturn = Word2String(bVal);
			} else if (sType.equals("DWORD")) {
				sReturn = DWord2String(bVal);
			} else if (sType.equals("DINT")) {
				sReturn = DInt2String(bVal);
			} else if (sType.equals("TOD")) {
				sReturn = tod2string(bVal);
			}

		} catch (Exception e) {
			Log.v("S7droid - Dataconversation: ", e.toString());
		}
		return sReturn;
	}

	private static String Byte2StringHex(byte[] bVal) {
		String result = "B#16#";
		for (int i = 0; i < bVal.length; i++) {
			// Adding 0x100 and then dropping the first digit pads to two digits: 0x0A gives "10a",
			// then "0A".
			result += Integer.toString((bVal[i] & 0xff) + 0x100, 16)
					.substring(1);
		}
		return result.toUpperCase();

	}

	private static String Byte2String(byte[] bVal) {
		int i;
		// Reads byte 0 as signed, so 0xC8 prints "-56".
		i = bVal[0];
		return i + "";
	}

	private static String Int2String(byte[] bVal) {
		short i = 0;
		// Reads bytes 0 and 1, high byte first, as a signed short: {0x9C,0x40} gives -25536.
		i |= bVal[0] & MASK;
		i = (short) (i << 8);
		i |= bVal[1] & MASK;

		return i + "";
	}

	private static String Real2String(byte[] bVal) {
		int l = 0;
		l |= bVal[0] & MASK;
		l = l << 8;
		l |= bVal[1] & MASK;
		l = l << 8;
		l |= bVal[2] & MASK;
		l = l << 8;
		l |= bVal[3] & MASK;

		// Whole numbers print with ".0", for example "2.0".
		float ff = Float.intBitsToFloat(l);

		return ff + "";
	}

	private static String Word2String(byte[] bVal) {
		String result = "W#16#";
		// Prints only bytes 0 and 1: {0x12,0x34,...} gives "W#16#1234".
		for (int i = 0; i < 2; i++) {
			result += Integer.toString((bVal[i] & 0xff) + 0x100, 16)
					.substring(1);
		}

		return result.toUpperCase();
	}

	private static String DWord2String(byte[] bVal) {
		String result = "D#16#";
		// Prints every byte, so a 4-byte buffer gives eight digits.
		for (int i = 0; i < bVal.length; i++) {
			result += Integer.toString((bVal[i] & 0xff) + 0x100, 16)
					.substring(1);
		}
		return result.toUpperCase();
	}

	private static String DInt2String(byte[] bVal) {
		int l = 0;
		l |= bVal[0] & MASK;
		l = l << 8;
		l |= bVal[1] & MASK;
		l = l << 8;
		l |= bVal[2] & MASK;
		l = l << 8;
		l |= bVal[3] & MASK;

		return l + "";
	}

	public static String tod2string(byte[] bVal) {

		// Stays "0" if decoding throws, for example on a buffer shorter than four bytes.
		String s = "0";
		String sHour = "0";
		String sMin = "0";
		String sSec = "0";

		long lHour = 0;
		long lMin = 0;
		long lSec = 0;
		long lMSec = 0;

		int l = 0;

		try {
			l |= bVal[0] & MASK;
			l = l << 8;
			l |= bVal[1] & MASK;
			l = l << 8;
			l |= bVal[2] & MASK;
			l = l << 8;
			l |= bVal[3] & MASK;

			// 3723004 splits into 1 h, 2 min, 3 s and 4 ms and prints "01:02:03.4"; milliseconds
			// are not padded.
			lMSec = (l % 1000);
			lSec = ((l / 1000) % 60);
			lMin = (l / 1000 / 60 % 60);
			lHour = (l / 1000 / 60 / 60 % 60);

			sHour = lHour + "";
			if (sHour.length() == 1) {
				sHour = "0" + sHour;
			}
			sMin = lMin + "";
			if (sMin.length() == 1) {
				sMin = "0" + sMin;
			}
			sSec = lSec + "";
			if (sSec.length() == 1) {
				sSec = "0" + sSec;
			}
			s = sHour + ":" + sMin + ":" + sSec + "." + lMSec;
		} catch (Exception e) {

		}
		return s;
	}

}
