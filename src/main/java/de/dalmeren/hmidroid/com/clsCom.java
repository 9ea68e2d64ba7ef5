package de.dalmeren.hmidroid.com;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import de.dalmeren.hmidroid.clsComMBTCP;
import de.dalmeren.hmidroid.clsDP;
import de.dalmeren.hmidroid.clsS7DataConverter;
import de.dalmeren.hmidroid.com.s7.clsComS7;

/**
 * Routes datapoint reads and writes to the S7/Logo or the Modbus TCP class based on the device
 * type string. Each call builds a new protocol object.
 */
public class clsCom{

	/**
	 * Nothing is written to the log through LogMessages while this is false.
	 */
	private static boolean bLog = false;

	/**
	 * Set the defined Bit in the Datapoint field
	 * @param con Android application context
	 * @param DataPoint Datapoint which needs to be set to 1
	 * @return 	Result of the device communication
	 * 			-1: Connection not possible or failure
	 * 			-5: Write not allowed
	 */
	public int setBit(Context con, clsDP DataPoint){
		// Stays -1 when the device type matches no branch or when any exception is thrown, because
		// the catch leaves it unchanged.
		int iResult = -1;

		//----- Connection over WLAN availble
		if (isOnline(con)){
			try{

				//*** Write only allwed
				if(DataPoint.getsDPDirection().contains("W")){

					//*** S7-Kommunikation
					if(DataPoint.getDevice().getsDevType().contains("S7") |
							DataPoint.getDevice().getsDevType().contains("Logo")){
						clsComS7 clsS7 = new clsComS7();
						iResult = clsS7.setBit(DataPoint.getDevice(), DataPoint);
					}
					//*** Modbus TCP/IP - Communication
					else if (DataPoint.getDevice().getsDevType().equals("MB")){
						clsComMBTCP clsMB = new clsComMBTCP(DataPoint.getDevice());
						iResult = clsMB.setBit(DataPoint.getDevice(), DataPoint);
					}
				}else{
					iResult = -5;
				}
			}
			catch(Exception e){}
		}
		return iResult;
	}
	/**
	 * Reset the defined Bit in the Datapoint field 
	 * @param con Android application context
	 * @param DataPoint Datapoint which needs to be reset to 0
	 * @return  Result of the device communication
	 * 			-1: Connection not possible
	 * 			-2: Communication error
	 * 			-5: Write not allowed
	 */
	public int rsetBit(Context con, clsDP DataPoint){

		int iResult = -1;

		//----- Connection over WLAN availble
		if (isOnline(con)){
			// Any exception here turns the result into -2. An unknown device type keeps -1.
			try{

				//*** Write allowed
				if(DataPoint.getsDPDirection().contains("W")){

					//*** S7-communication
					if(DataPoint.getDevice().getsDevType().contains("S7") |
							DataPoint.getDevice().getsDevType().contains("Logo")){
						clsComS7 clsS7 = new clsComS7();
						iResult = clsS7.rsetBit(DataPoint.getDevice(), DataPoint);
					}
					//*** Modbus TCP/IP - Communication
					else if (DataPoint.getDevice().getsDevType().equals("MB")){
						clsComMBTCP clsMB = new clsComMBTCP(DataPoint.getDevice());
						iResult = clsMB.rsetBit(DataPoint.getDevice(), DataPoint);
					}
				}else{
					iResult = -5;
				}
			}
			catch(Exception e){iResult = -2;}

		}else{
			iResult = -1;
		}
		return iResult;
	}
	/**
	 * Readout of the Bit defined in the Datapoint
	 * @param con Android application context
	 * @param DataPoint Datapoint which needs to be read out (has to be from Type BOOL)
	 * @return 	0: if Bit is 0
	 * 		   	1: if Bit is 1
	 * 		   -1: Connection not possible
	 * 		   -2: Protocol error or wrong length of the transmitted data
	 */

	public int readBit(Context con, clsDP DataPoint){
		int iResult = -1;

		//----- Connection over WLAN availble
		if (isOnline(con)){
			try{
				//*** S7-Communication
				if(DataPoint.getDevice().getsDevType().contains("S7") |
						DataPoint.getDevice().getsDevType().contains("Logo")){
					clsComS7 clsS7 = new clsComS7();

					byte[] bValue = clsS7.readBit(DataPoint.getDevice(), DataPoint);

					// A valid bit reply is exactly 4 bytes. Only the first byte carries the bit,
					// and any value other than 1 counts as 0.
					if(bValue.length == 4){
						if(bValue[0] == 1){
							iResult = 1;
						}else{
							iResult = 0;
						}
					}else{
						iResult = -2;
					}
				}
				//*** Modbus TCP/IP - Communication
				else if (DataPoint.getDevice().getsDevType().equals("MB")){
					clsComMBTCP clsMB = new clsComMBTCP(DataPoint.getDevice());
					iResult = clsMB.readBit(DataPoint.getDevice(), DataPoint);
				}
			}
			catch(Exception e){iResult = -2;}

		}else{
			iResult = -1;
		}
		return iResult;
	}
	/**
	 * Readout of the Datapoint
	 * @param con Android application context
	 * @param DataPoint Datapoint which needs to be read out
	 * @return Returns the value of the datapoint, "#com" if it could not be read
	 */
	public String readValue(Context con, clsDP DataPoint){
		// "#com" is also returned for an unknown device type and after any exception. The
		// exception is logged only when bLog is set.
		String sResult = "#com";

		//----- Connection over WLAN availble
		if (isOnline(con)){
			try{
				LogMessages("clsDevCom - ReadValue ", "DP-Address:" + DataPoint.getsDPAddress() + 
						"DP-Tpye" + DataPoint.getsDPType());

				if(DataPoint.getDevice().getsDevType().contains("S7") |
						DataPoint.getDevice().getsDevType().contains("Logo")){
					clsComS7 clsS7 = new clsComS7();

					// BOOL points go through the bit read and give "1" or "0". Other types are
					// converted according to their type name.
					if(DataPoint.getsDPType().equals("BOOL")){
						byte[] check = clsS7.readBit(DataPoint.getDevice(), DataPoint);

						if(check[0] == 1){
							sResult = "1";
						}else{
							sResult = "0";
						}
					}
					else{
						byte[] bResult = clsS7.readVal(DataPoint.getDevice(), DataPoint);
						sResult = clsS7DataConverter.GetBuffer2String(bResult, DataPoint.getsDPType());
					}

					//*** Modbus TCP/IP - Communication
				}else if (DataPoint.getDevice().getsDevType().equals("MB")){
					clsComMBTCP clsMB = new clsComMBTCP(DataPoint.getDevice());
					sResult = clsMB.readValue(DataPoint.getDevice(), DataPoint);
				}
			}catch(Exception ex){LogMessages("Fehler ReadValue:", ""+ex.getMessage());}
		}
		return sResult;
	}

	/**
	 * Set a new value in the datapoint
	 * @param con Android application context
	 * @param DataPoint Datapoint which needs to be written
	 * @param sVal String of the new value
	 * @return
	 * 			Result of the device communication
	 * 			-3: Wrong length of the transmitted data, no connection or failure
	 * 			-5: Write not allowed
	 */
	public int writeValue(Context con, clsDP DataPoint, String sVal){

		// -3 is also returned for an unknown device type, after an exception, and when the
		// converted S7 value is too long.
		int iResult = -3;
		//----- Connection over WLAN availble
		if (isOnline(con)){
			try{
				//*** Write allowed
				if(DataPoint.getsDPDirection().contains("W")){


					//*** S7-Communication
					if(DataPoint.getDevice().getsDevType().contains("S7") |
							DataPoint.getDevice().getsDevType().contains("Logo")){
						clsComS7 clsS7 = new clsComS7();
						byte[] bValue = clsS7DataConverter.GetString2Buffer(sVal, DataPoint);

						// Only buffers of up to 4 bytes are sent. A 4-byte REAL passes, while a
						// 5-byte buffer leaves -3.
						if(bValue.length < 5){
							iResult = clsS7.writeVal(DataPoint.getDevice(), DataPoint, bValue);	
						}

					}else if (DataPoint.getDevice().getsDevType().equals("MB")){
						clsComMBTCP clsMB = new clsComMBTCP(DataPoint.getDevice());
						iResult = clsMB.writeValue(DataPoint.getDevice(), DataPoint, sVal);
					}
				}
				else{iResult = -5;}
			}catch(Exception e){}
		}
		return iResult;
	}

	/**
	 * Clamps a numeric entry to the datapoint limits. An out-of-range entry returns the matching
	 * limit string as stored. The entry itself is returned when it is in range, when the type is
	 * not numeric, or when the entry or a limit fails to parse.
	 */
	public String CheckLimits(Context con, String sVal, clsDP DataPoint){
		//*** only the part before the first blank is checked
		String[] tmpVal = sVal.split("\\ ");
		if(tmpVal.length > 1){
			sVal = tmpVal[0];
		}
		String sReturn = sVal;


		try {
			//----------INTEGER----------
			if(DataPoint.getsDPType().equals("BYTE"))
			{
				// BYTE is signed (-128..127), so "200" fails to parse and is returned unchanged.
				byte iValue = Byte.parseByte(sVal);
				byte iLowLimit = Byte.parseByte(DataPoint.getsLowLimit());
				byte iHighLimit = Byte.parseByte(DataPoint.getsHighLimit());;

				if(iValue < iLowLimit){sReturn = DataPoint.getsLowLimit();}
				if(iValue > iHighLimit){sReturn = DataPoint.getsHighLimit();}
			}
			else if(DataPoint.getsDPType().equals("INT"))
			{
				int iValue = Integer.parseInt(sVal);
				int iLowLimit = Integer.parseInt(DataPoint.getsLowLimit());
				int iHighLimit = Integer.parseInt(DataPoint.getsHighLimit());;

				if(iValue < iLowLimit){sReturn = DataPoint.getsLowLimit();}
				if(iValue > iHighLimit){sReturn = DataPoint.getsHighLimit();}
			}
			else if(DataPoint.getsDPType().equals("DINT"))
			{                               
				// DINT is parsed as a 32-bit int, the same as INT.
				int iValue = Integer.parseInt(sVal);
				int iLowLimit = Integer.parseInt(DataPoint.getsLowLimit());
				int iHighLimit = Integer.parseInt(DataPoint.getsHighLimit());;

				if(iValue < iLowLimit){sReturn = DataPoint.getsLowLimit();}
				if(iValue > iHighLimit){sReturn = DataPoint.getsHighLimit();}
			}
			//----------REAL----------
			else if(DataPoint.getsDPType().equals("REAL"))
			{
				float fValue = Float.parseFloat(sVal);
				float fLowLimit = Float.parseFloat(DataPoint.getsLowLimit());
				float fHighLimit = Float.parseFloat(DataPoint.getsHighLimit());;

				if(fValue < fLowLimit){sReturn = DataPoint.getsLowLimit();}
				if(fValue > fHighLimit){sReturn = DataPoint.getsHighLimit();}
			}
		} 
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return sReturn;
	}
	////////////////////////////////////////////////////////
	//     Nativ-Part - Communication via S7-Connect      //
	////////////////////////////////////////////////////////
	
	/**
	 * Load the native communication library
	 */
	static {
		// Runs once, when the class is first used. If the library cannot be loaded, the class
		// fails to initialize.
		System.loadLibrary("s7com");
	}

	private native char CheckS7Val(String sValue);

	/**
	 * Native read of a data element
	 * @param sAddress IP-Address of the device
	 * @param iAddressInfo Data element specific information about transmission rack and slot
	 * @param sMemAddress Absolute address of the data element to read 
	 * @return Byte array with the readout of the data element
	 */
	
	private native byte[] readVal(String sAddress, int[] iAddressInfo, String sMemAddress);
	
	/**
	 * Native write of a data element
	 * @param sAddress IP-Address of the device
	 * @param iAddressInfo Data element specific information about transmission rack and slot
	 * @param sMemAddress Absolute address of the data element to write 
	 * @param bData Data to write
	 */
	
	private native int writeVal(String sAddress, int[] iAddressInfo, String sMemAddress, byte[] bData);
	
	/**
	 * Check if there is a connection over WLAN; the state is only logged
	 * @param con Android application context
	 * @return always true
	 */
	public static boolean isOnline(Context con){
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		boolean bOnline = false;

		if( netInfo != null && netInfo.isConnectedOrConnecting() ){
		    bOnline = true;
		    
		}else{
			bOnline = false;
			LogMessages("isOnline", "CheckOnlineStatus: " + bOnline);	
		}
		
		LogMessages("clsIPTools", "CheckOnlineStatus: " + bOnline);
		return true;
	}
	
	//----- Log-Message
	private static void LogMessages(String sMessage1, String sMessage2){
		if(bLog){
		Log.v(sMessage1, sMessage2);
		}
	}
}
