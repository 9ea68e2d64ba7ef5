package de.dalmeren.hmidroid;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import de.dalmeren.hmidroid.com.clsPollTab;
import de.dalmeren.hmidroid.ui.UITYPE;

import java.util.ArrayList;
import java.util.Locale;

//##das ist die globale Klasse ##
// In diesem Objekt werden ALLE Information abgespeichert die übergreifend von Klassen benötigt werden. 
 public class clsGlobal extends Application
{

	private int iDispWidth;  //Breite des Devices (in Pixel)
	private int iDispHeight; //Höhe des Devices (in Pixel)
	private String sUserImgPath;
	private String sUserExportPath;
	private String sPrjName;
	private int iMaxTab=0;
	private int iTabPollTime; //Wartezeit in Millisekunden
	private int iNrStartTab = 0;

	private long lDPID=-1;
	private long lDevID=-1;
	
	/**
	 * The version code is derived from the package name in getiVersion.
	 */
	private int iVersion; //S7: 0 = lite; 1 = full; 2 = pro / Modbus: 10 = lite; 11 = full; 12 = pro
	
	private String sRelease;

	ArrayList<UITYPE>[] alUIType;
	
	private boolean bSysUpdate; //gibt an, ob gerade die Datenbank mit einem Update des Systems ausgestattet wird
	
	ArrayList<clsDevice> alDevices;//Hier werden alle Devices hinterlegt, damit diese nicht mehrfach abgefragt werden müssen.
	clsPollTab clsPoll; //the class that polls the values from control
	
	private String sActualTab; //the tab that is displayed on the screen and should be polled
	
	//Tab colours
	private int iColTabHeadActive;
	private int iColTabHeadInActive;
	private int iColTabBack;

	private boolean bDebug;

	
	/**
	 * Declared with a return type, so this is an ordinary method and not a constructor; onCreate
	 * calls it once the resources can be read.
	 */
	void clsGlobal()
	{
		iDispHeight = this.getResources().getDisplayMetrics().heightPixels;
		iDispWidth = this.getResources().getDisplayMetrics().widthPixels;
		iTabPollTime = 2000; //Standardwert 2000ms
		
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		clsGlobal();
	}

	/**
	 * Reads only the first project row. This also replaces the device cache with an empty list, so
	 * devices added earlier are dropped.
	 */
	public void GetProjInfo(Context Con){
		// Hier wird in der Datenbank die Informationen über das Project geholt.
		clsDatabase dbHMI = new clsDatabase(Con);
		Cursor c = dbHMI.GetPrjInfo();
		if (c != null)
		{
		
			c.moveToFirst();
			iMaxTab = c.getInt(c.getColumnIndex("prjMaxTab"));
			sPrjName = c.getString(c.getColumnIndex("prjName"));
			sUserImgPath = c.getString(c.getColumnIndex("prjPathUserIcon"));
			sUserExportPath = c.getString(c.getColumnIndex("prjPathExport"));
			// A NULL colour column falls back to a gray default. A non-numeric value throws
			// NumberFormatException, which is not caught here.
			if (c.getString(c.getColumnIndex("prjColTabHeadActive"))!=null)
			{
				iColTabHeadActive = Integer.parseInt(c.getString(c.getColumnIndex("prjColTabHeadActive")));
			}else
			{
				iColTabHeadActive = Color.DKGRAY;
			}
			if (c.getString(c.getColumnIndex("prjColTabHeadInActive"))!=null)
			{
				iColTabHeadInActive =	 Integer.parseInt(c.getString(c.getColumnIndex("prjColTabHeadInActive")));
			}else
			{
				iColTabHeadInActive =	 Color.GRAY;
			}
			if (c.getString(c.getColumnIndex("prjColTabBack"))!=null)
			{
				iColTabBack  = Integer.parseInt(c.getString(c.getColumnIndex("prjColTabBack")));
			}else
			{
				iColTabBack =	 Color.GRAY;
			}
			// Integer.parseInt also throws NumberFormatException on null, so a missing or invalid
			// polling time keeps the previous value.
			try
			{
				//kann in der Datenbank auch noch nicht gesetzt sein...
				iTabPollTime = Integer.parseInt(c.getString(c.getColumnIndex("prjTabPollingTime")));
		
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			iNrStartTab = 0;
			//Device ArrayList erstellen
			alDevices = new ArrayList<clsDevice>();
			c.close();
		}
		dbHMI.close();
	}
	
	public boolean getbDebug(){
		return this.bDebug;
	}
	
	public void setbDebug(boolean bDebug){
		this.bDebug = bDebug;
	}
	
	//Version Methoden 
	/*
	 * Die Version wird aus dem Paketnamen bestimmt:
	 * "s7" bzw. "mb" legt das Protokoll fest, "lite", "full" und "pro" die Ausbaustufe.
	 */
	public int getiVersion()
	{
		String sName = this.getPackageName();
		// "s7" is checked before "mb", so a name containing both gives an S7 code. A name
		// containing neither returns the last stored value.
		if (sName.toLowerCase().contains("s7"))
		{
			iVersion = getiS7Version(sName);
		}
		else if (sName.toLowerCase().contains("mb"))
		{
			iVersion = getiModbusVersion(sName);
		}
		return iVersion;
	}
	
	int getiS7Version(String sPackageName)
	{
		// The checks are not exclusive: a later match overwrites an earlier one, so "pro" wins
		// over "full", and "full" wins over "lite".
		if(sPackageName.toLowerCase().contains("lite"))
		{ 
			iVersion= 0;
		}
		if(sPackageName.toLowerCase().contains("full"))
		{
			iVersion= 1;
		}
		if(sPackageName.toLowerCase().contains("pro"))
		{
			iVersion= 2;
		}
		Log.v("clsGlobal Init:","iVersion= " +iVersion);
		return iVersion;
	}
	
	int getiModbusVersion (String sPackageName)
	{
		if(sPackageName.toLowerCase().contains("lite"))
		{ 
			iVersion= 10;
		}
		if(sPackageName.toLowerCase().contains("full"))
		{
			iVersion= 11;
		}
		if(sPackageName.toLowerCase().contains("pro"))
		{
			iVersion= 12;
		}
		Log.v("clsGlobal Init:","iVersion= " +iVersion);
		return iVersion;
	}


	//Settings Methoden
	public String getsLanguageSettings()
	{
		String sLanguage = Locale.getDefault().getDisplayLanguage();
		return sLanguage;
	}

	public String getsRelease()
	{
		// Stays "Error" only if the package manager cannot find this package.
		String sRel = "Error";

		try{
		    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    Log.v("clsGlobal:", "Package Name:" + packageInfo.versionName);
		    sRel = packageInfo.versionName;
		    
		 }
		 catch(PackageManager.NameNotFoundException e){
		    Log.e("clsGlobal:", "Package name not found", e);
		 }
		
		
		
		return sRel;
	}
	
	//Allgemeine Getter & Setter
	
	//DPIDGetter & Setter
	public long getlDPID()
	{
		return lDPID;
	}
	public void setlDPID(long lDPID)
	{
		this.lDPID = lDPID;
	}
	//DevIDGetter & Setter
	public long getlDevID()
	{
		return lDevID;
	}
	public void setlDevID(long lDevID)
	{
		this.lDevID = lDevID;
	}
	
	//PrjNameGetter
	public String getsPrjName()
	{
		return this.sPrjName;
	}
	
	
	//MaxTab Getter Setter
	public int getiMaxTab()
	{
		return iMaxTab;
	}
	public void setiMaxTab(int iMaxTab)
	{
		this.iMaxTab = iMaxTab;
	}
	
	//Tabpolltime Getter und Setter
	public int getiTabPollTime()
	{
		return iTabPollTime;
	}
	public void setiTabPollTime(int iPollTime)
	{
		this.iTabPollTime = iPollTime;
	}

	//aktuelle Startansicht
	public int getiNrStartTab()
	{
		return iNrStartTab;
	}
	public void setiNrStartTab(int iNrStartTab)
	{
		this.iNrStartTab = iNrStartTab;
	}
	
	
	//Path Methoden
	/*
	 * Zugriff auf die Pfade, die für UserIcons/Export verwendet werden.
	 */
	public String getsUserImgPath()
	{
		return this.sUserImgPath;
	}
	public String getsUserExportPath()
	{
		return this.sUserExportPath;
	}
	
	
	//Display Methoden
	/*
	 * Methoden, die mit dem Anzeigegerät zusammenhängen
	 */
	
	//Display Höhe Getter (in px)
	public int getiDispHeight()
	{
		return iDispHeight; //Bei 160dpi entspricht 1dp = 1px
	}
	
	//Display Breite Getter (in px)
	public int getiDispWidth()
	{
		return iDispWidth;//Bei 160dpi entspricht 1dp = 1px
	}
	
	//ArrayList der UITypes (Icon,Text,etc.) je Tab
	public ArrayList<UITYPE> getalUITYPE(int iTab)
	{
		ArrayList<UITYPE> res;
		try
		{
			// Returns null when CreateAlUIType has not been called, the index is out of range, or
			// the tab was never set.
			res = alUIType[iTab];
		} catch (Exception e)
		{
			e.printStackTrace();
			res = null;
		}
		return res;
	}
	
	
	//Settermethoden für alUIType
	public void setalUITYPE(ArrayList<UITYPE> alUIType, int iTab)
	{
		// Stores a shallow copy, so later adds or removes on the caller's list do not change the
		// stored list. The UITYPE objects themselves are shared.
		this.alUIType[iTab] = (ArrayList<UITYPE>) alUIType.clone();
	}
	public void CreateAlUIType(int iNrOfTabs)
	{
		// Replaces every stored tab list, and all new slots start as null.
		alUIType =  new ArrayList[iNrOfTabs];
	}

	
	//Methoden um die AL der Devices zu handhaben
	public void AddDevice(clsDevice Device)
	{
		// Devices are unique by ID; a second device with the same ID is ignored and the first one
		// stays cached.
		boolean bDevExists = false;
		
		if (alDevices == null)
		{
			alDevices = new ArrayList<clsDevice>();
		}
		try{
		
			for (clsDevice Devices : alDevices )
			{
				if (Devices.getlID() == Device.getlID())
				{	
					bDevExists = true;
					break;
				}
			}
			
			if(!bDevExists){
				alDevices.add(Device);
			}
		}catch(Exception ex){
			Log.v("clsGlobal", "Fehler bei get Device from ArrayList");
		}
	}
	public clsDevice GetDevice (long lDeviceId)
	{
		clsDevice Device = null;
		try{
			
			// Returns null if the ID is not cached or the list is still null; the resulting
			// NullPointerException is caught and logged.
			for (clsDevice Devices : alDevices )
			{
				if (Devices.getlID() == lDeviceId)
				{				    
					Device = Devices;
				}
		     }
		}catch(Exception ex){
			Log.v("clsGlobal", "Fehler bei get Device from ArrayList");
		}

		return Device;
	}
	
	
	public boolean isOnline()
	{
		//check for the network status...
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
        // A connection still being set up already counts as online.
        if (ni != null && ni.isConnectedOrConnecting())
        {
            return true;
        } else
        {
            return false;
        }
	}
		
	public void setbSysUpdate(boolean bSysUpdate){
		this.bSysUpdate = bSysUpdate;
	}
	
	public boolean getbSysUpdate(){
		return this.bSysUpdate;
	}

	
	
	//Getter für alle Tab Colors.
	
	public int getiColTabHeadActive(){
		return iColTabHeadActive;
	}
	
	public int getiColTabHeadInActive(){
		return iColTabHeadInActive;
	}
	
	public int getiColTabBack(){
		return iColTabBack;
	}
	
	public void setsActualTab(String sTab){
		this.sActualTab = sTab;
	}
	
	public String getsActualTab(){
		return sActualTab;
	}
	
	public int getiTabPollingTime()
	{
		return iTabPollTime;
	}
	
	//methode um die Objekte zu nutzen
	public clsPollTab getclsPollTab(){
		return clsPoll;
	}
	
}
