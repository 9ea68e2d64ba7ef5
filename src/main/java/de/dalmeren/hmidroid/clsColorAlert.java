/*
 * Creates an AlertDialog with the given title and returns it without showing it. Its content is an
 * empty vertical LinearLayout wrapped in a ScrollView. The context and the layout are kept in
 * fields, so rows can be added to llColorAlert after the dialog exists.
 */
package de.dalmeren.hmidroid;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import de.dalmeren.android.clsColorPickerDialog;

public class clsColorAlert 
{	
		Context c;
		LinearLayout llColorAlert;
		LinearLayout llReturn;
		
		EditText etColorR;
		EditText etColorG;
		EditText etColorB;
		
		public AlertDialog ColorAlert(clsDatabase dbHMI, Context con, String sTitle, String sTagAddress, String sDataType ) 
		{
			
			c = con;
			AlertDialog ColorDialog = new AlertDialog.Builder(c).create();
				
			clsGlobal applicationContext = (clsGlobal) c.getApplicationContext();
			
			// Aufbau des Dialogfensters
			
			llColorAlert = new LinearLayout(c);
			llColorAlert.setOrientation(LinearLayout.VERTICAL);
			
			clsColorPickerDialog cpdAlert = new clsColorPickerDialog(con, null, 1);
			
			// Verbindung zum Scrollview herstellen
			
			ScrollView svColorDialog = new ScrollView(c);
			// The ScrollView wraps the layout, so rows added to it later can scroll inside the
			// dialog.
			svColorDialog.addView(llColorAlert);
			ColorDialog.setTitle(sTitle);
			ColorDialog.setView(svColorDialog);
			
			
			Log.v("S7Address Dialog", "5");
			return ColorDialog;			
		}
}
