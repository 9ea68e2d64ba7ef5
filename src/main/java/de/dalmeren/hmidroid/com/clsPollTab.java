/*
 * Runs a background loop that reads the data point of each UI control in a cloned list through
 * clsCom, stamps it with the current time, toggles its blink flag and posts the control to the
 * result handler. Between cycles it sleeps in 100 ms steps up to the poll interval, so stopPolling
 * takes effect within about 100 ms; an interval of 0 gives one pass. DatapointWD exposes the last
 * point touched, whose timestamp clsPollTabWD compares against its timeout.
 */
package de.dalmeren.hmidroid.com;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.dalmeren.hmidroid.clsDP;
import de.dalmeren.hmidroid.clsGlobal;
import de.dalmeren.hmidroid.ui.UITYPE;

import java.util.ArrayList;

public class clsPollTab extends Thread {
	private volatile boolean stop = false;
	private volatile boolean bPollError = false; 
	private volatile boolean bComLock = false;
	private String sTabName = "";
	private clsDP wDatapoint = null;
	private String sVal = "";
	private volatile boolean bWriteValue = false;

	private final long lPollIntervall;
	private final Context Con;
	private clsPollTabWD clsWatchDog;
	
	private clsDP Datapoint;
	private clsDP DatapointWD;
	private ArrayList<UITYPE> alUIControls;
	private clsGlobal myApp;
	private clsCom clsCom;

	private Handler pollResultHandler;
	private Handler handlerStopPolling;
	
	/**
	 * Constructor
	 * @param Con Android application context
	 * @param lPollIntervall Waiting time between polling cycles
	 * @param alUIControls UI controls to be polled 
	 */
	public clsPollTab(Context Con , long lPollIntervall, ArrayList<UITYPE> alUIControls){
		this.Con = Con;
		this.lPollIntervall = lPollIntervall;

		// The shallow copy means later adds or removes on the caller's list do not change what is
		// polled, while the controls themselves stay shared.
		this.alUIControls = (ArrayList<UITYPE>) alUIControls.clone();
		clsCom = new clsCom();
	}
	/**
	 * Start Tab-Polling
	 */
	public void run() {
		stop = false;
		while(stop != true){
			bComLock = true;
			
			Log.v("clsPolling - Start ReadValue ", "Is Polling");
			
			for(int i = 0; i < alUIControls.size(); i++){
				UITYPE uiEle = alUIControls.get(i); 
				
				Datapoint = uiEle.getrDataPoint();
				Datapoint.setbBlinker(!Datapoint.getbBlinker());
				Datapoint.setlTimeStamp(System.currentTimeMillis());
				DatapointWD = Datapoint;
				
				// While bWriteValue is true, the read and its 100 ms pause are skipped, but the
				// handler still receives the control with its previous value.
				if(bWriteValue == false){
					Datapoint.setsValue(clsCom.readValue(Con, Datapoint));
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if ( pollResultHandler != null ) {
					Message msg = Message.obtain();
					msg.obj = uiEle;
					pollResultHandler.sendMessage(msg);
				}
				
			}
			
			
			
			bComLock = false;
			try {
				if(lPollIntervall != 0){
					// Example: an interval of 250 gives sleeps at p = 0, 100 and 200, so the pause
					// is 300 ms.
					for(long p = 0; p < lPollIntervall; p = p + 100){
						Thread.sleep(100);
						if(stop == true){break;}
					}
				}else{
					stop = true;
				}
			} 
			catch (InterruptedException e) {
				stop = true;
				Log.v("S7Droid", "Polling - Ende");
			}
		}
		// Resetting stop lets the same object run again, as the watchdog does on a new Thread.
		stop = false;
	}
	
	public void setpollResultHandler(Handler pollResultHandler) {
		this.pollResultHandler = pollResultHandler;
	}
	public void sethandlerStopPolling(Handler handlerStopPolling) {
		this.handlerStopPolling = handlerStopPolling;
	}
	
	public void stopPolling(){
		stop = true;
	}
	/**
	 * Sends Boolean true to handlerStopPolling, if one is set.
	 */
	public void stopOnError(){
		bPollError = true;
		stop = true;
		
		if ( handlerStopPolling != null ) {
			Message msg = Message.obtain();
			msg.obj = true;
			handlerStopPolling.sendMessage(msg);
		}
	}
	public boolean getbComLocked(){
		return bComLock;
	}

	public clsDP getDatapointWD() {
		return DatapointWD;
	}
	public String getsTabName() {
		return sTabName;
	}
	public void setsTabName(String sTabName) {
		this.sTabName = sTabName;
	}
	
	public void setwDatapoint(clsDP Datapoint, String sVal) {
		this.wDatapoint = Datapoint;
		this.sVal = sVal;
	}
	public void setbWriteValue(boolean bWriteValue) {
		this.bWriteValue = bWriteValue;
	}
}
