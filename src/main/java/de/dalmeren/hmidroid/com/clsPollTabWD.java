package de.dalmeren.hmidroid.com;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import de.dalmeren.hmidroid.clsDP;

/**
 * Watchdog thread that restarts polling once the watched datapoint's timestamp is older than
 * lMaxTimeout.
 */
public class clsPollTabWD extends Thread {
	private volatile boolean stop = false;
	
	private final long lPollIntervall;
	long lTimeStamp_0 = 0;
	long lTimeStamp_1 = 0;
	long lMaxTimeout = 10000;
	
	Context Con;
	private clsDP Datapoint;
	private final clsPollTab clsPoll;
	
	/**
	 * Constructor
	 * @param Con Android application context
	 * @param clsPollTab Polling thread to be watched
	 * @param lPollIntervall Waiting time between watchdog cycles
	 */
	public clsPollTabWD(Context Con, clsPollTab clsPollTab , long lPollIntervall){
		this.Con = Con;
		this.lPollIntervall = lPollIntervall;
		this.clsPoll = clsPollTab;
		
		lTimeStamp_0 = System.currentTimeMillis();
		lTimeStamp_1 = System.currentTimeMillis();
		
		// For example, a 3000 ms interval gives an 8000 ms timeout, and a 1000 ms interval gives
		// 11000 ms.
		if(lPollIntervall >= 3000){
			lMaxTimeout = (2*lPollIntervall) + 2000; 
		}else{
			lMaxTimeout = lPollIntervall + 10000;
		}
	}
	
	/**
	 * Start the watchdog; restarts the polling when the datapoint timestamp is too old
	 */
	public void run() {
		Looper.prepare();
		while(stop != true){
			
			Datapoint = clsPoll.getDatapointWD();
			
			lTimeStamp_0 = System.currentTimeMillis();
			Log.v("Polling WD", "Watchdog running - Time Stamp_0: " + lTimeStamp_0 + "; TimeStamp_1: " + lTimeStamp_1);
			// Before the poller's first read there is no point to watch yet.
			long lDiffTime = Datapoint == null ? 0 : lTimeStamp_0 - Datapoint.getlTimeStamp();
			
			if(lDiffTime > lMaxTimeout){
				Log.v("Polling WD","Restart Polling!!");
				// A thread runs only once, so the poller's loop restarts on a new thread.
				new Thread(clsPoll).start();
				// The watchdog ends after one restart.
				stop = true;
			}
			
			// An interval of 0 means only one check.
			if(lPollIntervall != 0){
				try {
					Thread.sleep(lPollIntervall);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				stop = true;
			}
			// lTimeStamp_1 is used only in the log line.
			lTimeStamp_1 = lTimeStamp_0;
		}
	}
	
	public void stopWD(){
		stop = true;
	}
}
