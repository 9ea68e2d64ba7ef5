/*
 * Builds the changing parts of a data-point screen at runtime. These are the device and tag info
 * tables, the read and write controls picked from a data point's direction and HMI type, and the
 * spinners of the value-entry forms. AddValLayout, AddDeviceInfo, AddTagInfo and AddUICtrl first
 * remove what they placed before, found by fixed ids: 0 for the value form, 10 for the device
 * table, 11 for the tag table, 12 for the write control and 13 for the read control. The Group
 * variants only append. The view helpers each inflate one layout, tag it with the data point and
 * wire buttons that call clsDeviceCom and report the result through clsDisplayMessage.
 */
package de.dalmeren.hmidroid;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class clsAddView {

	/**
	 * Static, so every instance shares it: 0 means no value form is shown, 1 means one is shown
	 * under id 0.
	 */
	static int pos = 0;					// Position in Linearlayout
	
	/**
	 * Replaces the value-entry form: 'X' inflates the bit-write form, any other type except '0'
	 * the value-write form, and '0' only clears. Trace: a first call with 'X' finds pos 0, removes
	 * nothing, adds the form as id 0 and sets pos to 1; a later call with another type drops pos
	 * to 0, removes view 0 and adds the new form, so one form at most is present.
	 */
	public void AddValLayout(LayoutInflater linflater, LinearLayout l, char cValType, Context c){
		// Position loeschen 
		if (pos != 0){
			// Decrementing before the lookup turns the count into the id of the shown form, which
			// is 0 when pos was 1.
			pos -= 1;
			View myView = l.findViewById(pos);
			l.removeView(myView);
		}

		if (cValType != '0'){
			View myView;

			if(cValType == 'X'){
				//bit-Write
				myView = linflater.inflate(R.layout.layoutwritebit, null);
				// Fills whichever spinners this layout contains; the type code selects the
				// database rows offered as data types.
				SetSpinnerVal(myView,  c, cValType);;
				
			}else{
				//Value_Write
				myView = linflater.inflate(R.layout.layoutwriteval, null);
				SetSpinnerVal(myView,  c, cValType);
				
			}
			
			// pos is 0 here whenever it was 0 or 1 on entry, because the removal above has already
			// brought it back down.
			if (pos == 0){
				myView.setId(pos);
				pos += 1;
				l.addView(myView);
				
			}
		}
	}
	
	/**
	 * Shows the device's description with its online state and its IP address in a table with id
	 * 10, replacing any earlier one, and sets the parent's background to dark grey.
	 */
	public void AddDeviceInfo(LayoutInflater linflater, LinearLayout l, clsDevice Device, clsDP DataPoint){

		// Vorhandene Device-Anzeige entfernen
		View myView = l.findViewById(10);
		if (myView != null ){
			l.removeView(myView);
		}
		l.setBackgroundColor(Color.DKGRAY);
	
		// Device Infos	
		final clsDevice PDevice = Device;

		TableLayout tlDevice = new TableLayout(l.getContext());
		tlDevice.setBackgroundColor(Color.DKGRAY);
		tlDevice.setId(10);
		tlDevice.setColumnStretchable(0, true);
		tlDevice.setColumnStretchable(1, true);
	
		TableRow trDevice = new TableRow(l.getContext());	// Description 
		trDevice.setHorizontalGravity(Gravity.CENTER);
	
		TextView tvDevDescr = new TextView(l.getContext());
		tvDevDescr.setText(R.string.DeviceDescr);
		TextView tvDevDescrVal = (TextView) new TextView(l.getContext());
		// Kept as a field-like reference so the click listener below can relabel it after a status
		// check. Its id differs from 12, the write control that AddUICtrl looks up.
		tvDevDescrVal.setId(14);
		// The default text colour is saved before green is applied, so the offline branch of the
		// status check can restore it.
		final ColorStateList cslDevDescr = tvDevDescrVal.getTextColors();
		
		// The label only reflects the stored online flag; no network check runs until the button
		// is pressed.
		if (Device.getbOnline() == true) 
		{
			tvDevDescrVal.setText(Device.getsDevDescr() + " (Online)");
			tvDevDescrVal.setTextColor(Color.GREEN);
		}
		else
		{
			tvDevDescrVal.setText(Device.getsDevDescr() + " (Offline)");
		};
		ImageButton btnCheckOnl = new ImageButton(l.getContext());
		btnCheckOnl.setImageResource(R.drawable.gtok);
		btnCheckOnl.setMaxWidth(tvDevDescrVal.getHeight());
		
		btnCheckOnl.setOnClickListener(new OnClickListener() 
		   	{
				public void onClick(View v) 
			    {
					final View v1 = v; 
					// Refreshes the stored online flag on every click, then the label and colour
					// are redrawn to match it. The check is a network call, which Android refuses
					// on the UI thread, so it runs on its own and the result is drawn back there.
					new Thread()
					{
						public void run()
						{
							PDevice.setbOnline(clsIPTools.CheckIPStatus(PDevice));
							v1.post(new Runnable()
							{
								public void run()
								{
									if(PDevice.getbOnline() == true) 
									{
										clsDisplayMessage.DisplayMessage(v1.getContext(), R.string.DEV_ONLINE);
										tvDevDescrVal.setText(Device.getsDevDescr() + " (Online)");
										tvDevDescrVal.setTextColor(Color.GREEN);
									}
									else
									{
										clsDisplayMessage.DisplayMessage(v1.getContext(), R.string.DEV_OFFLINE);
										tvDevDescrVal.setText(Device.getsDevDescr()+ " (Offline)");
										tvDevDescrVal.setTextColor(cslDevDescr);
									};
								}
							});
						}
					}.start();
			    }
		});
		
		trDevice.addView(tvDevDescr);
		trDevice.addView(tvDevDescrVal);
		trDevice.addView(btnCheckOnl);
	
		TableRow trDevIP = new TableRow(l.getContext());	// IPAddress
		TextView tvDevIP = new TextView(l.getContext());
		tvDevIP.setText(R.string.InputDescrIP);
		TextView tvDevIPVal = new TextView(l.getContext());
		tvDevIPVal.setText(Device.getsIP());
		trDevIP.addView(tvDevIP);
		trDevIP.addView(tvDevIPVal);
			
		// Row order fixes display order: description, IP address, then a separator 5 pixels tall
		// in R.color.test.
		tlDevice.addView(trDevice);
		tlDevice.addView(trDevIP);
		tlDevice.addView(AddLine(l.getContext(), 5, R.color.test));
		l.addView(tlDevice);
	}
	
	/**
	 * Shows the data point's name, description, address and direction, plus a polling checkbox, in
	 * a table with id 11 that replaces any earlier one.
	 */
	public void AddTagInfo(LayoutInflater linflater, LinearLayout l, clsDevice Device, clsDP DataPoint){

		// Vorhandene Tag-Anzeige entfernen
		View myView = l.findViewById(11);
		if (myView != null ){
			l.removeView(myView);
		}
		l.setBackgroundColor(Color.DKGRAY);
	
		// Tag Infos	
		TableLayout tlTag = new TableLayout(l.getContext());
		tlTag.setBackgroundColor(Color.DKGRAY);
		tlTag.setId(11);
		tlTag.setColumnStretchable(0, true);
		tlTag.setColumnStretchable(1, true);
		
		TableRow trTagName = new TableRow(l.getContext());	// Tag-Name 
		TextView tvTagName = new TextView(l.getContext());
		tvTagName.setText(R.string.tagName1);
		TextView tvTagNameVal = new TextView(l.getContext());
		tvTagNameVal.setText(DataPoint.getsDPName());
		trTagName.addView(tvTagName);
		trTagName.addView(tvTagNameVal);

		TableRow trTagDescr = new TableRow(l.getContext());	// Tag-Descr 
		TextView tvTagDescr = new TextView(l.getContext());
		tvTagDescr.setText(R.string.tagDescription);
		TextView tvTagDescrVal = new TextView(l.getContext());
		tvTagDescrVal.setText(DataPoint.getsDPDescr());
		trTagDescr.addView(tvTagDescr);
		trTagDescr.addView(tvTagDescrVal);

		TableRow trTagAddr = new TableRow(l.getContext());	// Tag-Address 
		TextView tvTagAddr = new TextView(l.getContext());
		tvTagAddr.setText(R.string.tagAddress);
		TextView tvTagAddrVal = new TextView(l.getContext());
		tvTagAddrVal.setText(DataPoint.getsDPAddress());
		trTagAddr.addView(tvTagAddr);
		trTagAddr.addView(tvTagAddrVal);

		TableRow trTagAccess = new TableRow(l.getContext());	// Tag-Access
		TextView tvTagAccess = new TextView(l.getContext());
		tvTagAccess.setText(R.string.tagDirection);
		TextView tvTagAccessVal = new TextView(l.getContext());
		tvTagAccessVal.setText(DataPoint.getsDPDirection());
		trTagAccess.addView(tvTagAccess);
		trTagAccess.addView(tvTagAccessVal);

		// Polling Checkbox
		TableRow trTagPoll = new TableRow(l.getContext()); 
		TextView tvTagPoll = new TextView(l.getContext());
		tvTagPoll.setText("Polling:");
		trTagPoll.addView(tvTagPoll);

		CheckBox chkBox = new CheckBox(l.getContext());
		// No reference to the checkbox is kept here, so its resource id is the way to find it
		// again through findViewById on the layout.
		chkBox.setId(R.id.chkStartPoll);
		trTagPoll.addView(chkBox);
			
		// Laden der Anzeigen
		tlTag.addView(trTagName);
		tlTag.addView(trTagDescr);
		tlTag.addView(trTagAddr);
		tlTag.addView(trTagAccess);
		tlTag.addView(trTagPoll);
		tlTag.addView(AddLine(l.getContext(), 5, R.color.test));
		l.addView(tlTag);
	}
	
	/**
	 * Compact form for group screens: one row with the data point's description below a separator.
	 * No earlier table is removed, so repeated calls stack one table per data point in the same
	 * layout.
	 */
	public void AddTagInfoGroup(LayoutInflater linflater, LinearLayout l, clsDevice Device, clsDP DataPoint){

		l.setBackgroundColor(Color.DKGRAY);
	
		// Tag Infos	
		TableLayout tlTag = new TableLayout(l.getContext());
		tlTag.setBackgroundColor(Color.DKGRAY);
		tlTag.setId(11);
		tlTag.setColumnStretchable(0, true);
		tlTag.setVerticalGravity(Gravity.NO_GRAVITY);

		TableRow trTagDescr = new TableRow(l.getContext());	// Tag-Descr 
		TextView tvTagDescrVal = new TextView(l.getContext());
		tvTagDescrVal.setText(DataPoint.getsDPDescr());
		trTagDescr.addView(tvTagDescrVal);
		
		// The separator goes first, so it sits above the description and divides this entry from
		// whatever was appended before it.
		tlTag.addView(AddLine(l.getContext(), 5, R.color.test));		
		tlTag.addView(trTagDescr);
		l.addView(tlTag);
	}
	
	
	/**
	 * Rebuilds the controls for one data point. The views with ids 12 and 13 are removed, then
	 * each character of the direction string adds a control. 'W' adds a write control chosen by
	 * HMI type, 'R' adds a read display chosen by data type, and other characters add nothing. For
	 * example, "RW" adds the read display and then the write control. Controls are disabled while
	 * the device is flagged offline, and any exception shows DPVIEW_ERROR instead.
	 */
	public void AddUICtrl(LayoutInflater linflater, LinearLayout l, clsDevice Device, clsDP DataPoint){
		
		// Vorhandene Controls entfernen
		View myView = l.findViewById(12);
		
		l.removeView(myView);

		myView = l.findViewById(13);
		l.removeView(myView);

		try{
			//Anhand Access Feld das Prozesssobjekt entscheiden 
			String sDirMode = DataPoint.getsDPDirection();
			Log.v("AddUICtrl: ", "Access: " + sDirMode);
	
			for (int i=0; i < sDirMode.length() ; i++){			// Durchlaufen des Zeichenstrings
				Log.v("AddUICtrl: ", "Zeichen-Nr:" + i + "; Zeichen: " + sDirMode.charAt(i));
					if (sDirMode.charAt(i) == 'W'){
						Log.v("AddUICtrl: ", "W-Direction; HMIType:" + DataPoint.getsDPHMIType());
						// WVAL and RWVAL share the value-entry view; TAST gives a single momentary
						// button and SWITCH separate on and off buttons.
						if (DataPoint.getsDPHMIType().equals("TAST")){
							myView = viewTAST(linflater, Device, DataPoint); 
						} else if (DataPoint.getsDPHMIType().equals("SWITCH")){
							myView = viewSwitch(linflater, Device, DataPoint);
						} else if (DataPoint.getsDPHMIType().equals("WVAL")){
							myView = viewWVAL(linflater, Device, DataPoint);
						}else if (DataPoint.getsDPHMIType().equals("RWVAL")){
							myView = viewWVAL(linflater, Device, DataPoint);
						} else
						{
							myView = null;
						} 
						//Hinzufuegen des Controls zum Layout
						myView.setId(12);
						if (Device.getbOnline() == true){
							myView.setEnabled(true);
						}else{
							myView.setEnabled(false);
						}
						Log.v("AddUICtrl: ", "Vor AddView");
						l.addView(myView);
					}
					else if (sDirMode.charAt(i) == 'R'){
						Log.v("AddUICtrl: ", "R-Direction; DP-Type: " + DataPoint.getsDPType());
						// The non-short-circuit | evaluates both comparisons. A type of "BOOL" or
						// "1" counts as a bit and gets the bit display; any other type gets the
						// value display.
						if (DataPoint.getsDPType().equals("BOOL") | DataPoint.getsDPType().equals("1")){					// Lesen(BIT)
							Log.v("AddUICtrl: ", "BIT Lesen; DP-Type: " + DataPoint.getsDPType());
							myView = viewReadBit(linflater, Device, DataPoint);
						} else
						{
							Log.v("AddUICtrl: ", "Value Lesen; DP-Type: " + DataPoint.getsDPType());
							// Lesen(VALUE)
							myView = viewRVAL(linflater, Device, DataPoint);
						};
						//Hinzufuegen des Controls zum Layout
						myView.setId ( 13);
						if (Device.getbOnline() == true){
							myView.setEnabled(true);
						}else{
							myView.setEnabled(false);
						}
						l.addView(myView);
					};
			}
		}catch (Exception e){
			clsDisplayMessage.DisplayMessage(l.getContext(), R.string.DPVIEW_ERROR);
		};
	}
	
	/**
	 * Uses the same selection as AddUICtrl, but nothing is removed first and a separator closes
	 * each entry, so successive calls build a list of data points in one layout.
	 */
	public void AddUICtrlGroup(LayoutInflater linflater, LinearLayout l, clsDevice Device, clsDP DataPoint){
		
		try{
			//Anhand Access Feld das Prozesssobjekt entscheiden 
			String sDirMode = DataPoint.getsDPDirection();
			Log.v("AddUICtrl: ", "Access: " + sDirMode);
	
			for (int i=0; i < sDirMode.length() ; i++){			// Durchlaufen des Zeichenstrings
				Log.v("AddUICtrl: ", "Zeichen-Nr:" + i + "; Zeichen: " + sDirMode.charAt(i));
					if (sDirMode.charAt(i) == 'W'){
						Log.v("AddUICtrl: ", "W-Direction; HMIType:" + DataPoint.getsDPHMIType());
						View myView;
						if (DataPoint.getsDPHMIType().equals("TAST")){
							myView = viewTAST(linflater, Device, DataPoint); 
						} else if (DataPoint.getsDPHMIType().equals("SWITCH")){
							myView = viewSwitch(linflater, Device, DataPoint);
						} else if (DataPoint.getsDPHMIType().equals("WVAL")){
							myView = viewWVAL(linflater, Device, DataPoint);
						}else if (DataPoint.getsDPHMIType().equals("RWVAL")){
							myView = viewWVAL(linflater, Device, DataPoint);
						} else
						{
							myView = null;
						} 
						//Hinzufuegen des Controls zum Layout
						myView.setId(12);
						if (Device.getbOnline() == true){
							myView.setEnabled(true);
						}else{
							myView.setEnabled(false);
						}
						Log.v("AddUICtrl: ", "Vor AddView");
						l.addView(myView);
					}
					else if (sDirMode.charAt(i) == 'R'){
						Log.v("AddUICtrl: ", "R-Direction; DP-Type: " + DataPoint.getsDPType());
						View myView;
						if (DataPoint.getsDPType().equals("BOOL") | DataPoint.getsDPType().equals("1")){					// Lesen(BIT)
							Log.v("AddUICtrl: ", "BIT Lesen; DP-Type: " + DataPoint.getsDPType());
							myView = viewReadBit(linflater, Device, DataPoint);
						} else
						{
							Log.v("AddUICtrl: ", "Value Lesen; DP-Type: " + DataPoint.getsDPType());
							// Lesen(VALUE)
							myView = viewRVAL(linflater, Device, DataPoint);
						};
						//Hinzufuegen des Controls zum Layout
						myView.setId ( 13);
						if (Device.getbOnline() == true){
							myView.setEnabled(true);
						}else{
							myView.setEnabled(false);
						}
						l.addView(myView);
					};
			}
			// Added after the loop, so the line follows both controls of this data point.
			l.addView(AddLine(l.getContext(), 5, R.color.test));
		}catch (Exception e){
			clsDisplayMessage.DisplayMessage(l.getContext(), R.string.DPVIEW_ERROR);
		};
	}
	
	
	//Write_Bit (TASTER)
	View viewTAST(LayoutInflater linflater, final clsDevice Device, final clsDP DataPoint)
	{
		// LayoutInflate Objekt wird dem entsprechenden Linearlayout zugeordnet
		View myView = linflater.inflate(R.layout.iltaster, null);
		// The data point is attached as the view's tag, so code holding only the view can tell
		// which point it shows.
		myView.setTag(DataPoint);
	
		// Listener fuer den dynamisch wachsenden Teil
		ImageButton btnTaster = (ImageButton) myView.findViewById(R.id.btnTaster);
		btnTaster.setOnClickListener 
			(new OnClickListener() 
				{
					public void onClick(View v) 
					{
						 Log.v("viewTast: ", "Device " + Device.getsDevName() + "Online: " + Device.getbOnline());
						 int iValue;
						 // Declared final because the timer task reuses this same instance for the
						 // reset.
						 final clsDeviceCom devCom = new clsDeviceCom();
						 try{
							 // Pulses the bit: setBit goes first, and the timer task sends rsetBit
							 // 200 ms later, then ends its timer thread.
							 iValue = devCom.setBit(Device, DataPoint);
							 // Only the result code of setBit is shown to the user; the result of
							 // the delayed reset is not reported.
							 clsDisplayMessage.DisplayComError(v.getContext(), iValue);
							 final Handler handler = new Handler();
							 final Timer t = new Timer();
							 
							 t.schedule(new TimerTask() {

								 @Override
		
								 public void run() 
								 {
									 devCom.rsetBit(Device, DataPoint);
									 t.cancel();
									 handler.post(new Runnable() {

										 @Override
										 public void run() {}
									 }); 
								 }
								}, 200);
						 }catch(Exception excep){
							 excep.printStackTrace();
						}
					}
				}
			);
			return myView;	
	}

	/**
	 * Schedules an empty task lWaitTime milliseconds ahead and returns at once, so the calling
	 * thread does not wait. Returns 1 when scheduling succeeded and -1 if anything threw; new
	 * Handler() throws on a thread without a Looper.
	 */
	int WaitMS(long lWaitTime)
	{
		int iReturn = -1;
		try
		{
			final Handler handler = new Handler();
			 Timer t = new Timer();
			 
			 t.schedule(new TimerTask() {

				 @Override

				 public void run() 
				 {
					 handler.post(new Runnable() {

						 @Override
						 public void run() {}
					 }); 
				 }
				}, lWaitTime);
			iReturn = 1;
		}catch (Exception excep){}
		
		return iReturn;
	}
	
	//Write_Bit (SWITCH) (ON/OFF)
	View viewSwitch(LayoutInflater linflater, final clsDevice Device, final clsDP DataPoint)
	{
		// LayoutInflate Objekt wird dem entsprechenden Linearlayout zugeordnet
		View myView = linflater.inflate(R.layout.ilswitch, null);
		myView.setTag(DataPoint);
	
		// Listener fuer den dynamisch wachsenden Teil
		ImageButton btnSwitchOn = (ImageButton) myView.findViewById(R.id.btnSwitchOn);
		ImageButton btnSwitchOff = (ImageButton) myView.findViewById(R.id.btnSwitchOff);
		
		// On sets the bit and Off resets it; each press creates its own clsDeviceCom and shows
		// that call's result code.
		btnSwitchOn.setOnClickListener 
			(new OnClickListener() 
				{
					public void onClick(View v) 
					{
						 Log.v("viewSwitch: ", "Device " + Device.getsDevName() + "Online: " + Device.getbOnline());
						 int iValue;
						 clsDeviceCom devCom = new clsDeviceCom();
						 iValue = devCom.setBit(Device, DataPoint);
						 clsDisplayMessage.DisplayComError(v.getContext(), iValue);
						 }
				}
			); 
		btnSwitchOff.setOnClickListener 
			(new OnClickListener() 
			{
				public void onClick(View v) 
				{
					 Log.v("viewSwitcht: ", "Device " + Device.getsDevName() + "Online: " + Device.getbOnline());

					 int iValue;
					 clsDeviceCom devCom = new clsDeviceCom();
					 iValue = devCom.rsetBit(Device, DataPoint);
					 clsDisplayMessage.DisplayComError(v.getContext(), iValue);
				}
			});
		return myView;	
	}
	
	//Read_Bit
	View viewReadBit(LayoutInflater linflater, final clsDevice Device, final clsDP DataPoint)
	{
		Log.v("viewReadBit: ", "Device " + Device.getsDevName() + "Online: " + Device.getbOnline());
		
		// Read displays only inflate and tag their layout; no value is read or written at this
		// point.
		View myView = linflater.inflate(R.layout.ilreadbit, null);
		myView.setTag(DataPoint);

		return myView;	
	}

	//Read_Val (MonitorBox)
	View viewRVAL(LayoutInflater linflater, final clsDevice Device, final clsDP DataPoint)
	{
		Log.v("readVal : ", "ReadVal Start");
		// LayoutInflate Objekt wird dem entsprechenden Linearlayout zugeordnet
		View myView = linflater.inflate(R.layout.ilrvalue, null);
		// Tagging with the data point keeps the point reachable from the inflated view.
		myView.setTag(DataPoint);
		Log.v("readVal : ", "ReadVal Ready");

		return myView;	
	}

	//Write_VAL (Wert schreiben)
	View viewWVAL(LayoutInflater linflater, final clsDevice Device, final clsDP DataPoint)
	{
		Log.v("writeVal : ", "WriteVal Start");
		// LayoutInflate Objekt wird dem entsprechenden Linearlayout zugeordnet
		View myView = linflater.inflate(R.layout.ilwvalue, null);
		myView.setTag(DataPoint);
	
		ImageButton btnWrite = (ImageButton) myView.findViewById(R.id.btnWrite);
		final EditText inpVal = (EditText) myView.findViewById(R.id.InputVal);
		
		// Pressing write sends the typed text only while the stored flag says online. Otherwise it
		// refreshes the flag with an IP check and tells the user the device is not online, so a
		// later press can go through once the check succeeds.
		btnWrite.setOnClickListener 
		   (new OnClickListener() 
		   	{
				public void onClick(View v) 
			    {
					try
					{
						 if (Device.getbOnline() == true){
							 int iValue; 
							 clsDeviceCom devCom = new clsDeviceCom(); 
							 Log.v("S7Droid - DataConverter:", "Anfang");
							 // The text goes to writeValue as typed; no conversion happens in this
							 // method.
							 String sVal = inpVal.getText().toString();
								 iValue = devCom.writeValue(Device, DataPoint, sVal);
								 clsDisplayMessage.DisplayComError(v.getContext(), iValue);
						 }else{
							 Device.setbOnline(clsIPTools.CheckIPStatus(Device));
							 		clsDisplayMessage.DisplayMessage(v.getContext(),
										v.getContext().getText(R.string.DEV_NOTONLINE).toString());
						 };
					}catch (Exception exc){
					}
				}
		    });
		
		Log.v("writeVal : ", "WriteVal Ende");
		return myView;	
	}

	
	/**
	 * Fills whichever of two spinners the view contains, so one method serves both the bit and
	 * value forms. The data-type spinner gets database rows for cValType, and the format label
	 * shows FormatDescr from the first row; the poll spinner gets the PollIntervall array.
	 */
	void  SetSpinnerVal(View myView, Context c, char cValType){
			
		Spinner sp = (Spinner) (myView).findViewById(R.id.spDataType);
		if (sp != null){
			clsDatabase dbHMI = new clsDatabase(c);
			SimpleCursorAdapter scDataType;
			scDataType = dbHMI.qGetDPType(c, cValType);
			// Column 0 supplies the text used when the adapter converts a row to a string.
			scDataType.setStringConversionColumn(0);
			scDataType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp.setAdapter(scDataType);
		   
			Cursor cu = (Cursor) scDataType.getCursor();
			// The format label follows the first row, which matches the spinner's initial
			// selection at position 0.
			cu.moveToFirst();
			
			TextView txtFormat = (TextView) myView.findViewById(R.id.txtFormat);
			txtFormat.setText(cu.getString(cu.getColumnIndex("FormatDescr")));
		}

		Spinner spPoll = (Spinner) (myView).findViewById(R.id.spPollIntervall);
		if (spPoll != null){
			ArrayAdapter<CharSequence> adapter;
			adapter = ArrayAdapter.createFromResource(c, R.array.PollIntervall, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spPoll.setAdapter(adapter);
		}	
		
	}

	/**
	 * Returns the index of the spinner row whose _id equals iRowID, reading each item as a Cursor.
	 * The loop does not stop at a match, so the last match wins; with no match it returns 0, the
	 * same as a match on the first row.
	 */
	public static final int iItemPos(Spinner spinner, long iRowID)
	{
		int iPos = 0;		//Default Pos auf 0 setzen
		long iSpRowID = 0;
		for(int i = 0; i < spinner.getCount(); i++)
		{
			Cursor value = (Cursor) spinner.getItemAtPosition(i);
			iSpRowID = value.getLong(value.getColumnIndex("_id"));
			if (iSpRowID == iRowID)
			{
				iPos = i;
			}
		}
		return iPos;
	 }

	/**
	 * Same search, comparing each item's toString text; sCheckVal must not be null, since equals
	 * is called on it.
	 */
	public static int iItemPosStr(Spinner spinner, String sCheckVal)
	{
		int iPos = 0;		//Default Pos auf 0 setzen
		String sRowVal;
		for(int i = 0; i < spinner.getCount(); i++)
		{
			sRowVal = spinner.getItemAtPosition(i).toString();
			Log.v("iItemPos", "sCheckVal: " + sCheckVal + "; sRowVal: " + sRowVal);
			if (sCheckVal.equals(sRowVal))
			{
				iPos = i;
			}
		}
		return iPos;
	 }

	
	/**
	 * Makes a horizontal separator that fills the parent's width, is iHeight pixels tall and takes
	 * its background from the colour resource iColor.
	 */
	public static final View AddLine(Context conAct, int iHeight, int iColor)
	{
		View Line = (View) new View(conAct);
		Line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, iHeight));
		Line.setBackgroundResource(iColor);
		return Line;
	}
	
	/**
	 * Vertical counterpart: iWidth pixels wide, the parent's full height, with the same resource
	 * background.
	 */
	public static final View AddHLine(Context conAct, int iWidth, int iColor)
	{
		View Line = (View) new View(conAct);
		Line.setLayoutParams(new LayoutParams(iWidth, LayoutParams.FILL_PARENT));
		Line.setBackgroundResource(iColor);
		return Line;
	}
	
}
