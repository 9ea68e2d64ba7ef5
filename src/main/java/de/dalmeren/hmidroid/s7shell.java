/*
 * Lets the user enter an S7 connection (host, port, rack, slot, MPI, device type) and a tag
 * address, check that the host is reachable, validate the address, and then set, reset or write
 * values, or poll reads. Connection settings live in the static devS7, which SetDevice fills from
 * the text fields and saves as a temporary database row and GetDevice restores in onCreate.
 * SetDataPoint rebuilds DataPoint from the address field and the data-type and poll-interval
 * spinners, and the comm and polling calls read whichever instance is current. At most one
 * clsPolling worker is referenced in clsPoll; StartPolling stops it before replacing it, and
 * lifecycle callbacks, edits to the IP and spinner changes stop it.
 */
package de.dalmeren.hmidroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.dalmeren.hmidroid.com.s7.clsComS7;

public class s7shell extends Activity
{
	public static final int AUTOLAYOUT_ID = 4;
	public static final int CONFIG_ID = 1;
	public static final int DBTag_ID = 2;
	public static final int INFO_ID = 3;

	//S7-Com
	clsComS7 clsS7;

	//Sonstige Variablen
	clsAddView AddView;
	/**
	 * Holds the layout resource id, which onCreateOptionsMenu passes to clsMenu so the menu is
	 * built for this screen.
	 */
	int iActActivity;
	EditText txtIP;
	EditText txtS7Adr;
	EditText txtS7Port;
	EditText txtS7Rack;
	EditText txtS7Slot;
	EditText txtS7MPI;
	EditText txtS7Val;
	int[] iS7Conf = 
	{ 0, 2, 2}; // Orginal Rack = 0, Slot =2
	/**
	 * Protocol code from the selected device-type row's "Proto" column; it stays 0 until a device
	 * type is selected, and SetDevice copies it into devS7.
	 */
	int iProto = 0;

	LayoutInflater linflater;
	LinearLayout l;
	//Datenbank

	clsDatabase dbHMI;
	// Maus
	ImageButton btnCheckOnline;
	ImageButton btnCheckS7Adr;
	ImageButton btnHelpS7Adr;
	TextView txtFormat;
	Spinner spDevType;

	// Data-Klassen
	static clsDevice devS7 = new clsDevice();
	/**
	 * Replaced by a new clsDP each time SetDataPoint runs, so readers see only the instance built
	 * most recently.
	 */
	clsDP DataPoint;
	/**
	 * The activity itself, kept for anonymous handlers where this refers to the handler.
	 */
	Context Con;

	clsDevice Device;

	/**
	 * Application object cast to clsGlobal; it supplies the version that the options menu depends
	 * on.
	 */
	clsGlobal myApp;

	//load library            
	static
	{
		// Runs once when the class is initialised, before any native method below can be called;
		// if the library cannot be loaded, class initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("s7com");
	};

	//Polling
	private clsPolling clsPoll;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s7shell);
		iActActivity = R.layout.s7shell;
		Con = this;

		txtIP = (EditText) findViewById(R.id.txtIP);
		// Any edit to the host field clears the online flag and stops polling, so the online check
		// must be run again after a change.
		txtIP.addTextChangedListener(txtIPChange);
		txtS7Adr = (EditText) findViewById(R.id.txtS7Adr);
		txtS7Adr.setEnabled(true);

		btnCheckOnline = (ImageButton) findViewById(R.id.btnCheckOnline);
		btnCheckOnline.setOnClickListener(new CheckOnline());

		btnCheckS7Adr = (ImageButton) findViewById(R.id.btnCheckS7Adr);
		btnCheckS7Adr.setOnClickListener(new CheckS7Adr());
		btnHelpS7Adr = (ImageButton) findViewById(R.id.btnHelpS7Adr);
		btnHelpS7Adr.setOnClickListener(new S7AdrDialog());
		btnCheckOnline.setSelected(true);

		txtS7Port = (EditText) findViewById(R.id.etS7Port);
		txtS7Rack = (EditText) findViewById(R.id.etS7Rack);
		txtS7Slot = (EditText) findViewById(R.id.etS7Slot);
		txtS7MPI = (EditText) findViewById(R.id.etS7MPI);

		AddView = new clsAddView();

		l = (LinearLayout) findViewById(R.id.LineaLayoutMain);
		linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		clsS7 = new clsComS7();

		//Datenbankverbindung erzeugen
		dbHMI = new clsDatabase(this);

		myApp = (clsGlobal) getApplicationContext();

		spDevType = (Spinner) findViewById(R.id.spS7DevTyp);

		try
		{
			// If building the adapter throws, the spinner keeps no adapter and gets no device-type
			// listener, so the port, rack, slot and MPI fields keep whatever GetDevice loaded.
			SimpleCursorAdapter spAdapter = dbHMI.qGetDevTypeAdapter(this);
			spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spDevType.setAdapter(spAdapter);
			spDevType.setOnItemSelectedListener(new spDevTypeListener());
		} catch (Exception ex)
		{
		}

		// Device und Datenpunkt erzeugen
		GetDevice();
		// Runs after GetDevice because it reads the restored address field; if the data-type or
		// poll spinners are not yet in the layout, it falls back to BOOL and a poll interval of 0.
		SetDataPoint();

	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Restart, resume, pause, stop and destroy all stop polling, and StopPolling also unchecks
		// the poll box, so the user must start polling again after returning.
		StopPolling();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StopPolling();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		StopPolling();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		StopPolling();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		StopPolling();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = super.onCreateOptionsMenu(menu);
		int iV = myApp.getiVersion();
		clsMenu.CreateOptionsMenu(menu, iV, iActActivity);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The menu item id is mapped to an Intent by clsMenu and started before the call is passed
		// to the superclass.
		Intent intent = clsMenu.GetMenuIntent(myApp.getBaseContext(), item.getItemId());
		startActivity(intent);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Refreshes devS7 and DataPoint from the fields first, so the native set uses the address
	 * currently typed; when offline it only shows a toast, and exceptions are swallowed.
	 */
	public void setBit(View view)
	{
		try{
			if (devS7.getbOnline())
			{
				SetDevice();
				SetDataPoint();
				clsS7.setBit(devS7, DataPoint);
			}
			else
			{
				DisplayMessage(R.string.DEV_NOTONLINE);
			}
		}catch (Exception ex){}
	}

	/**
	 * The clicked view is cast to CheckBox, and its checked state chooses start or stop; a cast
	 * failure is only logged.
	 */
	public void readBit(View view)
	{
		try
		{
			CheckBox chkPoll = (CheckBox) view;

			if (chkPoll.isChecked())
			{
				StartPolling();
			} else
			{
				StopPolling();
			}
		} catch (Exception ex)
		{
			Log.v("readBit: ", "" + ex.getMessage());
		}

	}

	/**
	 * Unlike setBit, it does not rebuild the device or data point first; it resets the bit using
	 * the DataPoint from the last SetDataPoint call.
	 */
	public void rsetBit(View view)
	{
		try{
			if (devS7.getbOnline())
			{
				clsS7.rsetBit(devS7, DataPoint);
			}
			else
			{
				DisplayMessage(R.string.DEV_NOTONLINE);
			}
		}catch(Exception ex){}
	}

	public void writeVal(View view)
	{
		try
		{
			if (devS7.getbOnline())
			{
				SetDevice();
				SetDataPoint();

				Log.v("S7Droid - DataConverter:", "Anfang");

				EditText inpVal = (EditText) findViewById(R.id.InputVal);
				String sVal = inpVal.getText().toString();

				Spinner sp = (Spinner) findViewById(R.id.spDataType);
				Cursor cDataType = ((Cursor) sp.getSelectedItem());
				String sType = cDataType.getString(cDataType.getColumnIndex("DataType"));

				Log.v("S7Droid - DataConverter:", sVal);

				// Converts the typed text into bytes according to DataPoint's type, which is why
				// SetDataPoint must run first.
				byte[] bValue = clsS7DataConverter.GetString2Buffer(sVal, DataPoint);

				Log.v("S7Droid - writeVal:", "bValue Länge: " + bValue.length);

				// Buffers of five bytes or more are reported as a format error (-3) without any
				// communication; a four-byte buffer is the largest that is sent.
				if (bValue.length < 5)
				{
					int i = clsS7.writeVal(devS7, DataPoint, bValue);
					// The native status code becomes a toast through DisplayComError.
					DisplayComError(i);
				} 
				else
					DisplayComError(-3);
			}
			else
			{
				DisplayMessage(R.string.DEV_NOTONLINE);
			}
		}
		catch(Exception ex){}
	}

	/**
	 * Same checkbox-driven start/stop as readBit.
	 */
	public void readVal(View view)
	{
		try
		{
			CheckBox chkPoll = (CheckBox) view;

			if (chkPoll.isChecked())
			{
				StartPolling();
			} 
			else
			{
				StopPolling();
			}
		} 
		catch (Exception ex)
		{
			Log.v("readBit: ", "" + ex.getMessage());
		}
	}

	private void StartPolling()
	{
		try
		{
			if (devS7.getbOnline())
			{
				// An existing poller is stopped before it is replaced, so only the newest one
				// stays referenced.
				if (clsPoll != null)
				{
					clsPoll.stopPolling();
				}
				clsPoll = new clsPolling(Con, devS7, DataPoint);

				// The handler is chosen by the data type at start time: BOOL results drive the two
				// radio buttons and other types fill the text display.
				if (DataPoint.getsDPType().equals("BOOL"))
				{
					clsPoll.setpollResultHandler(new Handler()
					{
						@Override
						public void handleMessage(Message msg)
						{
							try
							{
								clsDP tmpDP = ((clsDP) msg.obj);
								RadioButton bit0 = ((RadioButton) findViewById(R.id.bit0));
								RadioButton bit1 = ((RadioButton) findViewById(R.id.bit1));

								// Only the exact string "1" selects bit1; "0", an empty string or
								// any other value selects bit0.
								if (tmpDP.getsValue().equals("1"))
								{
									bit1.setChecked(true);
									bit0.setChecked(false);
								} 
								else
								{
									bit1.setChecked(false);
									bit0.setChecked(true);
								}

								TableRow trOutput = (TableRow) findViewById(R.id.trOutput);
								if (trOutput != null)
								{
									// The row turns green while the result's blinker flag is set
									// and transparent otherwise, so it flashes as results
									// alternate the flag.
									if (tmpDP.getbBlinker())
									{
										trOutput.setBackgroundColor(Color.GREEN);
									}
									else
									{
										trOutput.setBackgroundColor(Color.TRANSPARENT);
									}
								}
							}
							catch (Exception ex)
							{
								Log.v("HandleMessage - Boolean:", "Error: " + ex.getMessage());
							}
						}
					});
				}
				else
				{
					clsPoll.setpollResultHandler(new Handler()
					{
						@Override
						public void handleMessage(Message msg)
						{
							try
							{
								EditText dispVal = (EditText) findViewById(R.id.DisplayVal);
								clsDP tmpDP = ((clsDP) msg.obj);
								dispVal.setText(tmpDP.getsValue());

								TableRow row = (TableRow) findViewById(R.id.trOutput);

								ProgressBar pbPolling = (ProgressBar) findViewById(R.id.pbPolling);
								if (pbPolling != null)
								{
									pbPolling.setVisibility(View.VISIBLE);
								}
							}
							catch (Exception ex)
							{
								Log.v("HandleMessage - Boolean:", "Error: " + ex.getMessage());
							}
						}
					});
				}
				CheckBox chkPoll = (CheckBox) findViewById(R.id.chkStartPolling);
				if (chkPoll != null)
				{
					chkPoll.setChecked(true);
				}

				ProgressBar pbPolling = (ProgressBar) findViewById(R.id.pbPolling);
				if (pbPolling != null)
				{
					pbPolling.setVisibility(View.VISIBLE);
				}
				// The poller signals a failure through this handler, which shows POLLING_ERROR and
				// resets the polling UI.
				clsPoll.sethandlerStopPolling(new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						clsDisplayMessage.DisplayMessage(Con, R.string.POLLING_ERROR);
						StopPolling();
					}
				});
				clsPoll.start();
				// With an interval of 0, for example when no poll spinner exists, the poller is
				// started and then stopped at once, which also unchecks the box and hides the
				// progress bar.
				if (DataPoint.getlPollIntervall() == 0)
				{
					StopPolling();
				}
			} 
			else
			{
				// When offline, the box is unchecked here too, because a checkbox click has
				// already shown it as checked.
				DisplayMessage(R.string.DEV_NOTONLINE);
				StopPolling();
				CheckBox chkPoll = (CheckBox) findViewById(R.id.chkStartPolling);
				if (chkPoll != null)
				{
					chkPoll.setChecked(false);
				}
			}
		} 
		catch (Exception ex)
		{
			Log.v("StopPolling: ", "" + ex.getMessage());
		}
	}

	private void StopPolling()
	{
		try
		{
			Log.v("Stop Polling: ", "Anfang");
			Throwable throwable = new Throwable();
			// Does nothing when no poller has been created yet; the stopped poller stays
			// referenced until StartPolling replaces it.
			if (clsPoll != null)
			{
				clsPoll.stopPolling();
				CheckBox chkPoll = (CheckBox) findViewById(R.id.chkStartPolling);
				if (chkPoll != null)
				{
					chkPoll.setChecked(false);
				}
				ProgressBar pbPolling = (ProgressBar) findViewById(R.id.pbPolling);
				if (pbPolling != null)
				{
					pbPolling.setVisibility(View.INVISIBLE);
				}
				Log.v("StopPolling: ", "" + throwable.getMessage());
			}
		} 
		catch (Exception ex)
		{
			Log.v("StopPolling - Fehler: ", "" + ex.getMessage());
		}
	}

	public void DisplayMessage(int iString)
	{
		// Resolves the string resource and shows it as a short toast on the base context.
		String sMessage = getString(iString);
		Toast.makeText(this.getBaseContext(), sMessage, Toast.LENGTH_SHORT).show();
	}

	public void DisplayComError(int iComRes)
	{

		// -1 means TCP connection failure, -2 PLC connection failure, -3 format error and 0
		// success; any other code shows nothing.
		switch (iComRes)
		{
		case -1:
			DisplayMessage(R.string.COM_ERR_TCPCON);
			break;
		case -2:
			DisplayMessage(R.string.COM_ERR_PLCCON);
			break;
		case -3:
			DisplayMessage(R.string.FORMAT_ERROR);
			break;
		case 0:
			DisplayMessage(R.string.WRITE_OK);
			break;
		}
	}

	public void DisplayMessage(String sMessage)
	{
		Toast.makeText(this.getBaseContext(), sMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * writeVal takes the target IP, the rack/slot configuration array, the S7 address text and the
	 * value bytes, and returns an int status.
	 */
	private native int writeVal(
		String sIP, int[] iS7Conf, String sS7Address, byte[] bValue);

	private native byte[] readVal(String sIP, int[] iS7Conf, String sS7Address);

	private native char CheckS7Val(String sS7Adr);

	// Online Ceckbox holen und validieren
	private void CheckOnline()
	{
		String sIP;
		int iPort;

		// Synchronous variant used by the address dialog's OK button: the raw text goes to
		// ValidateIPAddress and CheckIPStatus with no host-name resolution, unlike the CheckOnline
		// button.
		sIP = txtIP.getText().toString();
		// An empty or non-numeric port is shown as a format error, and the device stays offline.
		try
		{
			iPort = Integer.parseInt(txtS7Port.getText().toString());
		} catch (NumberFormatException e)
		{
			DisplayMessage(R.string.FORMAT_ERROR);
			return;
		}

		if (clsIPTools.ValidateIPAddress(sIP))
		{
			if (clsIPTools.CheckIPStatus(sIP, iPort))
			{
				txtIP.setTextColor(Color.GREEN);
				DisplayMessage("IP OK, Host online");
				txtS7Adr.setEnabled(true);
				devS7.setbOnline(true);
				SetDevice();
			} 
			else
			{
				DisplayMessage("IP OK, Host nicht erreichbar");
				txtIP.setTextColor(Color.BLACK);
				devS7.setbOnline(false);
				SetDevice();
			}

		} 
		else
		{

			// On an invalid address, the address field is disabled and SetDevice is not called, so
			// the saved device row is left unchanged.
			DisplayMessage("IP Nicht OK");
			txtS7Adr.setEnabled(false);
			txtIP.setTextColor(Color.BLACK);
			devS7.setbOnline(false);
		}
	}

	// Klasse um IP Adresse bei Tastendruck zu bearbeiten
	private View.OnKeyListener txtIPOnKey = new View.OnKeyListener()
		{
			// Shows the current IP text as a toast and consumes the key event by returning true.
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{

				String sIP;

				sIP = txtIP.getText().toString();
				DisplayMessage(sIP);

				return true;
			}
		};

	// Klasse um IP Adresse bei Textchange zu bearbeiten
	private TextWatcher txtIPChange = new TextWatcher()
		{
			
			public void afterTextChanged(Editable s)
			{
				// Clearing the flag in both callbacks means devS7 reports offline as soon as the
				// text starts changing.
				devS7.setbOnline(false);
				Log.v("IPChange", "IP Adresse geändert - Online Status auf false");
				txtIP.setTextColor(Color.BLACK);
				StopPolling();
			}

			
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				devS7.setbOnline(false);
			}
		};

	// Klasse um bei Click mit OnlineCheck zu validieren
	class CheckOnline implements View.OnClickListener
	{
		
		public void onClick(View v)
		{
			final String sHost;
			final int iPort;

			sHost = txtIP.getText().toString();
			// A port that is not a number ends the check before any thread is started.
			try
			{
				iPort = Integer.parseInt(txtS7Port.getText().toString());
			} catch (NumberFormatException e)
			{
				DisplayMessage(R.string.FORMAT_ERROR);
				return;
			}
			// Name resolution and the reachability check are network calls, which Android refuses
			// on the UI thread; their result is shown back on the UI thread.
			new Thread()
			{
				public void run()
				{
					// The host name is resolved first and the reachability check uses the resolved
					// address; the address is then shown in a toast.
					final String sIP = clsIPTools.GetIPFromHostName(sHost);
					final boolean bOnline = clsIPTools.CheckIPStatus(sIP, iPort);
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							DisplayMessage("IP-Adresse:" + sIP);

							// On success, the address field is enabled and the device is saved; on
							// failure, polling is stopped as well, because it needs the device to
							// be online.
							if (bOnline)
							{
								txtIP.setTextColor(Color.GREEN);
								DisplayMessage(R.string.IPOK_HOSTOnline);
								txtS7Adr.setEnabled(true);
								devS7.setbOnline(true);
								SetDevice();
							} 
							else
							{
								DisplayMessage(R.string.IPOK_HOSTNotOnline);
								txtIP.setTextColor(Color.BLACK);
								devS7.setbOnline(false);
								SetDevice();
								StopPolling();
							}
						}
					});
				}
			}.start();
		}
	}

	// Klasse um S7-Adresse bei Click zu validieren
	class CheckS7Adr implements View.OnClickListener
	{
		
		public void onClick(View v)
		{
			boolean bSp;
			// Lower-case letters are converted and written back, so the field shows exactly the
			// text that was validated.
			String sS7Adr = txtS7Adr.getText().toString().toUpperCase();
			txtS7Adr.setText(sS7Adr);
			bSp = false;

			// 'X', 'B', 'W' and 'D' are valid results; '0' is invalid, and any other character
			// shows no message.
			char cValOk = clsS7.CheckS7Address(sS7Adr);

			String sLog = "" + cValOk;

			Log.v("Check S7 Variable JAVA:", sLog);

			// Called before the switch, so any views it adds for this result exist when
			// SetDataPoint and the spinner lookups below search for them.
			AddView.AddValLayout(linflater, l, cValOk, s7shell.this);

			switch (cValOk)
			{
			case 'X':
				DisplayMessage(R.string.S7AdrOK_Bool);
				SetDevice();
				SetDataPoint();
				break;

			case 'B':
				DisplayMessage(R.string.S7AdrOK_Byte);
				bSp = true;
				SetDevice();
				SetDataPoint();
				break;
			case 'W':
				DisplayMessage(R.string.S7AdrOK_Word);
				bSp = true;
				SetDevice();
				SetDataPoint();
				break;
			case 'D':
				DisplayMessage(R.string.S7AdrOK_DWord);
				bSp = true;
				SetDevice();
				SetDataPoint();
				break;
			case '0':
				DisplayMessage(R.string.S7AdrNichtOK);
				break;
			}

			// Only byte, word and double-word addresses get the data-type listener; a BOOL address
			// leaves that spinner without one.
			if (bSp)
			{
				Spinner spDataType = (Spinner) findViewById(R.id.spDataType);
				spDataType.setOnItemSelectedListener(new spDataTypeItem());
			}

			Spinner spPoll = (Spinner) findViewById(R.id.spPollIntervall);
			if (spPoll != null)
			{
				spPoll.setOnItemSelectedListener(new spPollIntervall());
			}
		}

	}

	// Klasse um Dialog der S7-Adresse zu öffnen	
	class S7AdrDialog implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// Polling stops before the wizard opens, and the wizard is prefilled with the current
			// DataPoint address and type.
			StopPolling();
			clsS7AddrWizzard clsAdr = new clsS7AddrWizzard();
			AlertDialog S7Dialog = clsAdr.S7AddressDialog(dbHMI, v.getContext(), "S7-Address Wizzard",
				DataPoint.getsDPAddress(), DataPoint.getsDPType());
			S7Dialog.setButton(getText(R.string.dialog_ok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// The wizard's fields are looked up by the numeric ids it assigns.
						EditText etTagAddress = (EditText) S7Dialog.findViewById(11);
						Spinner spDataTypeDialog = (Spinner) S7Dialog.findViewById(10);

						boolean bSp;
						long lPosDialog = 0;

						if (spDataTypeDialog != null)
						{
							// The data-type id chosen in the dialog is carried over and mapped to
							// a position in the main spinner below.
							lPosDialog = spDataTypeDialog.getSelectedItemId();
						}

						txtS7Adr.setText(etTagAddress.getText());

						String sS7Adr = txtS7Adr.getText().toString();
						bSp = false;

						char cValOk = clsS7.CheckS7Address(sS7Adr);

						AddView.AddValLayout(linflater, l, cValOk, s7shell.this);

						switch (cValOk)
						{
						case 'X':
							DisplayMessage(R.string.S7AdrOK_Bool);
							SetDevice();
							SetDataPoint();
							break;

						case 'B':
							DisplayMessage(R.string.S7AdrOK_Byte);
							bSp = true;
							SetDevice();
							SetDataPoint();
							break;
						case 'W':
							DisplayMessage(R.string.S7AdrOK_Word);
							bSp = true;
							SetDevice();
							SetDataPoint();
							break;
						case 'D':
							DisplayMessage(R.string.S7AdrOK_DWord);
							bSp = true;
							SetDevice();
							SetDataPoint();
							break;
						case '0':
							DisplayMessage(R.string.S7AdrNichtOK);
							break;
						}

						if (bSp)
						{
							Spinner spDataType = (Spinner) findViewById(R.id.spDataType);
							spDataType.setOnItemSelectedListener(new spDataTypeItem());
							spDataType.setSelection(clsAddView.iItemPos(spDataType, lPosDialog));
						}

						Spinner spPoll = (Spinner) findViewById(R.id.spPollIntervall);
						if (spPoll != null)
						{
							spPoll.setOnItemSelectedListener(new spPollIntervall());
						}

						// If the device is offline, the synchronous check runs first; polling
						// starts only if the device is online afterwards and the poll checkbox
						// exists.
						if (!devS7.getbOnline())
						{
							CheckOnline();
						}
						if (devS7.getbOnline())
						{
							CheckBox chkPoll = (CheckBox) findViewById(R.id.chkStartPolling);
							if (chkPoll != null)
							{
								StartPolling();
								chkPoll.setChecked(true);
							}
						}

					}
				});
			S7Dialog.show();
		}
	}

	// Klasse um nach Datenauswahl S7 Adresse zu validieren
	public class spDataTypeItem implements AdapterView.OnItemSelectedListener
	{
		
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id1)
		{

			boolean bPolling = false;
			// The poll state is captured before StopPolling, because StopPolling unchecks the box
			// and the previous state would be lost.
			CheckBox chkPoll = (CheckBox) findViewById(R.id.chkStartPolling);
			if (chkPoll != null)
			{
				if (chkPoll.isChecked())
				{
					bPolling = true;
				}
			}
			Cursor c = (Cursor) parentView.getItemAtPosition(pos);
			TextView txtFormat = (TextView) findViewById(R.id.txtFormat);
			// Shows the format description from the selected data-type row.
			txtFormat.setText(c.getString(c.getColumnIndex("FormatDescr")));

			StopPolling();
			// Rebuilds DataPoint with the new type; a running poll restarts with it.
			SetDataPoint();

			if (bPolling)
			{
				StartPolling();
			}

		}

		
		public void onNothingSelected(AdapterView<?> parentView)
		{
		}
	}

	// Klasse um nach Poll-Intervall S7 Adresse zn nutzen
	public class spPollIntervall implements AdapterView.OnItemSelectedListener
	{
		
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id1)
		{
			boolean bPolling = false;
			// Same capture, stop, rebuild and restart sequence as for the data-type spinner, so a
			// new interval takes effect at once.
			CheckBox chkPoll = (CheckBox) findViewById(R.id.chkStartPolling);
			if (chkPoll != null)
			{
				if (chkPoll.isChecked())
				{
					bPolling = true;
				}
			}
			StopPolling();

			SetDataPoint();

			if (bPolling)
			{
				StartPolling();
			}
		}

		
		public void onNothingSelected(AdapterView<?> parentView)
		{
		}
	}

	// Klasse um nach Nummer des Auswahlfeldes DevType zu nutzen
	public class spDevTypeListener implements AdapterView.OnItemSelectedListener
	{
		
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id)
		{
			Log.v("S7Shell - OnItemselected ", "DevTypeSelected: " + pos);
			Cursor c = (Cursor) parentView.getItemAtPosition(pos);

			// Copies the device type's default port, rack, slot and MPI into the fields,
			// overwriting what was typed.
			txtS7Port.setText(c.getString(c.getColumnIndex("Port")));
			txtS7Rack.setText(c.getString(c.getColumnIndex("Rack")));
			txtS7Slot.setText(c.getString(c.getColumnIndex("Slot")));
			txtS7MPI.setText(c.getString(c.getColumnIndex("Addr")));

			iProto = Integer.parseInt(c.getString(c.getColumnIndex("Proto")));
			// Saves the device so the stored row matches the new device type.
			SetDevice();
		}

		
		public void onNothingSelected(AdapterView<?> parentView)
		{
		}
	}

	
	// Setze Devide mit den Feldinhalten der Textfelder
	void SetDevice()
	{
		try
		{
			// Fixed id 1 is the single temporary row that GetDevice reads back.
			devS7.setlID(1L);
			devS7.setsHostName(txtIP.getText().toString());
			// Host name resolution runs on the calling thread.
			devS7.setsIP(clsIPTools.GetIPFromHostName(txtIP.getText().toString()));
			Cursor c = (Cursor) spDevType.getSelectedItem();
			devS7.setsDevType(c.getString(c.getColumnIndex("DevType")));

			devS7.setsDevName("S7Tmp");

			// A field that is not a number throws here; the exception is logged, and devS7 stays
			// partly updated and is not saved.
			devS7.setiPort(Integer.parseInt(txtS7Port.getText().toString()));
			devS7.setiRack(Integer.parseInt(txtS7Rack.getText().toString()));
			devS7.setiSlot(Integer.parseInt(txtS7Slot.getText().toString()));
			devS7.setiMPI(Integer.parseInt(txtS7MPI.getText().toString()));
			devS7.setiProto(iProto);
			devS7.setsDevDescr(txtS7Adr.getText().toString());

			dbHMI.qSaveTmpDevice(devS7);
			Log.v("S7Shell - SetDevice", "IP-Address: " + devS7.getsIP());
		} 
		catch (Exception ex)
		{
			Log.v("SetDevice: Fehler SetDevice: ", ex.toString());
		}

	}

	// Hole Devide mit den Tabellenwerten der temporären Tabellenzeile
	void GetDevice()
	{
		try
		{
			// Replaces the static device with the stored row, dropping any online flag held in
			// memory.
			devS7 = dbHMI.qGetTmpDevice(1L);
			// Setting this text fires txtIPChange, which marks the device offline and stops
			// polling.
			txtIP.setText(devS7.getsHostName());
			txtS7Port.setText("" + devS7.getiPort());
			txtS7Rack.setText("" + devS7.getiRack());
			txtS7Slot.setText("" + devS7.getiSlot());
			txtS7MPI.setText("" + devS7.getiMPI());
			txtS7Adr.setText("" + devS7.getsDevDescr());
			try
			{
				Log.v("getDevice", "DevTypeID: " + dbHMI.qGetDevTypeID(devS7.getsDevType()));

				// Selects the stored device type by id; a change of selection can fire
				// spDevTypeListener, which overwrites port, rack, slot and MPI with that type's
				// defaults.
				spDevType.setSelection(clsAddView.iItemPos(spDevType, dbHMI.qGetDevTypeID(devS7.getsDevType())));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		} 
		catch (Exception ex)
		{
			Log.v("GetDevice: Fehler GetDevice: ", ex.toString());
		}
	}

	// Setze Datapoint mit den Feldinhalten der Textfelder
	void SetDataPoint()
	{
		try
		{
			// A fresh object each call, so no field of an earlier data point carries over.
			DataPoint = new clsDP();
			DataPoint.setsDPAddress(txtS7Adr.getText().toString());

			Spinner sp = (Spinner) findViewById(R.id.spDataType);
			if (sp != null)
			{
				Cursor cDataType = ((Cursor) sp.getSelectedItem());
				String sType = cDataType.getString(cDataType.getColumnIndex("DataType"));

				DataPoint.setsDPType(sType);
			} else
			{
				// Without a data-type spinner, the point is treated as a bit.
				DataPoint.setsDPType("BOOL");
			}

			Spinner spPoll = (Spinner) findViewById(R.id.spPollIntervall);
			String sPollIntervall;
			if (spPoll != null)
			{
				// The "ms" suffix is stripped before parsing, for example "500ms" becomes 500.
				sPollIntervall = spPoll.getSelectedItem().toString().replace("ms", "");
				DataPoint.setlPollIntervall(Long.parseLong(sPollIntervall));
			}
			else
			{
				DataPoint.setlPollIntervall(0L);
			}
		} 
		catch (Exception ex)
		{
			// Any failure, such as a missing selection or a label that is not numeric, ends with a
			// 1000 ms interval; the address and type already set are kept.
			DataPoint.setlPollIntervall(1000L);
		}
	}
}
