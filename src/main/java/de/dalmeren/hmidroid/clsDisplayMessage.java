/*
 * Shows messages to the user. It displays short toasts from a resource or plain text, maps
 * communication result codes to localized toasts, and shows an OK alert. It also builds dialogs
 * for entering an S7 address. The static helpers need only a Context. The instance field sAddr is
 * shared between getS7Address and the OK listener that method installs. S7AddressDialog fills two
 * spinners from database-backed cursor adapters and leaves showing the dialog to the caller.
 */
package de.dalmeren.hmidroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class clsDisplayMessage extends Activity {
	
	/**
	 * Written only by the OK listener in getS7Address and read back by that method's return.
	 */
	String sAddr="";//test wert

	
	//Meldung über eine String-Resource
	public static final void DisplayMessage(Context Con, int iString)
	{
		//die Resource wird direkt in einen String umgewandelt.
		String sMessage = Con.getString(iString);
		// show() only queues the toast, so the method returns at once without waiting for it to
		// disappear.
		Toast.makeText(Con, sMessage, Toast.LENGTH_SHORT).show();
	}
	
	//Meldung über einen String
	public static final void DisplayMessage(Context context, String sMessage)
	{
		 Toast.makeText(context, sMessage, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Codes 0 to -5 match the results returned by the communication methods, for example -3 from
	 * writeValue. Any other code shows nothing at all.
	 */
	public static final void DisplayComError(Context Con, int iComRes)
	{
		switch (iComRes)
		{
		case 0: //Write okay
			DisplayMessage(Con, R.string.WRITE_OK);
			break;
		case -1: //TCP ConError
			DisplayMessage(Con, R.string.COM_ERR_TCPCON);
			break;
		case -2: //PLC ConError
			DisplayMessage(Con, R.string.COM_ERR_PLCCON);
			break;
		case -3: //Format Error
			DisplayMessage(Con, R.string.FORMAT_ERROR);
			break;
		case -4: //ModbusError
			DisplayMessage(Con, R.string.mb_modbuserror);
			break;
		case -5: //Wert read only
			DisplayMessage(Con, R.string.COM_RO);
			break;
		}
	}
	
	
	/**
	 * The alert does not block. The method returns right after show(), and the OK listener only
	 * logs, because the dialog closes itself when the button is clicked.
	 */
	public static final void DisplayInfoAlert(Context c, String sTitle,String sMessage)
	{
		Log.v("Display InfoAlert; ","Vor Info Alert");
		AlertDialog infoAlert = new AlertDialog.Builder(c).create();
		infoAlert.setTitle(sTitle);
		infoAlert.setMessage(sMessage);
		infoAlert.setButton(c.getText(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.v("Display InfoAlert; ","OK Click");
			}
		});
		infoAlert.show();
	}
	
	/**
	 * On the first call this returns the initial empty string. Only calls made after OK has been
	 * clicked once return the value the listener stored.
	 */
	public String getS7Address(Context c, String sTitle,String sMessage)
	{
		Log.v("Display InfoAlert; ","Vor Info Alert");
		
		View v;
		v = new View(c);
		
		LinearLayout llS7Dialog = new LinearLayout (c); 
		AlertDialog S7Dialog = new AlertDialog.Builder(c).create();
		S7Dialog.setTitle(sTitle);
		S7Dialog.setView(llS7Dialog);
		S7Dialog.setButton(c.getText(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.v("Display InfoAlert; ","OK Click");
				// Setting the field here affects only later calls, because the current call has
				// already returned.
				sAddr = "DBASDF!!";
			}
		});
		S7Dialog.show();
		
		//der Dialog blockiert nicht, daher wird der aktuelle Wert zurückgegeben
		return sAddr;
		
	}
	
	//Kombination der get s7 Address und der createS7 Address
	public AlertDialog S7AddressDialog(clsDatabase dbHMI, Context c, String sTitle)
	{
		// The dialog gets no buttons and is not shown here, so the caller must add any buttons and
		// then call show().
		AlertDialog S7Dialog = new AlertDialog.Builder(c).create();
		// The cast requires the application object to be clsGlobal, otherwise it throws
		// ClassCastException. The language is the display name of the default locale's language.
		clsGlobal myApp = ((clsGlobal)c.getApplicationContext());
		String sLanguage = myApp.getsLanguageSettings();

		//Scrollview für Keyboard;
		ScrollView svS7Dialog = new ScrollView(c);
		
		LinearLayout llS7Dialog = new LinearLayout (c); 
		llS7Dialog.setOrientation(LinearLayout.VERTICAL);
		
		//Memory Area
		TextView tvMemArea = new TextView(c);
		tvMemArea.setText(R.string.s7dialog_memarea_tv);
		
		//SpinnerMem Area
		Spinner spMemArea = new Spinner(c);
		SimpleCursorAdapter saMemArea = dbHMI.qGetS7MemArea(c, sLanguage);
		saMemArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMemArea.setAdapter(saMemArea);
		
		//Datentyp
		TextView tvDataType = new TextView(c);
		tvDataType.setText(R.string.s7dialog_datatype_tv);
		
		//SpinnerDatatype
		Spinner spDataType = new Spinner(c);
		// Unlike the memory-area query, the data-type list is not filtered by language.
		SimpleCursorAdapter saDataType = dbHMI.qGetDPType(c, '0');
		saDataType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spDataType.setAdapter(saDataType);	
		
		// Views stack top to bottom in the order they are added, so each label sits directly above
		// its spinner.
		llS7Dialog.addView(tvMemArea);
		llS7Dialog.addView(spMemArea);
		llS7Dialog.addView(tvDataType);
		llS7Dialog.addView(spDataType);

		//Scrollview
		svS7Dialog.addView(llS7Dialog);
		
		S7Dialog.setTitle(sTitle);
		S7Dialog.setView(svS7Dialog);
		
		Log.v("S7Address Dialgo","5");
			
		return S7Dialog;
	}
	
}
