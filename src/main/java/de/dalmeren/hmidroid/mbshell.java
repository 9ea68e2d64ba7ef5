/*
 * Runs a test screen for a single Modbus data point on a device given by IP address and port. The
 * user checks that the device is reachable, picks a function code and a data type from
 * database-backed spinners, and enters a register number (plus a bit number when needed).
 * clsAddView then adds a control whose value is read by a poller. The entries are saved as a
 * temporary device with ID 2 through SetDevice and read back by GetDevice at startup, so the
 * screen restores its last state. Selections rebuild the register input only when the function
 * code's variable type or access changes, or when the data type moves between bit and number.
 */
package de.dalmeren.hmidroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class mbshell extends Activity {	
	/**
	 * The active poller. It is null until the first StartPolling, and each new start stops the
	 * previous one first, so at most one poller from this screen stays active.
	 */
	private clsPolling clsPoll;
	
	clsGlobal myApp;

	Context Con;

	ImageButton btnCheckAddress;
	long id_2;
	EditText etIP;
	EditText etIPPort;
	EditText etRegister;
	EditText etRegisterBit;
	
	Spinner spFC;
	Spinner spDataType;
	
	clsDevice Device;
	clsDP DataPoint;
	LinearLayout ll;
	
	/**
	 * Holds the function code, register, bit and data type, encoded into or decoded from the
	 * address string kept in the device description.
	 */
	clsMBTag MBTag;

	clsDatabase dbHMI;
	
	LayoutInflater linflater;

	/**
	 * These start empty, so the first function-code selection always differs and always builds the
	 * register input.
	 */
	String globFCType = "";
	String globFCAccess = "";
	/**
	 * Starts at 0, so the first data-type selection fires neither change test in
	 * spDataTypeListener; those tests need a previous value of exactly 1 or above 1.
	 */
	long globDataType = 0;
	
	int iChange;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// Both extras default to -2 when the starting intent does not carry them.
		id_2 = i.getLongExtra("id",-2);
		iChange = i.getIntExtra("iChange", -2);

		Log.v("AddDevice : ","Change ID: " + iChange );
			
		//Get Instance of Database
		dbHMI = new clsDatabase(this);
		//Create new Device Instances
		Device = new clsDevice();
		DataPoint = new clsDP();
		MBTag = new clsMBTag();
		// The cast requires the application object to be a clsGlobal; its language setting chooses
		// the spinner texts.
		myApp = ((clsGlobal)getApplicationContext());
		Con = this;

		linflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ScrollView sv = new ScrollView(this);
		ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		TextView tvHeadline = new TextView(this);
		tvHeadline.setText(R.string.mb_shell_headline);
		ll.addView(tvHeadline);
		
		TableLayout tlMain = new TableLayout(this);
		// Stretching column 0 lets the IP field take the spare width, while the port field and
		// button keep their natural size.
		tlMain.setColumnStretchable(0,true);

		// IP Adress Headline Reihe ****************************************
		TableRow trIPHeadline = new TableRow(this); // Reihe 1
		TextView tvIP = new TextView(this);
		tvIP.setText(R.string.mb_shell_ipaddress);
		
		TextView tvIPPort = new TextView(this);
		tvIPPort.setText(R.string.mb_shell_ipport);
		
		trIPHeadline.addView(tvIP);
		trIPHeadline.addView(tvIPPort);

		// IP Adress Eingabe Reihe ****************************************
		TableRow trIPInput = new TableRow(this); // Reihe 2
		etIP = new EditText(this);
		etIP.setSingleLine();
		// The phone input class opens a digit keypad instead of the full keyboard.
		etIP.setInputType(InputType.TYPE_CLASS_PHONE);
		
		etIPPort = new EditText(this);
		etIPPort.setSingleLine();
		etIPPort.setInputType(InputType.TYPE_CLASS_PHONE);

		ImageButton btnCheckOnl = new ImageButton(this);
		btnCheckOnl.setImageResource(R.drawable.gtok);
		btnCheckOnl.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// The IP is stored before the port is parsed, so it is kept even when the port
				// turns out to be malformed.
				Device.setsIP(etIP.getText().toString());
				// A port field that does not hold an integer is shown as a format error.
				try {
					Device.setiPort(Integer.parseInt(etIPPort.getText().toString()));
				} catch (NumberFormatException e) {
					clsDisplayMessage.DisplayMessage(v.getContext(), R.string.FORMAT_ERROR);
					return;
				}

				// The connection test is a network call, which Android refuses on the UI thread;
				// its result is shown back on the UI thread.
				new Thread() {
					public void run() {
						// StartPolling refuses to poll unless this flag is true, so the check must
						// succeed before polling can begin.
						Device.setbOnline(clsIPTools.CheckIPStatus(Device));
						runOnUiThread(new Runnable() {
							public void run() {
								if (Device.getbOnline()) {
									clsDisplayMessage.DisplayMessage(v.getContext(),
											R.string.DEV_ONLINE);
									etIP.setTextColor(Color.GREEN);
								}else{
									clsDisplayMessage.DisplayMessage(v.getContext(),
											R.string.DEV_OFFLINE);

								}

								// Saves the checked IP and port into the temporary device record.
								SetDevice();
							}
						});
					}
				}.start();
				
			}
		});
		
		trIPInput.addView(etIP);
		trIPInput.addView(etIPPort);
		trIPInput.addView(btnCheckOnl);
		
		tlMain.addView(trIPHeadline);
		tlMain.addView(trIPInput);

		// These defaults are overwritten by GetDevice at the end of onCreate when the temporary
		// record loads; if loading throws, they stay.
		etIP.setText("192.168.59.152");
	    etIPPort.setText("502"); 

		//***************************************************************************
		LinearLayout llMBConfig = new LinearLayout(this);
		llMBConfig.setOrientation(LinearLayout.VERTICAL);
	
		TextView tvFC = new TextView(this);
		tvFC.setText(R.string.mb_shell_funccode);
		llMBConfig.addView(tvFC);
		
		spFC = new Spinner(this);
		//Get values for modbus functioncode
		SimpleCursorAdapter saFC = dbHMI.qGetMBFC(this,myApp.getsLanguageSettings());
		saFC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFC.setAdapter(saFC);
		
		spFC.setOnItemSelectedListener(new spFCListener());
		
		llMBConfig.addView(spFC);
		
		TextView tvDataType = new TextView(this);
		tvDataType.setText(R.string.mb_shell_datatype);
		llMBConfig.addView(tvDataType);

		spDataType = new Spinner(this);
		//Get values for modbus data type
		SimpleCursorAdapter saDataType = dbHMI.qGetMBDataType(this,myApp.getsLanguageSettings(),"");
		saDataType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spDataType.setAdapter(saDataType);

		spDataType.setOnItemSelectedListener(new spDataTypeListener());
		llMBConfig.addView(spDataType);

		ll.addView(tlMain);
		ll.addView(llMBConfig);
			
		sv.addView(ll);
		setContentView(sv);
		
		// Must run after the spinners and IP fields exist, since it fills them. The register
		// fields are still null at this point, so its null-checked branches skip them.
		GetDevice();

	}
	
	/**
	 * Rebuilds the register input under ll. It first removes any views with IDs 10, 12 and 13, so
	 * repeated calls replace rather than stack them; 10 is the table built here. It then adds
	 * fields prefilled from MBTag and a confirm button, saves the data point and device, and has
	 * clsAddView add the value control.
	 */
	private void AddRegisterInput(String sFCType,int iDataType )
	{

		//Delete UI if it exists
		View myView = ll.findViewById(10);
		if (myView != null)
		{
			//not null, so view exists
			ll.removeView(myView);
		}
		
		//Delete UI if it exists
		myView = ll.findViewById(12);
		if (myView != null)
		{
			//not null, so view exists
			ll.removeView(myView);
		}
		
		//Delete UI if it exists
		myView = ll.findViewById(13);
		if (myView != null)
		{
			//not null, so view exists
			ll.removeView(myView);
		}
		

		Log.v("AddRegisterInput: ",sFCType + ";" + iDataType);

		TableLayout tlRegister = new TableLayout(this);
		tlRegister.setColumnStretchable(0,true);
		// This ID lets the next call find and remove this table.
		tlRegister.setId(10);

		TableRow trRegisterCaption = new TableRow(this);
		
		TableRow trRegister = new TableRow(this);

		etRegister = new EditText(this);
		etRegister.setSingleLine();
		etRegister.setInputType(InputType.TYPE_CLASS_PHONE);
		etRegister.setText(MBTag.getiRegister() + "");

		etRegisterBit = new EditText(this);
		etRegisterBit.setSingleLine();
		etRegisterBit.setInputType(InputType.TYPE_CLASS_PHONE);
		// The bit field is created even when it is not added to the layout, so SetDataPoint still
		// finds text to parse in it.
		etRegisterBit.setText(MBTag.getiBit() + "");

		//Bit of a WORD register: register and bit input
		if (iDataType == 1 & sFCType.equals("WORD"))
		{
			// Reached for data type 1 under a WORD function code: the register gets a second field
			// for the bit inside it.
			TextView tvRegister = new TextView(this);
			tvRegister.setText(R.string.mb_shell_registernr);
	
			TextView tvRegisterBit = new TextView(this);
			tvRegisterBit.setText(R.string.mb_shell_registerbit);
	
			trRegisterCaption.addView(tvRegister);
			trRegisterCaption.addView(tvRegisterBit);
			trRegister.addView(etRegister);
			trRegister.addView(etRegisterBit);
		}else{
			// Any other pair, such as data type 1 under a non-WORD code or any data type above 1,
			// shows only the register number.
			TextView tvRegister = new TextView(this);
			tvRegister.setText(R.string.mb_shell_registernr);

			trRegisterCaption.addView(tvRegister);
			trRegister.addView(etRegister);			
		}
		
		ImageButton btnDPAdr = new ImageButton(this);
		btnDPAdr.setImageResource(R.drawable.gtok);
		btnDPAdr.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				// Confirming re-reads the entries, saves them and adds a value control built from
				// the new address.
				SetDataPoint();
				SetDevice();

				clsAddView AddView = new clsAddView();
				AddView.AddUICtrl(linflater,ll,Device,DataPoint);
				
			}
		} );

		trRegister.addView(btnDPAdr);

		tlRegister.addView(trRegisterCaption);
		tlRegister.addView(trRegister);
		
		ll.addView(tlRegister);

		// The same three steps run on every rebuild, so a value control matching the new input
		// appears at once.
		SetDataPoint();		
		SetDevice();
		
		clsAddView AddView = new clsAddView();
		AddView.AddUICtrl(linflater,ll,Device,DataPoint);
		
	}

	/**
	 * Copies the screen into Device with fixed ID 2, type "MB" and name "MBTmp", then saves it as
	 * the temporary device that GetDevice reads back. A non-numeric port makes parseInt throw,
	 * which skips the save; the error is only logged.
	 */
	void SetDevice()
	{
		try{
			Device.setlID(2);
			Device.setsIP(etIP.getText().toString());
			Device.setsDevType("MB");
			Device.setsDevName("MBTmp");
			Device.setiPort(Integer.parseInt(etIPPort
					.getText().toString()));
			// The description carries the encoded address, so GetDevice can decode the function
			// code, register and bit from it.
			Device.setsDevDescr(DataPoint.getsDPAddress());
			dbHMI.qSaveTmpDevice(Device);
		}catch(Exception e){
			Log.v("SetDevice: Fehler SetDevice: ", e.toString());
		}
	}
	void GetDevice()
	{
		try{
			Device = dbHMI.qGetTmpDevice(2);
			etIP.setText(Device.getsIP());
			etIPPort.setText(Device.getiPort() + "");
			
			// Decodes the stored address into MBTag's fields.
			MBTag.setTagAddString2Val(Device.getsDevDescr());

			// iItemPos turns the stored function code into a spinner position. The selection then
			// reaches spFCListener, which builds the register input prefilled from MBTag.
			spFC.setSelection(	clsAddView.iItemPos( spFC,MBTag.getiFC())	);
			
			Log.v("GetDevice: ", "Device Type: " + Device.getsDevType());
			
			// The register fields exist only after AddRegisterInput has run; on the call from
			// onCreate they are still null.
			if (etRegister != null)
			{
				Log.v("GetDevice: ", "etRegister");
				etRegister.setText(MBTag.getiRegister() + "");
				Log.v("GetDevice: ", "etRegister");
			}
			
			if (etRegisterBit != null)
			{
				etRegisterBit.setText(MBTag.getiBit() + "");
				Log.v("GetDevice: ", "etRegisterBit");
			}
			Log.v("GetDevice: ", "Regular End");
		}catch(Exception e){
			Log.v("SetDevice: Fehler GetDevice: ", e.toString());
		}
		
	}

	/**
	 * Reads the spinners and register fields, encodes the address through MBTag and fills
	 * DataPoint. If a field is empty, non-numeric or not yet created, the exception is thrown
	 * before MBTag changes, so MBTag and DataPoint keep their previous values and only a log entry
	 * is written.
	 */
	void SetDataPoint()
	{
		try{
			
			// The selected function code's mbAccess column becomes the data point's direction.
			String sAccess = ((Cursor) spFC.getSelectedItem()).getString(((Cursor) spFC.getSelectedItem()).getColumnIndex("mbAccess"));
			Log.v("mbshell - SetDataPoint", "Access: " + sAccess );

			// Spinner item IDs are the adapters' _id values; they serve directly as the function
			// code and data type numbers.
			int iFC = (int)spFC.getSelectedItemId();
			int iDPType = (int)spDataType.getSelectedItemId();
			int iRegister = Integer.parseInt( etRegister.getText().toString() );
			
			int iRegisterBit = Integer.parseInt( etRegisterBit.getText().toString() );

			Log.v("mbshell - SetDataPoint", "Nach setBit" + iRegisterBit);

			MBTag.setsTagAddress(1,iFC,iDPType, iRegister,iRegisterBit);
			
			DataPoint.setsDPAddress(MBTag.getsTagAddress());
			DataPoint.setsDPDirection(sAccess);
			DataPoint.setsDPType(iDPType + "");
			// Every data point built here gets the same fixed poll interval of 1000.
			DataPoint.setlPollIntervall(1000);
			// Data type 1 gets a switch control and any other type a read/write value.
			// StartPolling likewise treats type "1" as boolean.
			if (iDPType == 1)
			{
				DataPoint.setsDPHMIType("SWITCH");
			}else{
				DataPoint.setsDPHMIType("RWVAL");
			}

		}catch(Exception ex)
		{
			Log.v("SetDatapoint - Fehler",ex.getMessage() + "");
		}	
	}

	void LogDatapoint(clsDP DataPoint)
	{
		Log.v("Datapoint - sDPName:", DataPoint.getsDPName() + "" );
		Log.v("Datapoint - sDPDescription:", DataPoint.getsDPDescr() + "" );
		Log.v("Datapoint - sDPAddress:", DataPoint.getsDPAddress() + "" );
		Log.v("Datapoint - sDPDeviceType:", DataPoint.getsDPDeviceType() + "" );
		Log.v("Datapoint - sDPDirection:", DataPoint.getsDPDirection() + "" );
		Log.v("Datapoint - sDPType:", DataPoint.getsDPType() + "" );
		Log.v("Datapoint - sDPHMIType:", DataPoint.getsDPHMIType() + "" );
	}
	
	/**
	 * On each function-code pick, it saves the current state and compares the code's variable type
	 * and access with the previous pick. Only on a difference does it reload the data types for
	 * that variable type and rebuild the register input. Re-picking a code with the same type and
	 * access leaves the entered register untouched.
	 */
	public class spFCListener implements OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int pos, long id) {
			try{
				int iCol;
				Cursor c = (Cursor) parentView.getItemAtPosition(pos);
				//Get Type of clicked functioncode
				iCol =	c.getColumnIndex("mbVarType");
				String sFCType = c.getString(iCol);

				//Get Access of clicked function
				iCol =	c.getColumnIndex("mbAccess");
				String sFCAccess = c.getString(iCol);

				//Save and Load values for FC and data point
				SetDataPoint();		
				SetDevice();
				
				boolean iTypeChanged = ! globFCType.equals(sFCType);
				boolean iAccesChanged = ! globFCAccess.equals(sFCAccess);
				if (    iTypeChanged | iAccesChanged )
				{
					SimpleCursorAdapter saDataType = dbHMI.qGetMBDataType(parentView.getContext(),myApp.getsLanguageSettings(),sFCType);
					saDataType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spDataType.setAdapter(saDataType);
					// The rebuild uses the data type held in MBTag rather than a selection from
					// the freshly loaded data-type adapter.
					AddRegisterInput(sFCType,MBTag.getiDPType());
				}
				
				globFCType = sFCType;
				globFCAccess = sFCAccess;
				
			}catch(Exception Ex){
				Log.v("spDataTypeListener Error: ", Ex.getMessage() + "");
			}

		}

		public void onNothingSelected(AdapterView<?> parentView) {
		}
	}
	
	/**
	 * On each data-type pick, it saves the current state and rebuilds the register input only when
	 * the choice crosses between bit (ID 1) and numeric (ID above 1). For example, 3 to 1
	 * rebuilds, 1 to 2 rebuilds, and 2 to 3 does not.
	 */
	public class spDataTypeListener implements OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int pos, long id) {
			try{
				int iCol;
				
				//Get Type of FC
				Log.v("DataTypeListener: ","1");
				Cursor c = (Cursor) spFC.getSelectedItem();
				iCol =	c.getColumnIndex("mbVarType");
				Log.v("DataTypeListener: ","1");
				String sFCType = c.getString(iCol);
				//Get Access of FC
				Log.v("DataTypeListener: ","2");
				iCol =	c.getColumnIndex("mbAccess");
				String sFCAccess = c.getString(iCol);

				Log.v("DataTypeListener: ","3");
				//Get clicked data type
				c = (Cursor) parentView.getItemAtPosition(pos);
				iCol =	c.getColumnIndex("DataType");
				// The data type is identified by its _id column parsed as an integer, not by the
				// listener's position or id arguments.
				int iID  = Integer.parseInt (c.getString( c.getColumnIndex("_id") ));

				Log.v("spDataTypeListener: ", "id" + id + ";iID " + iID );
				
				c.getString(iCol);
				
				// Add Textfield for Register Address if data type in spDataType equals BOOL
				SetDataPoint();		
				SetDevice();

				
				/***************************************************************************
				True if data type bit is selected 
				and the last selected data type was greater than 1
				****************************************************************************/
				boolean iUIAddrBoolChanged = false;
				iUIAddrBoolChanged = ( (iID == 1 ) & (globDataType > 1) );
	
				/***************************************************************************
				True if a data type greater than 1 is selected 
				and the last selected data type was bit
				****************************************************************************/
				boolean iUIAddrNumChanged = false;
				iUIAddrNumChanged =	(  (iID > 1) & (globDataType == 1) ); 
	
				if ( iUIAddrBoolChanged |  iUIAddrNumChanged    )
				{
					AddRegisterInput(sFCType,iID);
				}
				
				globFCType = sFCType;
				globFCAccess = sFCAccess;
				// Remembered so that the next pick can detect a crossing between bit and numeric.
				globDataType = iID;

			}catch(Exception Ex){
				Log.v("spDataTypeListener Error: ", Ex.getMessage() + "");
			}

		}

		public void onNothingSelected(AdapterView<?> parentView) {
		}

	}
	
	/**
	 * Checkbox handler: checking starts polling and unchecking stops it. If the view is not a
	 * CheckBox, the cast fails and the exception is caught and logged.
	 */
	public void readBit(View view) {
		
		try{
			
			CheckBox chkPoll = (CheckBox) view;
			if (chkPoll.isChecked()) {

				StartPolling();

			}else{
				
				StopPolling();
			}
			
			
		}catch(Exception ex){
			Log.v("readBit: ", ex.getMessage()+ "");
		}
					
	}
	
	/**
	 * Behaves exactly like readBit; it serves the value controls.
	 */
	public void readVal(View view) {
		
		try{
			
			CheckBox chkPoll = (CheckBox) view;
			if (chkPoll.isChecked()) {

				StartPolling();

			}else{
				
				StopPolling();
			}
			
			
		}catch(Exception ex){
			Log.v("readBit: ", ex.getMessage()+ "");
		}
					
	}
	
	/**
	 * Polls only when the last reachability check set the device online; otherwise it shows a
	 * message and unchecks the start box. The handler is built here, and the no-argument Handler
	 * binds to the calling thread's looper. Because this is called from a checkbox click on the UI
	 * thread, results are handled on the UI thread.
	 */
	private void StartPolling()
	{

		try{

			LogDatapoint(DataPoint);
			Throwable expStop = new Throwable();
			
			// Haben wir eine gültige IP Adresse?
			if (Device.getbOnline()) {
				//Stop Polling Instance if it already exists
				if (clsPoll != null) {
					clsPoll.stopPolling();
				}

					clsPoll = new clsPolling(Con, Device, DataPoint);

					//Outputs with Boolean values will be displayed with Radio Buttons
					if (DataPoint.getsDPType().equals("BOOL") | DataPoint.getsDPType().equals("1")){

						clsPoll.setpollResultHandler(new Handler() {
				           	@Override
				           	public void handleMessage(Message msg) {

				           		clsDP tmpDP = (clsDP) msg.obj;
				           		RadioButton bit0 = (RadioButton) findViewById(R.id.bit0);
				           		RadioButton bit1 = (RadioButton) findViewById(R.id.bit1);
				           		// A value of "1" checks bit1 and clears bit0; any other value does
				           		// the reverse.
				           		if (tmpDP.getsValue().equals("1") ){
				           			bit1.setChecked(true);
				           			bit0.setChecked(false);
				           		}else{
				           			bit1.setChecked(false);
				           			bit0.setChecked(true);
				           		}

				           		TableRow trOutput = (TableRow) findViewById(R.id.trOutput);
				           		if (trOutput != null)
				           		{
				           			// The output row turns green while the data point's blinker
				           			// flag is set and transparent otherwise.
				           			if (tmpDP.getbBlinker())
				           			{
				           				trOutput.setBackgroundColor(Color.GREEN);
				           			}else{
				           				trOutput.setBackgroundColor(Color.TRANSPARENT);
				           				
				           			}
				           			
				           		}
				           	}
				       });
						
					}else{
						clsPoll.setpollResultHandler(new Handler() {
				           	@Override
				           	public void handleMessage(Message msg) {
				           	
				           		EditText dispVal = (EditText) findViewById(R.id.DisplayVal);
				           		
				           		clsDP tmpDP = (clsDP) msg.obj;
				           		dispVal.setText(tmpDP.getsValue());
				           		
				           		TableRow row = (TableRow) findViewById(R.id.trOutput);
				           		
				           		ProgressBar pbPolling;
				           		pbPolling = (ProgressBar) findViewById(R.id.pbPolling);
				           		if (pbPolling != null)
				           		{
				           			// The progress bar is shown on every result; StopPolling hides
				           			// it again.
				           			pbPolling.setVisibility(ProgressBar.VISIBLE);
				           		}
				           		
				           	}
				       });
					}

					clsPoll.start();
					
					
				
			}else{
				clsDisplayMessage.DisplayMessage(Con,
						R.string.DEV_NOTONLINE);
				CheckBox chkPoll;
				// Unchecks the start box so that it matches the idle state.
				chkPoll = (CheckBox) findViewById(R.id.chkStartPoll);
				if (chkPoll != null)
				{
					chkPoll.setChecked(false);
				}
				
			}

			
		}
		catch( Exception ex)
		{
			Log.v("StopPolling: ", ex.getMessage() + "");
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A poller left running would go on reading and hold on to this screen.
		StopPolling();
	}

	/**
	 * Acts only when a poller exists: it stops the poller, unchecks the start box and hides the
	 * progress bar. clsPoll keeps its reference, so the next StartPolling stops it again before
	 * replacing it.
	 */
	private void StopPolling()
	{
				
	   Log.v("Stop Polling: ", "Anfang");

	   Throwable expStop = new Throwable();
		
	   if (clsPoll != null) {
			
	        clsPoll.stopPolling();
			
			
			CheckBox chkPoll;
			chkPoll = (CheckBox) findViewById(R.id.chkStartPoll);
			if (chkPoll != null)
			{
				chkPoll.setChecked(false);
			}
			
			ProgressBar pbPolling;
			pbPolling = (ProgressBar) findViewById(R.id.pbPolling);
			if (pbPolling != null)
			{
				pbPolling.setVisibility(ProgressBar.INVISIBLE);
			}
									
		   Log.v("StopPolling: ",  expStop.getMessage() + "");
		   
	   }
		
	}
	
}
