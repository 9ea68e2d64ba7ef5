package de.dalmeren.hmidroid;

/**
 * Connection settings for one device. The package-private constructor keeps creation inside this
 * package.
 */
public class clsDevice {
	protected boolean bOnline;
	protected String sDevType, sDevName, sDevDescr, sHostName, sIP;
	protected long lID;
	/**
	 * iProto starts at 122 unless setiProto changes it.
	 */
	protected int iPort, iMPI, iRack, iSlot, iProto = 122;
	protected long lTimeStamp;

	clsDevice() {
	};

	/**
	 * Clones device data
	 * 
	 * @return
	 */
	@Override
	public clsDevice clone() {
		// Copies field by field into a new object. String references are shared with the source.
		clsDevice result = new clsDevice();
		result.bOnline = this.bOnline;
		result.sDevType = this.sDevType;
		result.sDevName = this.sDevName;
		result.sDevDescr = this.sDevDescr;
		result.sIP = this.sIP;
		result.lID = this.lID;
		result.iPort = this.iPort;
		result.iRack = this.iRack;
		result.iSlot = this.iSlot;
		result.sHostName = this.sHostName;
		result.iMPI = this.iMPI;
		result.iProto = this.iProto;
		result.lTimeStamp = this.lTimeStamp;
		return result;
	}

	/**
	 * @param bOnline
	 *            the bOnline to set
	 */
	public void setbOnline(boolean bOnline) {
		this.bOnline = bOnline;
	}

	/**
	 * @return the bOnline
	 */
	public boolean getbOnline() {
		return bOnline;
	}

	/**
	 * @param sDevType
	 *            the sDevType to set
	 */
	public void setsDevType(String sDevType) {
		this.sDevType = sDevType;
	}

	/**
	 * @return the sDevType
	 */
	public String getsDevType() {
		return sDevType;
	}

	/**
	 * @param sDevName
	 *            the sDevName to set
	 */
	public void setsDevName(String sDevName) {
		this.sDevName = sDevName;
	}

	/**
	 * @return the sDevName
	 */
	public String getsDevName() {
		return sDevName;
	}

	/**
	 * @param sDevDescr
	 *            the sDevDescr to set
	 */
	public void setsDevDescr(String sDevDescr) {
		this.sDevDescr = sDevDescr;
	}

	/**
	 * @return the sDevDescr
	 */
	public String getsDevDescr() {
		return sDevDescr;
	}

	/**
	 * @param sHostName
	 *            the sHostName to set
	 */
	public void setsHostName(String sHostName) {
		this.sHostName = sHostName;
	}

	/**
	 * @return the sHostName
	 */
	public String getsHostName() {
		return sHostName;
	}

	/**
	 * @param sIP
	 *            the sIP to set
	 */
	public void setsIP(String sIP) {
		this.sIP = sIP;
	}

	/**
	 * @return the sIP
	 */
	public String getsIP() {
		return sIP;
	}

	/**
	 * @param iID
	 *            the ID to set
	 */
	public void setlID(long iID) {
		this.lID = iID;
	}

	/**
	 * @return the lID
	 */
	public long getlID() {
		return this.lID;
	}

	/**
	 * @param iPort
	 *            the iPort to set
	 */
	public void setiPort(int iPort) {
		this.iPort = iPort;
	}

	/**
	 * @return the iPort
	 */
	public int getiPort() {
		return iPort;
	}

	/**
	 * @param iMPI
	 *            the iMPI to set
	 */
	public void setiMPI(int iMPI) {
		this.iMPI = iMPI;
	}

	/**
	 * @return the iMPI
	 */
	public int getiMPI() {
		return iMPI;
	}

	/**
	 * @param iRack
	 *            the iRack to set
	 */
	public void setiRack(int iRack) {
		this.iRack = iRack;
	}

	/**
	 * @return the iRack
	 */
	public int getiRack() {
		return iRack;
	}

	/**
	 * @param iSlot
	 *            the iSlot to set
	 */
	public void setiSlot(int iSlot) {
		this.iSlot = iSlot;
	}

	/**
	 * @return the iSlot
	 */
	public int getiSlot() {
		return iSlot;
	}

	/**
	 * @param iProto
	 *            the iProto to set
	 */
	public void setiProto(int iProto) {
		this.iProto = iProto;
	}

	/**
	 * @return the iProto
	 */
	public int getiProto() {
		return iProto;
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
}
