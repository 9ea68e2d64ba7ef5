package de.dalmeren.hmidroid;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

/**
 * ThreadWatchDog für die Read-Pings
 * 
 */
public class clsPollWD extends Thread {

	Context Con;

	// Flag das den WatchDog stoppt
	private volatile boolean stop = false;

	// Datum des letzten Stiches und aktueller Stich, für die Zeitwächter

	// 1. Stempel
	long lTimeStamp_0 = 0;

	// 2. Stempel
	long lTimeStamp_1 = 0;

	// maximale Zeit seit dem letzten Lesevorgang
	// defaultTimout
	long lMaxTimeout = 10000;

	private final long lPollIntervall;
	private clsDP Datapoint;
	private final clsPolling clsPoll;

	/**
	 * Konstruktor
	 * 
	 * @param Con
	 *            Context
	 * @param Datapoint
	 *            clsDP
	 * @param clsPoll
	 *            clsPolling
	 */
	public clsPollWD(Context Con, clsDP Datapoint, clsPolling clsPoll) {

		this.Con = Con;
		this.lPollIntervall = Datapoint.getlPollIntervall();
		this.Datapoint = Datapoint;
		this.clsPoll = clsPoll;

		lTimeStamp_0 = System.currentTimeMillis();
		lTimeStamp_1 = System.currentTimeMillis();

		// The timeout grows with the interval: 5000 ms gives 2*5000+2000 = 12000 ms, 1000 ms gives
		// 1000+10000 = 11000 ms.
		if (lPollIntervall >= 3000) {
			lMaxTimeout = (2 * lPollIntervall) + 2000;
		} else {
			lMaxTimeout = lPollIntervall + 10000;
		}
	}

	@Override
	public void run() {

		long lDiffTime = 0;

		Looper.prepare();

		while (!stop) {

			Datapoint = clsPoll.getDatapoint();

			// aktueller Zeitstempel
			lTimeStamp_0 = System.currentTimeMillis();

			Log.v("Polling WD", "Watchdog running - Time Stamp_0: "
					+ lTimeStamp_0 + "; TimeStamp_1: " + lTimeStamp_1);

			// Zeitdifferenz
			lDiffTime = lTimeStamp_0 - Datapoint.getlTimeStamp();

			if (lDiffTime > lMaxTimeout) {
				Log.v("Polling WD", "Stop Polling!!");
				clsPoll.stopOnError();
				stop = true;
			}

			// An interval of 0 means a single read, so the watchdog checks once and ends.
			if (lPollIntervall != 0) {
				try {
					Thread.sleep(lPollIntervall);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				stop = true;
			}

			lTimeStamp_1 = lTimeStamp_0;
		}

	}

	/**
	 * Stopt den WatchDog
	 * 
	 */
	public void stopWD() {
		this.stop = true;
	}

}
