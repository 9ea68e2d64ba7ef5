/*
 * Reads one datapoint from a device in a loop on its own thread and posts each result to a
 * handler. run stamps the datapoint and starts a clsPollWD watchdog. It then loops: flip the
 * blinker, read a bit or a value through clsDeviceCom, store it in the datapoint, send the
 * datapoint to pollResultHandler, and sleep for the poll interval. The watchdog compares the
 * datapoint's stamp with the clock and calls stopOnError when the stamp is too old. That ends the
 * loop and signals handlerStopPolling. A handler left null means its message is simply not sent.
 */
package de.dalmeren.hmidroid;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Klasse um zyklisch Daten zu pollen
 * 
 * 
 */
public class clsPolling extends Thread {

	private final Context Con;

	// Flag, das zyklisches Lesen stoppt
	private volatile boolean stop = false;

	private volatile boolean bPollError = false;

	/**
	 * True only while a device read is running, so other code can see this through getbComLocked.
	 */
	private volatile boolean bComLock = false;
	// Handler
	private Handler pollResultHandler;

	private Handler handlerStopPolling;

	private final clsDevice Device;
	private final clsDP Datapoint;

	// Objects
	private clsDeviceCom clsCom;

	private clsPollWD clsWatchDog;
	private final long lPollIntervall;

	public clsPolling(Context Con, clsDevice Device, clsDP Datapoint) {

		this.Con = Con;
		// The interval is in milliseconds, as used by Thread.sleep. A value of 0 makes the loop
		// read once and stop.
		this.lPollIntervall = Datapoint.getlPollIntervall();
		this.Device = Device;
		this.Datapoint = Datapoint;

		clsCom = new clsDeviceCom();
		// The watchdog gets this instance so it can fetch the datapoint and call stopOnError.
		clsWatchDog = new clsPollWD(Con, Datapoint, this);

	}

	@Override
	public void run() {

		String sValue = "";

		// Run WatchDog
		Datapoint.setlTimeStamp(System.currentTimeMillis());
		// The stamp is set just before the watchdog starts, so its first check measures from now
		// rather than from an older read.
		clsWatchDog.start();
		Log.v("clsPolling - Started", "Watchdog startet: stop " + stop);
		while (!stop) {

			Log.v("clsPolling - Start ReadValue "
					, "DP-Address:" + Datapoint.getsDPAddress() + "DP-Tpye"
							+ Datapoint.getsDPType()
							+ "Polling Intervall" + Datapoint.getlPollIntervall());

			// Blinker setzen
			Datapoint.setbBlinker(!Datapoint.getbBlinker());
			bComLock = true;
			// Stamped before the read, so a read that hangs longer than the watchdog timeout makes
			// the watchdog stop polling.
			Datapoint.setlTimeStamp(System.currentTimeMillis());

			// Types "BOOL" and "1" go through readBit, whose result is turned into text. Every
			// other type uses readValue.
			if (Datapoint.getsDPType().equals("BOOL") | Datapoint.getsDPType().equals("1")) {
				sValue = "" + clsCom.readBit(Device, Datapoint);
				Datapoint.setsValue(sValue);
			} else {
				sValue = clsCom.readValue(Device, Datapoint);
				Datapoint.setsValue(sValue);
			}

			bComLock = false;

			Log.v("clsPolling - ReadValue-Result: ", sValue);

			// Post the Result
			if (pollResultHandler != null) {
				Message msg = Message.obtain();
				// The message carries the shared datapoint object itself, not a copy of the value.
				msg.obj = Datapoint;
				pollResultHandler.sendMessage(msg);
			}

			try {
				if (lPollIntervall != 0) {
					// Intervall in 100ms-Scheiben splitten, damit bei einem Stop nicht
					// mehr
					//ewig gewartet wird
					for (long i = 0; i < lPollIntervall; i = i + 100) {
						// Sleeping in 100 ms steps lets stopPolling end the wait within about 100
						// ms. For example, an interval of 250 runs three steps, giving 300 ms.
						Thread.sleep(100);
						if(stop){
							break;
						}
					}	
				} else {
					// With interval 0 there is a single read, after which the loop and the
					// watchdog both end.
					stop = true;
					clsWatchDog.stopWD();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		// stop is cleared on exit. The watchdog is stopped here as well, so it also ends when the
		// loop finished on its own.
		stop = false;
		// Stopt Watchdog
		clsWatchDog.stopWD();

		return;
	}

	public void setpollResultHandler(Handler pollResultHandler) {
		this.pollResultHandler = pollResultHandler;
	}

	public void sethandlerStopPolling(Handler handlerStopPolling) {
		this.handlerStopPolling = handlerStopPolling;
	}

	public void stopPolling() {
		// Lese-Vorgang stoppen
		stop = true;
		clsWatchDog.stopWD();
	}

	/**
	 * Called from the watchdog thread. Sends true to handlerStopPolling so the receiver learns
	 * that polling ended on a timeout.
	 */
	public void stopOnError() {
		bPollError = true;
		// Lese-Vorgang stoppen
		stop = true;
		clsWatchDog.stopWD();

		if (handlerStopPolling != null) {
			Message msg = Message.obtain();
			msg.obj = true;
			handlerStopPolling.sendMessage(msg);
		}
	}

	public boolean getbComLocked() {
		return bComLock;
	}

	public clsDP getDatapoint() {
		return Datapoint;
	}
}
