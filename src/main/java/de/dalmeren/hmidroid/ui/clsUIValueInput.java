/*
 * Builds a row that shows a polled value in a read-only field and lets the user write a new value
 * through a dialog opened by a long press on that field. SetVars must run first to store the write
 * and read data points, the context and the application object. uiCreate then builds the row and
 * keeps its root in myView, and SetValue later searches that root by tag to refresh the text from
 * the read data point. The dialog is prefilled from the write data point; its OK button
 * limit-checks and converts the entry before sending it to the device.
 */
package de.dalmeren.hmidroid.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.dalmeren.hmidroid.R;
import de.dalmeren.hmidroid.clsAddView;
import de.dalmeren.hmidroid.clsDP;
import de.dalmeren.hmidroid.clsDisplayMessage;
import de.dalmeren.hmidroid.clsGlobal;
import de.dalmeren.hmidroid.clsS7DataConverter;
import de.dalmeren.hmidroid.com.clsCom;
import de.dalmeren.hmidroid.com.clsPollTab;

public class clsUIValueInput implements UITYPE
{
	/**
	 * Target of dialog writes and source of the headline and dialog prefill, while rDataPoint is
	 * what SetValue displays.
	 */
	private clsDP wDataPoint;
	private clsDP rDataPoint;
	clsGlobal myApp;
	Context con;
	EditText etValue;
	TextView tvHeadline;
	View myView;
	String sUIID;

	public void SetVars(Context con, clsDP wdp, clsDP rdp, String sUIID)	{
		wDataPoint = wdp;
		rDataPoint = rdp;
		this.con = con;
		// The cast requires the application object to be a clsGlobal, otherwise it throws
		// ClassCastException; WriteValue reaches the shared poll table through it.
		myApp = (clsGlobal) con.getApplicationContext();
		this.sUIID = sUIID;
	}

	public View uiCreate() {
		
		//Create main Layout
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		RelativeLayout.LayoutParams paraTV = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		paraTV.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paraTV.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout.LayoutParams paraTVVal = new RelativeLayout.LayoutParams (dp2pixel(con, 200), RelativeLayout.LayoutParams.WRAP_CONTENT);
		paraTVVal.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paraTVVal.addRule(RelativeLayout.BELOW);
		
	    TableLayout.LayoutParams tlParams = new TableLayout.LayoutParams (TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT); 
		RelativeLayout rlTaster = new RelativeLayout(con);
		rlTaster.setLayoutParams(rlParams);
		rlTaster.addView(clsAddView.AddLine(con, 1, R.color.gray));	
		
		tvHeadline = new TextView(con);
		// A fixed id is needed because RelativeLayout positions the value field relative to the
		// headline by id.
		tvHeadline.setId(40);
		tvHeadline.setText(wDataPoint.getsDPDescr());
		tvHeadline.setLayoutParams(paraTV);
		rlTaster.addView(tvHeadline);
		

		etValue = new EditText(con);
		// The id is the read data point's ID with a "0" digit appended, e.g. ID 12 gives "120" =
		// 120; an ID long enough to pass int range once the digit is added makes parseInt throw
		// NumberFormatException.
		etValue.setId(Integer.parseInt(rDataPoint.getlID()+"0"));
		etValue.setSingleLine();
		// SetValue finds this field again through this name-based tag rather than the field
		// reference.
		etValue.setTag(rDataPoint.getsDPName() + "_0");
		etValue.setGravity(Gravity.CENTER);
		// Replaces the anchorless BELOW rule set when the params were built, so the field sits
		// under the headline.
		paraTVVal.addRule(RelativeLayout.BELOW, tvHeadline.getId());
		etValue.setLayoutParams(paraTVVal);		
		etValue.setOnLongClickListener(new WriteValueDialog());
		// With no key listener the field cannot be typed into, so new values only enter through
		// the long-press dialog.
		etValue.setKeyListener(null);
		rlTaster.addView(etValue);

			
	   	rlTaster.addView(clsAddView.AddLine(con, 1, R.color.gray));
					
		myView = rlTaster;
		// The root carries the write data point as its tag, while the inner field is tagged by the
		// read data point's name.
		myView.setTag(wDataPoint);
		return myView;			
	}
	
	
	/**
	 * Rounds to the nearest pixel: 50 dp at density 0.75 gives 37.5 + 0.5 = 38.0, truncated to 38.
	 */
	private int dp2pixel(Context con, int iDps)	{
		
		float scale = con.getResources().getDisplayMetrics().density;
		int pixels = (int) (iDps * scale + 0.5f);
		return pixels;
		
	}
	
	/**
	 * Needs uiCreate to have run; otherwise myView is null and the resulting exception is caught
	 * and printed.
	 */
	public void SetValue() {
		
		try	{
			etValue = (EditText) myView.findViewWithTag(rDataPoint.getsDPName() + "_0");
			// An empty value is stored back as "0" in the read data point, so with unit "bar" the
			// field shows "0 bar".
			if(rDataPoint.getsValue().length() == 0) rDataPoint.setsValue("0");
			etValue.setText(rDataPoint.getsValue() + " " + rDataPoint.getsUnit());
			
		}	catch(Exception e)	{
			e.printStackTrace();
			
		}
		
	}
	
	
	public clsDP getrDataPoint() {
		return rDataPoint;
	} 

	


	class WriteValueDialog implements View.OnLongClickListener
	{
		/**
		 * Holds the input of the most recently opened dialog so WriteValue reads what was typed
		 * there.
		 */
		EditText etVal = null;
		
		public boolean onLongClick(View v) {
			
			AlertDialog ValueDialog = new AlertDialog.Builder(con).create();
			ValueDialog.setTitle(R.string.TAG_WRITEVALUE_TITLE);
			LinearLayout llAll = new LinearLayout(con);
			LinearLayout llValueInput = new LinearLayout(con);
			llValueInput.setOrientation(LinearLayout.VERTICAL);
			
			
			TextView tvHeadline = new TextView(con);
			tvHeadline.setText(wDataPoint.getsDPDescr());
			llValueInput.addView(tvHeadline);
			

			TableLayout tlValue = new TableLayout(con);
			tlValue.setColumnStretchable(0, true);
			TableRow trValue = new TableRow(con);
			etVal = new EditText(con);
			etVal.setText(wDataPoint.getsValue());
			etVal.setInputType(InputType.TYPE_CLASS_PHONE);	
			etVal.setTag("etValueDialog");
			TextView tvUnit = new TextView(con);
			tvUnit.setText(wDataPoint.getsUnit());
			trValue.addView(etVal);
			trValue.addView(tvUnit);
			
			tlValue.addView(trValue);
			llValueInput.addView(tlValue);
			
			ValueDialog.setView(llValueInput);
			Log.v("ValueDialog", "Befor Show");
			ValueDialog.setButton(con.getText(R.string.dialog_ok), new WriteValue());
			ValueDialog.setButton2(con.getText(R.string.dialog_cancel), new Cancel());
			ValueDialog.show();
					
			// Returning false reports the long click as not consumed.
			return false;
		}
		
		
		class Cancel implements android.content.DialogInterface.OnClickListener
		{
			/**
			 * Nothing to do: an AlertDialog button closes the dialog on its own.
			 */
			public void onClick(DialogInterface dialog, int which)	{
		
			}
		}
		
		
		
		
		class WriteValue implements android.content.DialogInterface.OnClickListener
		{
			public void onClick(DialogInterface dialog, int which)	
			{
							
				clsCom devCom = new clsCom();
				byte bValue[];
				
				Log.v("S7Droid - DataConverter:","Anfang");
				String sVal = etVal.getText().toString();
				wDataPoint.getsDPType();
				
				// Skalierung der Werte überrprüfen
				sVal = devCom.CheckLimits(con, sVal, wDataPoint);
				
				Log.v("S7Droid - DataConverter:", sVal );
				// The converted buffer is only used for its length here; writeValue receives the
				// checked string.
				bValue = clsS7DataConverter.GetString2Buffer(sVal, wDataPoint);
				Log.v("S7Droid - writeVal:", "bValue Länge: " + bValue.length);
				
				// Only a buffer shorter than five bytes is written; otherwise error code -3 is
				// shown and the device is not contacted.
				if(bValue.length < 5)	{
									
					clsPollTab clsPoll = myApp.getclsPollTab();
					// The shared poll table's write flag is raised just before the write and
					// lowered once its result has been shown.
					clsPoll.setbWriteValue(true);
					int iErrorCode = devCom.writeValue(con, wDataPoint, sVal);
					clsDisplayMessage.DisplayComError(con, iErrorCode);
					clsPoll.setbWriteValue(false);
				
				}	else {
				
					clsDisplayMessage.DisplayComError(con, -3);
				
				}
			}
		}
	}
}
