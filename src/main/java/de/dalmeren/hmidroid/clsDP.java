package de.dalmeren.hmidroid;

import java.math.BigDecimal;

/**
 * One data point's configuration plus its latest value in string, int, float and boolean form.
 */
public class clsDP {

	// Datenpunkt-Stammdaten
	protected long lID, lDevID, lPollIntervall;
	protected String sDPType, sDPName, sDPDescr, sDPDevice, sDPDeviceType,
			sDPAddress, sDPHMIType, sDPDirection, sDPGroup;
	protected String sValue;

	protected String sUnit, sHighLimit, sLowLimit;

	protected String[] sState;
	protected int iValue;
	protected float fValue;
	protected boolean bValue;

	protected boolean bBlinker;
	protected int iUIType;
	protected long lTimeStamp;
	// Device to what datapoint is related
	protected clsDevice Device;

	/**
	 * Default number of fractional digits kept by setsValue.
	 */
	protected int iNrDigits = 2;

	/**
	 * Setter and Getter start here:
	 */
	/**
	 * @param lID
	 */
	public void setlID(long lID) {
		this.lID = lID;
	}

	/**
	 * @return the lID
	 */
	public long getlID() {
		return lID;
	}

	/**
	 * @param lPollIntervall
	 */
	public void setlPollIntervall(long lPollIntervall) {
		this.lPollIntervall = lPollIntervall;
	}

	/**
	 * @return the lPollIntervall
	 */
	public long getlPollIntervall() {
		return lPollIntervall;
	}

	/**
	 * @param lDevID
	 */
	public void setlDevID(long lDevID) {
		this.lDevID = lDevID;
	}

	/**
	 * @return the lDevID
	 */
	public long getlDevID() {
		return lDevID;
	}

	/**
	 * @param sDPType
	 */
	public void setsDPType(String sDPType) {
		this.sDPType = sDPType;
	}

	/**
	 * @return the sDPType
	 */
	public String getsDPType() {
		return sDPType;
	}

	/**
	 * @param sDPName
	 */
	public void setsDPName(String sDPName) {
		this.sDPName = sDPName;
	}

	/**
	 * @return the sDPName
	 */
	public String getsDPName() {
		return sDPName;
	}

	/**
	 * @param sDPDescr
	 */
	public void setsDPDescr(String sDPDescr) {
		this.sDPDescr = sDPDescr;
	}

	/**
	 * @return the sDPDescr
	 */
	public String getsDPDescr() {
		return sDPDescr;
	}

	/**
	 * @param sDPGroup
	 */
	public void setsDPGroup(String sDPGroup) {
		this.sDPGroup = sDPGroup;
	}

	/**
	 * @return the sDPGroup
	 */
	public String getsDPGroup() {
		return sDPGroup;
	}

	/**
	 * @param sDPDevice
	 */
	public void setsDPDevice(String sDPDevice) {
		this.sDPDevice = sDPDevice;
	}

	/**
	 * @return the sDPDevice
	 */
	public String getsDPDevice() {
		return sDPDevice;
	}

	/**
	 * @param sDPDeviceType
	 */
	public void setsDPDeviceType(String sDPDeviceType) {
		this.sDPDeviceType = sDPDeviceType;
	}

	/**
	 * @return the sDPDeviceType
	 */
	public String getsDPDeviceType() {
		return sDPDeviceType;
	}

	/**
	 * @param sDPAddress
	 */
	public void setsDPAddress(String sDPAddress) {
		this.sDPAddress = sDPAddress;
	}

	/**
	 * @return the sDPAddress
	 */
	public String getsDPAddress() {
		return sDPAddress;
	}

	/**
	 * @param sDPHMIType
	 */
	public void setsDPHMIType(String sDPHMIType) {
		this.sDPHMIType = sDPHMIType;
	}

	/**
	 * @return the sDPHMIType
	 */
	public String getsDPHMIType() {
		return sDPHMIType;
	}

	/**
	 * @param sDPDirection
	 */
	public void setsDPDirection(String sDPDirection) {
		this.sDPDirection = sDPDirection;
	}

	/**
	 * @return the sDPDirection
	 */
	public String getsDPDirection() {
		return sDPDirection;
	}

	/**
	 * Cuts the fractional part to iNrDigits digits without rounding: "12.3456" with 2 gives
	 * "12.34", and "12.3" stays as it is. Text with no dot, or with more than one, is returned
	 * unchanged. A null value throws, iNrDigits 0 leaves a trailing dot ("12."), and a negative
	 * count keeps the fraction as it is.
	 */
	private String sNormierung(String sValue) {
		String sReturn;
		String[] aValue = sValue.split("\\.");

		if (aValue.length == 2) {
			if (iNrDigits < 0 || iNrDigits > aValue[1].length()) {
				sReturn = aValue[0] + "." + aValue[1];
			} else {
				sReturn = aValue[0] + "." + aValue[1].substring(0, iNrDigits);
			}
		} else {
			sReturn = sValue;
		}
		return sReturn;
	}

	/**
	 * @param sValue
	 */
	
	public void setsValue(String sValue) {
		android.util.Log.v("setsValue", "Value: " + sValue + ";DPName: "
				+ sDPDescr);
		// Check if value needs to be cutted off    
		this.sValue = sNormierung(sValue);
		android.util.Log.v("setsValue nachher", "Value: " + sValue);
		try {
			if (!sValue.equals("#com")) {

				if (sDPType.equals("INT") | sDPType.equals("DINT")
						| sDPType.equals("BYTE")) {
					// Any scale other than 1 is applied. For example, "25" with scale 0.5 stores
					// 12.5 in fValue and "12.5" in sValue, while iValue keeps the unscaled 25.
					if((fScaleValue != 1) | (fScaleValue == 0)){
						fScaledValue = Integer.parseInt(sValue) * fScaleValue;
						fValue = fScaledValue;
						this.sValue = sNormierung(new BigDecimal(fScaledValue + "").toPlainString());
					}
					iValue = Integer.parseInt(sValue);
					
					
				} else if (sDPType.equals("REAL")) {
					fValue = Float.parseFloat(sValue);
				} else if (sDPType.equals("BOOL")) {

					// Only "1" counts as true. "true", as written by setbValue, becomes false
					// here.
					if (sValue.equals("1")) {
						bValue = true;
						iValue = 1;
					} else {
						bValue = false;
						iValue = 0;

					}
				} else if (sDPType.equals("TOD")) {
					iValue = -1;
				} else {
					iValue = -1;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the sValue
	 */
	public String getsValue() {
		return sValue;
	}

	/**
	 * @param sUnit
	 */
	public void setsUnit(String sUnit) {
		this.sUnit = sUnit;
	}

	/**
	 * @return the sUnit
	 */
	public String getsUnit() {
		return sUnit;
	}

	/**
	 * @param sState
	 */
	public void setsState(String sState) {
		// split drops trailing empty entries, so "Off,On," gives two states. A null argument
		// throws.
		this.sState = sState.split("\\,");
	}

	/**
	 * @return the sState
	 */
	public String[] getsState() {
		return sState;
	}

	/**
	 * @param sHighLimit
	 */
	public void setsHighLimit(String sHighLimit) {
		this.sHighLimit = sHighLimit;
	}

	/**
	 * @return the sHighLimit
	 */
	public String getsHighLimit() {
		return sHighLimit;
	}

	/**
	 * @return the iHighLimit
	 */
	public int getiHighLimit() {

		// Returns the part before the first dot as an int: "12.7" gives 12 and "-3.9" gives -3.
		// Text that does not parse gives 0; a null limit throws.
		int iHighLimit = 0;
		try {
			String[] aHighLimit = sHighLimit.split("\\.");
			if (aHighLimit.length > 1) {
				iHighLimit = Integer.parseInt(aHighLimit[0]);
			} else {
				iHighLimit = Integer.parseInt(sHighLimit);
			}
		} catch (NumberFormatException e) {
		}
		return iHighLimit;
	}

	/**
	 * @param sLowLimit
	 */
	public void setsLowLimit(String sLowLimit) {
		this.sLowLimit = sLowLimit;
	}

	/**
	 * @return the sLowLimit
	 */
	public String getsLowLimit() {

		return sLowLimit;
	}

	/**
	 * @return the iLowLimit
	 */
	public int getiLowLimit() {

		// Same rule as getiHighLimit: the integer part, 0 if it does not parse, and a throw on
		// null.
		int iLowLimit = 0;
		try {
			String[] aLowLimit = sLowLimit.split("\\.");
			if (aLowLimit.length > 1) {
				iLowLimit = Integer.parseInt(aLowLimit[0]);
			} else {
				iLowLimit = Integer.parseInt(sLowLimit);
			}
		} catch (NumberFormatException e) {
		}
		return iLowLimit;
	}

	/**
	 * @param iUIType
	 */
	public void setiUIType(int iUIType) {
		this.iUIType = iUIType;
	}

	/**
	 * @return the iUIType
	 */
	public int getiUIType() {
		return iUIType;
	}

	/**
	 * @param iValue
	 *            the iValue to set
	 */
	public void setiValue(int iValue) {
		// Keeps sValue in step with the int, with no truncation or scaling.
		this.iValue = iValue;
		this.sValue = iValue + "";
	}

	/**
	 * @return the iValue
	 */
	public int getiValue() {
		return iValue;
	}

	/**
	 * @param bValue
	 *            the bValue to set
	 */
	public void setbValue(boolean bValue) {
		this.bValue = bValue;
		// sValue becomes "true" or "false".
		this.sValue = bValue + "";

	}

	/**
	 * @return the bValue
	 */
	public boolean getbValue() {
		return bValue;
	}

	/**
	 * @param bBlinker
	 *            the bBlinker to set
	 */
	public void setbBlinker(boolean bBlinker) {
		this.bBlinker = bBlinker;
	}

	/**
	 * @return the bBlinker
	 */
	public boolean getbBlinker() {
		return bBlinker;
	}

	/**
	 * @param lTimeStamp
	 *            the lTimeStamp to set
	 */
	public void setlTimeStamp(long lTimeStamp) {
		this.lTimeStamp = lTimeStamp;
	}

	/**
	 * @return the lTimeStamp
	 */
	public long getlTimeStamp() {
		return lTimeStamp;
	}

	/**
	 * @param Device
	 *            the Device to set
	 */
	public void setDevice(clsDevice Device) {
		this.Device = Device;
	}

	/**
	 * @return the Device
	 */
	public clsDevice getDevice() {
		return Device;
	}

	public void setiNrDigits(int iNrDigits) {
		this.iNrDigits = iNrDigits;
	}

	public int getiNrDigits() {
		return iNrDigits;
	}
	
	/**
	 * 1 means no scaling. setsValue scales only INT, DINT and BYTE values.
	 */
	protected float fScaleValue = 1;
	float fScaledValue;
	public void setfScaleValue(float fScaleValue) {
		this.fScaleValue = fScaleValue;
	}

	public float getfScaleValue() {
		return fScaleValue;
	}
	

}
