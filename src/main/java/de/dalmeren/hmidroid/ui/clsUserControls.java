/*
 * Holds a user control object with its write and read data points and context, plus integer codes
 * 1 to 7 naming control kinds.
 */
package de.dalmeren.hmidroid.ui;

import android.content.Context;

import de.dalmeren.hmidroid.clsDP;

public class clsUserControls {

	private Object uc;
	private clsDP wDataPoint;
	private clsDP rDataPoint;
	private Context con;
	
	public final int TASTER 		= 1;
	public final int TOGGLE 		= 2;
	public final int SWITCH 		= 3;
	public final int VALUEFIELD 	= 4;
	public final int VALUEINPUT 	= 5;
	public final int VALUESLIDERV 	= 6;
	public final int VALUESLIDERH 	= 7;
	
	
}
