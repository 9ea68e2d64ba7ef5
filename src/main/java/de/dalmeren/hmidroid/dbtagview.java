package de.dalmeren.hmidroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.dalmeren.hmidroid.com.clsPollTab;
import de.dalmeren.hmidroid.ui.UITYPE;
import de.dalmeren.hmidroid.ui.clsAnimSeekBar;

import java.util.ArrayList;

/**
 * Activity that lists devices in a spinner, adds a tag spinner for the chosen device, then shows
 * one UI control for the chosen data point and polls its value.
 */
public class dbtagview extends Activity {
	//UI Type Enums
	public static final int TASTER = 1;
	public static final int TOGGLE = 2;
	public static final int SWITCH = 3;
	public static final int VALUEDISPLAY = 4;
	public static final int VALUEINPUT = 5;
	public static final int VALUESLIDERV = 6;
	public static final int VALUESLIDERH = 7;
	public static final int BINSLIDER = 8;
	public static final int MSTASTER = 9;
	public static final int MSVALUE = 10;

	int iActActivity;
	clsGlobal myApp;
	Context Con;
	LayoutInflater linflater;
	LinearLayout l;
	LinearLayout ll;
	TableLayout tlMain;
	int ilPos = 0;
	Spinner spDevice;
	Spinner spTag;
	Spinner spTagGroup;
	clsAnimSeekBar sbValue;
	SeekBar slSwitch;
	clsPollTab clsPoll;
	clsDevice Device;
	clsDP DataPoint;
	clsAddView AddView;
	ArrayList<UITYPE> alUIControls;
	clsDatabase dbHMI;
	long lDevID;
	String sDevName;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.dbtagview);

		iActActivity = R.layout.dbtagview;
		// Create an instance of the Application object
		myApp = (clsGlobal) this.getApplicationContext();
		Con = this;
		AddView = new clsAddView();
		Device = new clsDevice();
		dbHMI = new clsDatabase(this);
        dbHMI.openDataBase();


		// Create a new layout to add views
		ScrollView sv = new ScrollView(this);

		ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		// Create layout for device information
		tlMain = new TableLayout(this);
		tlMain.setColumnStretchable(1, true);

		// Arraylist to store views.
		alUIControls = new ArrayList<UITYPE>();

		TableRow trDevName = new TableRow(this);
		TextView tvDevName = new TextView(this);
		tvDevName.setText(R.string.adddevice_devname_et);

		spDevice = new Spinner(this);

		SimpleCursorAdapter saDevice = dbHMI.qGetDeviceAdapter(this);

		spDevice.setAdapter(saDevice);

		saDevice
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Set an OnItemSelectedListener on the spinner
		spDevice.setOnItemSelectedListener(new spDeviceListener());

		// Wenn eine bestimmte DeviceID gesetzt wurde, stelle den Spinner auf
		// diese
		// ID.
		if (myApp.getlDevID() != -1) {
			// -1 means no device stored; otherwise the spinner is moved to the row whose id
			// matches the stored device.
			spDevice.setSelection(clsAddView.iItemPos(spDevice, myApp
					.getlDevID()));
		}

		trDevName.addView(tvDevName);
		trDevName.addView(spDevice);
		tlMain.addView(trDevName);
		ll.addView(tlMain);
		// Set a marker line
		ll.addView(clsAddView.AddLine(this, 5, R.color.test));

		sv.addView(ll);
		// Replaces the layout set above, so findViewById finds only views added to ll; the poll
		// checkbox and progress bar exist only once a control that holds them is added, hence the
		// null checks.
		setContentView(sv);
		linflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v("onRestart configuration: ", "Anfang");
		//Open database
		if (dbHMI==null)
			dbHMI = new clsDatabase(this);
		// Rebuilds the device list on restart so newly added or removed devices show up; any
		// exception here is swallowed.
		try{
			 SimpleCursorAdapter saDevice = dbHMI.qGetDeviceAdapter(this);
			spDevice.setAdapter(saDevice);
    		saDevice
    				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		
		//Wenn eine bestimmte DeviceID gesetzt wurde, stelle den Spinner auf diese
		//ID.
		if (myApp.getlDevID() != -1){
			spDevice.setSelection(clsAddView.iItemPos(spDevice, myApp.getlDevID()));
		}
		CheckBox chkPoll = (CheckBox) findViewById(R.id.chkStartPoll);
		if (chkPoll !=null){
			chkPoll.setChecked(true);
		}
		}catch(Exception e){
			//TODO Error Handling implementieren
		}
	}
	
@Override
protected void onResume() {
	super.onResume();
	
	CheckBox chkPoll = (CheckBox) findViewById(R.id.chkStartPoll);
	if (chkPoll !=null){
		chkPoll.setChecked(true);
	}
	// Starts a new poll thread over alUIControls, which is still empty until a tag has been
	// selected.
	try {
		StartPolling();
	} catch (InterruptedException e) {
		e.printStackTrace();
	}
}

	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			// Polling is stopped in onPause, onStop and onDestroy, so StopPolling can run several
			// times on the same clsPoll.
			StopPolling();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

@Override
protected void onStop() {
	super.onStop();
	
	 try {
		StopPolling();
	} catch (InterruptedException e) {
		e.printStackTrace();
	}
}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHMI.close();

		try {
			StopPolling();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		clsMenu.CreateOptionsMenu(menu, myApp.getiVersion(), iActActivity);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Wechseln zu den einzelnen Activities
		Intent intent = clsMenu
				.GetMenuIntent(myApp.getBaseContext(), item.getItemId());

		startActivity(intent);

		return super.onOptionsItemSelected(item);
	}
	
	// Alternatives Polling
	public void StartPollingAlt(){
		try {
			Log.v("StartPolling", "Anfang");
			Device.setbOnline(clsIPTools.CheckIPStatus(Device));
			if (Device.getbOnline()) {
				// Start a worker thread that polls for data
				if (clsPoll != null) {
					clsPoll.stopPolling();
				}

				
				new clsPolling(Con, this.Device,
						this.DataPoint);
				

				// Check if DataPoint is Boolean Value
				if (DataPoint.getsDPType().equals("BOOL")) {

					clsPoll.setpollResultHandler(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							clsDP tmpDP = (clsDP) msg.obj;

							// Text Felder auslesen und fuellen
							RadioButton bit0 = (RadioButton) findViewById(R.id.bit0);
							RadioButton bit1 = (RadioButton) findViewById(R.id.bit1);

							// Umsetzen der Anzeigewerte ins Bin2hex Ziel Format.
							if (tmpDP.getsValue().equals("1")) {
								bit1.setChecked(true);
								bit0.setChecked(false);
							} else {
								bit1.setChecked(false);
								bit0.setChecked(true);
							}
						}
					});
				} else {
					clsPoll.setpollResultHandler(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							EditText dispVal = (EditText) findViewById(R.id.DisplayVal);
							clsDP tmpDP = (clsDP) msg.obj;
							dispVal.setText(tmpDP.getsValue());

						}
					});
				}

				clsPoll.start();
				ProgressBar pbPolling = (ProgressBar) findViewById(R.id.pbPolling);
				if (pbPolling != null) {
					pbPolling.setVisibility(ProgressBar.VISIBLE);
				}
				// Called when polling fails: shows POLLING_ERROR and clears the checkbox and
				// progress bar.
				clsPoll.sethandlerStopPolling(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// ends the worker thread
						clsDisplayMessage.DisplayMessage(Con,
								R.string.POLLING_ERROR);
						StopPollingAlt();
					}
				});

			} else {
				// The offline message appears only when the device has an IP set.
				if (Device.getsIP() != null) {
					clsDisplayMessage.DisplayMessage(Con, R.string.DEV_NOTONLINE);
				}
			}
		} catch (Exception ex) {
			Log.v("StopPolling: ", "" + ex.getMessage());

		}

	}
	
	// Stoppt das alternative Polling
	private void StopPollingAlt() {
		Log.v("Stop Polling: ", "Anfang");
		Throwable throwable = new Throwable();
		// Stop ggf. laufendes Polling.
		if (clsPoll != null) {
			clsPoll.stopPolling();

			CheckBox chkPoll = (CheckBox) findViewById(R.id.chkStartPoll);
			if (chkPoll != null) {

				chkPoll.setChecked(false);
				ProgressBar pbPolling = (ProgressBar) findViewById(R.id.pbPolling);
				if (pbPolling != null) {
					pbPolling.setVisibility(ProgressBar.INVISIBLE);
				}
			}

			Log.v("StopPolling: ", "" + throwable.getMessage());
		}

	}

	/**
	 * Picks the UI class from wDataPoint's UI type and creates it with newInstance, so each class
	 * needs a public no-argument constructor.
	 */
	public static Object instantiateUIClass(Context con, clsDP wDataPoint,
			clsDP rDataPoint) throws Exception {
		// Default when the UI type matches no case, e.g. 0 or above 10: a clsUITaster is created.
		String sClassName = "de.dalmeren.hmidroid.ui.clsUITaster";
		Class c = Class.forName("de.dalmeren.hmidroid.ui.clsUITaster");

		Log.v("Instatiate Class", "UIType:" + wDataPoint.getiUIType());
		// Verwende UIType Enum um herauszufinden welche konkrete
		// UI-Implementierung gewuenscht ist
		switch (wDataPoint.getiUIType()) {
		case TASTER:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUITaster");
			break;
		case TOGGLE:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIToggle");
			break;
		case SWITCH:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUISwitch");
			break;
		case VALUEDISPLAY:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIValueDisplay");
			break;
		case VALUEINPUT:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIValueInput");
			break;
		case VALUESLIDERV:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIValueSliderV");
			break;
		case VALUESLIDERH:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIValueSliderH");
			break;
		case BINSLIDER:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIBinSlider");
			break;
		case MSTASTER:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIMultistate");
			break;
		case MSVALUE:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIMSValueDisplay");
			break;

		default:

		}
		if (c == null)
			throw new Exception("Error: Unable to access class '" + sClassName
					+ "'.");

		Object o = c.newInstance();
		if (o == null)
			throw new Exception("Error: Unable to create instance of class '"
					+ sClassName + "'.");

		return o;
	}

	private void StopPolling() throws InterruptedException {
		Log.v("Stop Polling: ", "Anfang");
		new Throwable();
		// Stop ggf. laufendes Polling.
		if (clsPoll != null) {
			clsPoll.stopPolling();
			// clsPoll keeps its reference after stopping, so later calls repeat stopPolling and
			// interrupt on the same object.
			clsPoll.interrupt();

		}

	}

	// Start Polling and build list of UI Elements
	private void StartPolling() throws InterruptedException {
		Log.v("Start Polling: ", "Anfang");
		// Each call builds a fresh clsPollTab with a 1000L interval over the current alUIControls;
		// a running one is not stopped here.
		clsPoll = new clsPollTab(this.Con, 1000L, alUIControls);
		myApp.clsPoll = clsPoll;
		// The Handler is created on the UI thread, so handleMessage and SetValue run there and may
		// update views.
		clsPoll.setpollResultHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				UITYPE uiEle = (UITYPE) msg.obj;
				// Poll Values and write values to corresponding array.
				uiEle.SetValue();
				
			}
		});
		
		clsPoll.start();

	}

	public class spDeviceListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int pos, long id) {

			// Remove TagNameSpinner
			View myView = tlMain.findViewById(21);
			if (myView != null) {
				tlMain.removeView(myView);
			}

			try {
				StopPolling();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// id ist die ID des Geraetes, ID wird uebergeben an
			// SimpleCursorAdapter
			// und ist Spaltenname, dadurch kann angelegte DB ID gelesen werden.
			lDevID = id;
			myApp.setlDevID(id);

			// Hole diese Device Informationen und fuege sie dem
			// Device Object hinzu

			Device = dbHMI.qGetDevice(lDevID);

			// Pruefe ob das Geraet erreichbar ist
			Device.setbOnline(clsIPTools.CheckIPStatus(Device));

			Log.v("spDeviceListener: ", "Device ID: " + lDevID);

			// Hole ausgewaehlten Device Namen

			Cursor c = (Cursor) parentView.getItemAtPosition(pos);
			int iColDevName = c.getColumnIndex("DevName");
			sDevName = c.getString(iColDevName);

			// Spinner mit Tagobject fuellen
			TableRow trTagName = new TableRow(Con);
			trTagName.setId(21);

			TextView tvTagName = new TextView(Con);
			tvTagName.setText(R.string.adddatapoint_tagname_et);

			spTag = new Spinner(Con);

			SimpleCursorAdapter scTag = dbHMI.qGetTagAdapter(Con, id,
					android.R.layout.simple_spinner_item);

			spTag.setAdapter(scTag);
			scTag
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Set an OnItemSelectedListener on the spinner
			spTag.setOnItemSelectedListener(new spTagListener());

			// Wenn eine bestimmte DataPointID gesetzt wurde, stelle den Spinner
			// auf diese ID.
			if (myApp.getlDPID() != -1) {
				spTag.setSelection(clsAddView.iItemPos(spTag, myApp.getlDPID()));
			}

			trTagName.addView(tvTagName);
			trTagName.addView(spTag);
			tlMain.addView(trTagName);

		}

		public void onNothingSelected(AdapterView<?> parentView) {

		}

	}

	public class spTagListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int pos, long id) {
			
			try {
				StopPolling();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			//Objekt ui wird erstmal leer deklariert.
			Object obj ;
			View newView = null;

			// Fuege neues Layout ein in dem die ausgewählten Daten
			// dargestellt und bearbeitet werden

			// Suche die bisherige UI View, die ersetzt wird.
			View tmpView = ll.findViewById(200);

			Cursor c = (Cursor) parentView.getItemAtPosition(pos);
			// Index ermitteln der Spalte "tagName"
			int iColTagName = c.getColumnIndex("tagName");
			c.getString(iColTagName);

			long iDevID = dbHMI.qGetDeviceID(id);
			Log.v("spTagListener: Device ID", " " + iDevID);
			Log.v("spTagListener: ", " " + Device.getsIP());

			myApp.setlDPID(id);
			DataPoint = dbHMI.qGetDP(id);

			String sDirMode = DataPoint.getsDPDirection();
			Log.v("spTagListener: ", "Zeichen: " + sDirMode.charAt(0));

			// UI Control erzeugen
			AddView.AddDeviceInfo(linflater, ll, Device, DataPoint);
			AddView.AddTagInfo(linflater, ll, Device, DataPoint);
			// Alte View entfernen
			ll.removeView(tmpView);
			// New list, so the next poll thread sees only the control for this data point.
			alUIControls = new ArrayList<UITYPE>();
			// Class fuer UI Control erzeugen und hinzufuegen

			try {
				obj = instantiateUIClass(Con, DataPoint, DataPoint);
				if (obj instanceof UITYPE) {
					((UITYPE) obj).SetVars(Con, DataPoint, DataPoint, "200");
					newView = ((UITYPE) obj).uiCreate();
					alUIControls.add(((UITYPE) obj));
				} else {
					System.out.println(obj);
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}

			// Id 200 lets the next tag selection find and remove this view.
			newView.setId(200);
			ll.addView(newView);
			

			/*
			 * Beim Laden eines neuen DataPoints soll sofort ohne manuelles
			 * Zutun das Polling gestartet werden.
			 */

			CheckBox chkPoll = (CheckBox) findViewById(R.id.chkStartPoll);
			if (chkPoll != null) {
				// Regel einen OnClick Listener fuer den Polling Button
				chkPoll.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							CheckBox chkPoll = (CheckBox) v;
							if (chkPoll.isChecked()) {
								StartPolling();
							} else {
								StopPolling();
							}
						} catch (Exception ex) {
							Log.v("readBit: ", "" + ex.getMessage());

						}
					}
				});
				// Setze den Haken in der Checkbox und starte
				// das Polling
				chkPoll.setChecked(true);
				try {
					StartPolling();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

		public void onNothingSelected(AdapterView<?> parentView) {

		}

	}
	
	// Alternatives Item Selected was nicht mehr gebraucht wurde
	public class spTagListenerOld implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int pos, long id) {
			
			//Stop ggf. laufendes Polling
			StopPollingAlt();

			Cursor c = (Cursor) parentView.getItemAtPosition(pos);
			// Index ermitteln der Spalte "tagName"
			int iColTagName = c.getColumnIndex("tagName");
			c.getString(iColTagName);

			long iDevID = dbHMI.qGetDeviceID(id);
			Log.v("spTagListener: Device ID", " " + iDevID);
			Log.v("spTagListener: ", " " + Device.getsIP());

			myApp.setlDPID(id);
			DataPoint = dbHMI.qGetDP(id);

			String sDirMode = DataPoint.getsDPDirection();
			Log.v("spTagListener: ", "Zeichen: " + sDirMode.charAt(0));

			// UI Control erzeugen
			AddView.AddDeviceInfo(linflater, ll, Device, DataPoint);
			AddView.AddTagInfo(linflater, ll, Device, DataPoint);
			AddView.AddUICtrl(linflater, ll, Device, DataPoint);
			

			/*
			 * Beim Laden eines neuen DataPoints soll sofort ohne manuelles
			 * Zutun das Polling gestartet werden.
			 */
			ProgressBar pbPolling = (ProgressBar) findViewById(R.id.pbPolling);
			if (pbPolling != null) {
				pbPolling.setVisibility(ProgressBar.INVISIBLE);
			}

			CheckBox chkPoll = (CheckBox) findViewById(R.id.chkStartPoll);
			if (chkPoll != null) {
				// Regel einen OnClick Listener fuer den Polling Button
				chkPoll.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							CheckBox chkPoll = (CheckBox) v;
							if (chkPoll.isChecked()) {
								StartPollingAlt();
							} else {
								StopPolling();
							}
						} catch (Exception ex) {
							Log.v("readBit: ", "" + ex.getMessage());

						}
					}
				});
				// Setze den Haken in der Checkbox und starte
				// das Polling
				chkPoll.setChecked(true);
				StartPollingAlt();
			}

		}

		public void onNothingSelected(AdapterView<?> parentView) {

		}

	}

}
