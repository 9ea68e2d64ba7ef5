/*
 * Routes bit and value operations on a data point to a protocol handler chosen from the device
 * type string. Types containing "S7" or "Logo" go to a new clsComS7, and the exact type "MB" goes
 * to a new clsComMBTCP built from the device. A new handler is created on every call, so no
 * connection state is kept here between calls. Any other type, and any exception, ends in a fixed
 * negative sentinel instead of a handler result. Loading the class also loads the "s7com" native
 * library that backs the declared native methods.
 */
package de.dalmeren.hmidroid;

import android.util.Log;

import de.dalmeren.hmidroid.com.s7.clsComS7;

public class clsDeviceCom {
	/*
	 * Native methods of the S7 communication library.
	 */
	private native byte[] readVal(String sIP,int[] iS7Conf, String sS7Address);		  
	private native int writeVal(String sIP,int[] iS7Conf,String sS7Address, byte[] bValue);
	private native char CheckS7Val(String sS7Address);

	static {
        // This runs once, when the class is first initialized; if the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown at that point.
        System.loadLibrary("s7com");
    }
	
	
	/**
	 * Returns the handler's result, or -1 when the type matches neither branch or the handler
	 * throws.
	 */
	public int setBit (clsDevice Device, clsDP DataPoint)
	{
		 int iResult = -1;
		 try
		 {
			 if(Device.getsDevType().contains("S7") | Device.getsDevType().contains("Logo"))
			 {
				 clsComS7 clsS7 = new clsComS7();
				 iResult = clsS7.setBit(Device,DataPoint);
			 } else if (Device.getsDevType().equals("MB"))
			 {
				 clsComMBTCP clsMB = new clsComMBTCP(Device);
				 iResult = clsMB.setBit(Device,DataPoint);
			 } 
		  } catch (Exception ex)
		  {
		 
		  }
		 
		return iResult;
	}
	
	/**
	 * Returns -1 in the same cases as setBit; otherwise it returns the reset result from the
	 * chosen handler.
	 */
	public int rsetBit (clsDevice Device, clsDP DataPoint)
	{
		 int iResult = -1;
		 try
		 {
			 if(Device.getsDevType().contains("S7") | Device.getsDevType().contains("Logo"))
			 {
				 clsComS7 clsS7 = new clsComS7();
				 iResult = clsS7.rsetBit(Device,DataPoint);
			 } else if (Device.getsDevType().equals("MB"))
			 {
				 clsComMBTCP clsMB = new clsComMBTCP(Device);
				 iResult = clsMB.rsetBit(Device,DataPoint);
			 } 
		  } catch (Exception ex)
		  {
		 
		  }
		 
		return iResult;
	}
	
	

	public int readBit (clsDevice Device, clsDP DataPoint)
	{
		 int iResult = -1;
		 try
		 {
			 if(Device.getsDevType().contains("S7") | Device.getsDevType().contains("Logo"))
			 {
				 clsComS7 clsS7 = new clsComS7();
				 byte[] bValue = clsS7.readBit(Device,DataPoint);
				 //eine gültige Antwort hat 4 Bytes, das erste enthält den Bitwert
				 if (bValue.length == 4)
				 {
					 // For example, a reply of {1,0,0,0} gives 1, while {0,0,0,0} or {2,0,0,0}
					 // gives 0, because only the exact value 1 counts as set.
					 if (bValue [0] == 1)
					 {
						 iResult = 1;
					 } else 
					 {
						 iResult = 0;
					 }
				 } else
				 {
					 iResult = -2;
				 }
			 } else if (Device.getsDevType().equals("MB"))
			 {
				 clsComMBTCP clsMB = new clsComMBTCP(Device);
				 iResult = clsMB.readBit(Device,DataPoint);
			 } 
		  } catch (Exception ex)
		  {
			  // An exception gives -2, the same value as a reply of the wrong length, while an
			  // unmatched device type still gives -1.
			  iResult = -2;
		  }
		 
		return iResult;
	}
	
	
	
	/*
	 * Reads the value of a data point from the control and returns it as a string.
	 */
	public String readValue(clsDevice Device, clsDP DataPoint)
	{
		// The empty string is returned when the type matches no branch or when reading or
		// conversion throws.
		String sResult = "";
		try
		{
			Log.v("clsDevCom - ReadValue ","DP-Address:" + DataPoint.getsDPAddress() + "DP-Tpye"  + DataPoint.getsDPType() );
			
			if(Device.getsDevType().contains("S7") | Device.getsDevType().contains("Logo"))
			{
				clsComS7 clsS7 = new clsComS7();
				byte[] bResult = clsS7.readVal(Device, DataPoint);
				// The raw S7 bytes are interpreted according to the data point's type string; the
				// Modbus handler returns text directly.
				sResult = clsS7DataConverter.GetBuffer2String(bResult, DataPoint.getsDPType());
			} else if (Device.getsDevType().equals("MB"))
			{
				clsComMBTCP clsMB = new clsComMBTCP(Device);
				sResult = clsMB.readValue(Device, DataPoint);	
			}
		} catch (Exception ex)	
		{
			// Appending "" turns a null exception message into the text "null".
			Log.v("Fehler ReadValue:",ex.getMessage() +"");
		}
		return sResult;
	}
	
	
	public int writeValue(clsDevice Device, clsDP DataPoint,String sVal)
	{

		// -3 stays the result for an unmatched type or any exception, and DisplayComError maps it
		// to the format-error message.
		int iResult= -3;
		try
		{
			if(Device.getsDevType().contains("S7") | Device.getsDevType().contains("Logo"))
			{
				clsComS7 clsS7 = new clsComS7();
				// For S7 the text is first converted to bytes using the data point, so a
				// conversion failure is also reported as -3.
				byte[] bValue = clsS7DataConverter.GetString2Buffer(sVal, DataPoint);
				iResult = clsS7.writeVal(Device,DataPoint,bValue);
			} else if (Device.getsDevType().equals("MB"))
			{
				clsComMBTCP clsMB = new clsComMBTCP(Device);
				iResult = clsMB.writeValue(Device,DataPoint,sVal);
			} 
		} catch (Exception ex)
		{
		
		}
		return iResult;

	}
}
