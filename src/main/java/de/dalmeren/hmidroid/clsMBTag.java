package de.dalmeren.hmidroid;

import android.util.Log;

/**
 * Holds a Modbus address of the form SlaveID.FC.DPType.Register.Bit.
 */
public class clsMBTag {
	
	
	//Modbus Funktionscode
	protected int iFC;
	//Modbus Slave ID
	protected int iSlaveID;
	//Datenbereich
	protected int iDPType;
	//Register/DPNummer
	protected int iRegister;
	//Bit pos
	protected int iBit;
	//komplette TagAddress String
	protected String sTagAddress;
	
	
	//Konstruktor
	clsMBTag()
	{
		
	}
	
	//Funktion Setter und Getter
	public void setiSlaveID(int iSlaveID)
	{
		this.iSlaveID = iSlaveID;
	}
	public int getiSlaveID(){
		return iSlaveID;
	}
	
	public void setiFC(int iFC)
	{
		this.iFC = iFC;
	}
	public int getiFC()
	{
		return iFC;
	}
	
	//Datentyp Setter und Getter
	public void setiDPType(int iDPType)
	{
		this.iDPType = iDPType;
	}
	public int getiDPType()
	{
		return iDPType;
	}
	
	//Register Getter und Setter
	public void setiRegister(int iRegister)
	{
		this.iRegister = iRegister;
	}
	public int getiRegister()
	{
		return iRegister;
	}
	
	//Bit-pos Getter und Setter
	public void setiBit(int iBit)
	{
		this.iBit = iBit;
	}
	public int getiBit()
	{
		return iBit;
	}
	
	public String getsTagAddress()
	{
		return this.sTagAddress;
	}

	public void setsTagAddress (int iSlaveID, int iFC,int iDP,int iReg,int iBit)
	{
		String sAddr="";
		
		// For example, slave 1, FC 3, type 4, register 100 and bit 2 give "1.3.4.100.2".
		sAddr = iSlaveID + "." +iFC+"." + iDP+"."+iReg+"."+iBit;
		
		this.iSlaveID=iSlaveID;
		this.iFC=iFC;
		this.iDPType=iDP;
		this.iRegister=iReg;
		this.iBit=iBit;
		
		this.sTagAddress=sAddr;
	}
	
	//Setzen der Tagadresse über den String
	//(natürlich unter berücksichtigung der Anzahl der Variablen)
	public void setTagAddString2Val(String sTagAddress){
		String[] sAddressValues;
		sAddressValues = sTagAddress.split("\\.");
		
		
		// Other part counts change nothing. A parse failure partway keeps the fields already set,
		// and sTagAddress is never updated here.
		try
		{
			//Address = SlaveID.FC.DPType.Register.Bit 
			if (sAddressValues.length == 5)
			{
				this.iSlaveID = Integer.parseInt(sAddressValues[0]);
				this.iFC = Integer.parseInt(sAddressValues[1]);
				this.iDPType = Integer.parseInt(sAddressValues[2]);
				this.iRegister = Integer.parseInt(sAddressValues[3]);
				this.iBit = Integer.parseInt(sAddressValues[4]);
			}
			//Address = SlaveID.FC.DPType.Register
			else if (sAddressValues.length == 4)
			{
				// With four parts the previous bit position is kept.
				this.iSlaveID = Integer.parseInt(sAddressValues[0]);
				this.iFC = Integer.parseInt(sAddressValues[1]);
				this.iDPType = Integer.parseInt(sAddressValues[2]);
				this.iRegister = Integer.parseInt(sAddressValues[3]);
			}
		}
		catch (Exception e)
		{
			Log.v("setTagAddString2Val: ",e.getMessage());
		}
	}
	
}
