/*
 * Builds a device form in code and lets the user enter a device's name, description, IP, port, MPI
 * address, rack and slot, plus a device type picked from a spinner that is filled from the
 * database. onCreate reads the device id and the iChange mode from the intent, lays out the views
 * and wires the spinner, then calls getDevice to prefill the fields from the stored device. After
 * a touch on the spinner, picking a type copies that type's port, rack, slot, address and protocol
 * into the form. The save button parses the fields into the shared Device and passes it to the
 * database according to iChange, then returns to the configuration screen.
 */
package de.dalmeren.hmidroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class adddevice extends Activity {

	EditText		etDevName;
	EditText		etDevDescr;
	EditText		etIP;
	EditText		etIPPort;
	EditText		etS7Rack;
	EditText		etS7Slot;
	EditText		etS7MPI;
	EditText		etDevType;
	Spinner			spDevType;
	/**
	 * Protocol number, not shown in the form: it comes from the loaded device or from the chosen
	 * type's Proto column and is written into Device on save.
	 */
	int				iProto = 0;
	/**
	 * Set only by the touch listener and cleared once a selection is applied, so spinner
	 * selections made in code (the first selection after setAdapter and setSelection in getDevice)
	 * do not overwrite the loaded values.
	 */
	boolean			bDevTypeClick = false;
	/**
	 * Mode from the intent, -2 if absent; on save, 1 and 4 add the device, 3 saves it, and any
	 * other value writes nothing.
	 */
	int				iChange;
	clsDatabase 	dbHMI;
	Context 		conActivity;
	/**
	 * Loaded in getDevice and reused by saveDevice, so a save in mode 3 works on the object read
	 * from the database.
	 */
	clsDevice       Device;
	long			id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent	i	= getIntent();
		// -2 is used when the caller passed no id.
		id			= i.getLongExtra("id",-2);
		iChange		= i.getIntExtra("iChange",-2);
		Log.v("AddDevice : ", "Change ID: " + iChange);

		// Layout erzeugen
		@SuppressWarnings("unused")
		TableRow.LayoutParams	params	=	new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
		ScrollView				sv		=	new ScrollView(this);
		LinearLayout			ll		=	new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		// Überschrift
		TextView	tvHeadline	=	new TextView	(this);
		tvHeadline.setText(R.string.adddevice_headline);
		ll.addView(tvHeadline);

		// Hauptteil
		TableLayout tlMain = new TableLayout(this);
		tlMain.setColumnStretchable(1, true);

		// Unterlayout
		TableLayout tlSub	= new TableLayout(this);
		tlSub.setColumnStretchable(1, true);
		// Each sub row holds label, field, label, field, so the two field columns 1 and 3 share
		// the spare width.
		tlSub.setColumnStretchable(3, true);

		// Devicetype aus Template
		TableRow trDevType	= new TableRow(this);
		TextView tvDevType	= new TextView(this);
		tvDevType.setText(R.string.adddevice_devtype_et);
		spDevType				= new Spinner(this);
		trDevType.addView(tvDevType);
		trDevType.addView(spDevType);
		trDevType.addView(clsAddView.AddHLine(this, 0, 0));

		// Name
		LinearLayout llDevName = new LinearLayout(this);
		llDevName.setOrientation(LinearLayout.VERTICAL);
		@SuppressWarnings("unused")
		TableRow trDevName	= new TableRow(this);
		TextView tvDevName	= new TextView(this);
		tvDevName.setText(R.string.adddevice_devname_et);
		etDevName	= new EditText	(this);
		etDevName.setSingleLine();
		llDevName.addView(tvDevName);
		llDevName.addView(etDevName);

		// Description
		LinearLayout llDevDescr = new LinearLayout(this);
		llDevDescr.setOrientation(LinearLayout.VERTICAL);
		TextView tvDevDescr	=	new TextView(this);
		tvDevDescr.setText(R.string.adddevice_descr_et);
		etDevDescr = new EditText(this);
		etDevDescr.setSingleLine();
		llDevDescr.addView(tvDevDescr);
		llDevDescr.addView(etDevDescr);

		// IP
		LinearLayout llIP = new LinearLayout(this);
		llIP.setOrientation(LinearLayout.VERTICAL);
		TextView tvIP	=	new TextView(this);
		tvIP.setText(R.string.adddevice_ip_et);
		etIP = new EditText(this);
		etIP.setSingleLine();
		llIP.addView(tvIP);
		llIP.addView(etIP);

		// IPPort & S7 MPI
		TableRow trIPPort	= new TableRow(this);
		TextView tvIPPort	= new TextView(this);
		tvIPPort.setText(R.string.adddevice_s7port_et);
		etIPPort = new EditText(this);
		etIPPort.setSingleLine();
		// The phone keypad shows digits but can still let through characters such as '+', which
		// Integer.parseInt rejects on save.
		etIPPort.setInputType(InputType.TYPE_CLASS_PHONE);
		trIPPort.addView(tvIPPort);
		trIPPort.addView(etIPPort);
		TextView tvS7MPI	= new TextView(this);
		tvS7MPI.setText(R.string.adddevice_s7mpi_et);
		etS7MPI = new EditText(this);
		etS7MPI.setSingleLine();
		etS7MPI.setInputType(InputType.TYPE_CLASS_PHONE);
		trIPPort.addView(tvS7MPI);
		trIPPort.addView(etS7MPI);

		// Rack & Slot
		TableRow trS7Rack	= new TableRow(this);
		TextView tvS7Rack	= new TextView(this);
		tvS7Rack.setText(R.string.adddevice_s7rack_et);
		etS7Rack = new EditText(this);
		etS7Rack.setSingleLine();
		etS7Rack.setInputType(InputType.TYPE_CLASS_PHONE);
		trS7Rack.addView(tvS7Rack);
		trS7Rack.addView(etS7Rack);
		TextView tvS7Slot	= new TextView(this);
		tvS7Slot.setText(R.string.adddevice_s7slot_et);
		etS7Slot = new EditText(this);
		etS7Slot.setSingleLine();
		etS7Slot.setInputType(InputType.TYPE_CLASS_PHONE);
		trS7Rack.addView(tvS7Slot);
		trS7Rack.addView(etS7Slot);


		// Save Button
		Button btnSave		=	new Button(this);
		btnSave.setText(R.string.dialog_save);
		btnSave.setOnClickListener(new saveDevice());

		// Allg. Basis
		tlMain.addView(trDevType);
		// Unter-Layout 
		tlSub.addView(trIPPort);
		tlSub.addView(trS7Rack);

		// Main Layout
		ll.addView(tlMain);
		ll.addView(llDevName);
		ll.addView(llDevDescr);
		ll.addView(llIP);
		ll.addView(tlSub);
		ll.addView(btnSave);
		
		sv.addView(ll);
		this.setContentView(sv);

		Log.v("Start adddevice: ", "Vor getDevice");
		
		dbHMI = new clsDatabase(this);
		conActivity = this;

		// Device-Type Spinner
		SimpleCursorAdapter spAdapter = dbHMI.qGetDevTypeAdapter(this);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spDevType.setAdapter(spAdapter);
		spDevType.setOnItemSelectedListener(new spDevTypeListener ());
		// A touch arrives before the selection it causes, which is how onItemSelected tells user
		// picks from code-driven ones.
		spDevType.setOnTouchListener (new spDevTypeClickListener());

		// Runs after the adapter is set, because the device type is selected by its position in
		// that adapter.
		getDevice(id, this);
	}


	/**
	 * Loads the device with the given id and fills the input fields.
	 */
	void getDevice(long id, Context Con) {
		Log.v("adddevice - getDevice: ", "Device ID:" + id);
		// Variablen
		dbHMI           = new clsDatabase(Con);
		Device	        = new clsDevice();

		// The object returned by the query replaces the one just created.
		Device = dbHMI.qGetDevice(id);
		Log.v("adddevice - getDevice: ", "Nach DB 1");
        Log.v("adddevice - getDevice: ", "PORT:" + Device.getiPort());
        Log.v("adddevice - getDevice: ", "MPI:" + Device.getiMPI());
		try{
			Log.v("getDevice", "DeviceType: " + Device.getsDevType() + ";DeviceName: " + Device.getsDevName());
			try{
				Log.v("getDevice", "DevTypeID: "+ dbHMI.qGetDevTypeID(Device.getsDevType()));
				// iItemPos turns the type id into a spinner position; a failure here is caught on
				// its own so the text fields below are still filled.
				spDevType.setSelection(clsAddView.iItemPos(spDevType,dbHMI.qGetDevTypeID(Device.getsDevType())));
			} catch (Exception e) {
				e.printStackTrace();
			}	
			etDevName.setText(Device.getsDevName());
			etDevDescr.setText(Device.getsDevDescr());
			etIP.setText(Device.getsIP());
			// Concatenating with an empty string turns the int into text, e.g. a port of 5 shows
			// as "5".
			etIPPort.setText(""+Device.getiPort());
			etS7MPI.setText(""+Device.getiMPI());
			etS7Rack.setText(""+Device.getiRack());
			etS7Slot.setText(""+Device.getiSlot());
			iProto = Device.getiProto();
			Log.v("adddevice - getDevice: ", "Nach DB 8");
		} catch (Exception e) {
			Log.v("adddevice - getDevice: ", e.toString());
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing configuration screen to the top and closes
		// whatever was above it, rather than stacking another copy.
		finish();
		Intent intent = new Intent(conActivity,configuration.class);
		// The configuration screen left behind is closed, so only the new one stays.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	
	
	/*****************************
	 * Subclasses Buttonhandler
	 */


	/**
	 * Saves the device and returns to the configuration.
	 */
	class saveDevice implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				
				boolean bOK = false;

				// Creates the object and the database only if they are missing, so a save still
				// has something to fill.
				if(Device == null) { 
					Device = new clsDevice();
				}
				if(dbHMI == null) {
					dbHMI = new clsDatabase(conActivity);
				}

				Log.v("Adddevice - saveDevice: ", "saveDevice - iChange:"+iChange);
				Device.setsDevName(etDevName.getText().toString());
				// The selected item is the cursor moved to the chosen row; only its DevType text
				// is stored on the device.
				Cursor c = (Cursor)spDevType.getSelectedItem();
				Device.setsDevType(c.getString(c.getColumnIndex("DevType")));
				Device.setsDevDescr(etDevDescr.getText().toString());
				Device.setsIP(etIP.getText().toString());
				// An empty or non-numeric entry in any of these four fields throws
				// NumberFormatException, which is caught below and shown. Nothing is written and
				// the activity stays open.
				Device.setiPort(Integer.parseInt(etIPPort.getText().toString()));
				Device.setiMPI(Integer.parseInt(etS7MPI.getText().toString()));
				Device.setiRack(Integer.parseInt(etS7Rack.getText().toString()));
				Device.setiSlot(Integer.parseInt(etS7Slot.getText().toString()));
				Log.v("Adddevice - saveDevice: ", "vor Protokoll");
				Device.setiProto(iProto);
				Log.v("Adddevice - saveDevice: ", "clsDevice - Fertig");
				// For example iChange 3 calls qSaveDevice; iChange -2 matches no case, so bOK
				// stays false.
				switch (iChange) {
				default:
					break;
				case 1:
					bOK = dbHMI.qAddDevice(Device);
					break;
				case 3:
					bOK = dbHMI.qSaveDevice(Device);
					break;
				case 4:
					bOK = dbHMI.qAddDevice(Device);
					break;
				}
				// If the database call returns false, or the mode matched no case, the form stays
				// open with no message.
				if(bOK) {
					finish();
					Intent intent = new Intent(conActivity,configuration.class);
					// The configuration screen left behind is closed, so only the new one stays.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
				clsDisplayMessage.DisplayMessage(conActivity, R.string.DEV_ADDERROR);
			}
		}
	}



	/*****************************
	 * Spinner
	 */

	
	/**
	 * Marks that the device type spinner was touched by the user.
	 */
	class spDevTypeClickListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			bDevTypeClick = true;
			// Returning false leaves the touch unconsumed, so the spinner still opens its
			// dropdown.
			return false;
		}
		
	}


	/**
	 * Special spinner listener
	 * this changes the port, rack and slot
	 */
	public class spDevTypeListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int pos, long id) {
			// Selections without a preceding touch are ignored, so loaded values survive the
			// spinner's first selection and setSelection.
			if(bDevTypeClick) {
				Log.v("S7Shell - OnItemselected ", "DevTypeSelected: " + pos);
				// Get Cursor
				Cursor c = (Cursor)parentView.getItemAtPosition(pos);
				
				etIPPort.setText(c.getString(c.getColumnIndex("Port")));
				etS7Rack.setText(c.getString(c.getColumnIndex("Rack")));
				etS7Slot.setText(c.getString(c.getColumnIndex("Slot")));
				etS7MPI.setText(c.getString(c.getColumnIndex("Addr")));
				// Proto is stored as text in the row and parsed to an int here.
				iProto = Integer.parseInt(c.getString(c.getColumnIndex("Proto")));
				// Clearing the flag means only one selection is applied per touch.
				bDevTypeClick = false;
			}
		}


		@Override
		public void onNothingSelected(AdapterView<?> parentView) {

		}

	}
}
