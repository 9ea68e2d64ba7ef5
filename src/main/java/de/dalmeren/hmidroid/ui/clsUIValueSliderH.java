/*
 * Builds a row with a polled value in a read-only field and a seek bar whose 0 to 100 range maps
 * linearly onto the write data point's low and high limits, with the limit texts under the bar's
 * two ends. SetVars must run before uiCreate, and uiCreate before SetValue, which finds the field
 * and bar by tag and loads both from the read data point. Dragging the bar updates the write data
 * point's value and the field while moving and sends one write when the touch ends. A long press
 * on the field opens a dialog that limit-checks and converts a typed value before writing it.
 */
package de.dalmeren.hmidroid.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

public class clsUIValueSliderH implements UITYPE
{
	/**
	 * Receives slider and dialog values and supplies the limits used for scaling; rDataPoint only
	 * feeds SetValue.
	 */
	private clsDP wDataPoint;
	private clsDP rDataPoint;
	clsGlobal myApp;
	Context con;	
	View myView;
	String sUIID;
	SeekBar seekBar;
	EditText etValue;
	TextView tvHeadline;
	TextView tvMin, tvMax;
	clsAnimSeekBar sldValue;

	public void SetVars(Context con, clsDP wdp, clsDP rdp, String sUIID) {
		wDataPoint = wdp;
		rDataPoint = rdp;
		this.con = con;
		// The cast requires the application object to be a clsGlobal, otherwise ClassCastException
		// is thrown.
		myApp = (clsGlobal) con.getApplicationContext();
		this.sUIID = sUIID;
	}

	public View uiCreate() {
		
		//Create main Layout
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		RelativeLayout.LayoutParams paraTV = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		paraTV.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paraTV.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paraTV.addRule(RelativeLayout.BELOW);
		
		RelativeLayout.LayoutParams paraTVVal = new RelativeLayout.LayoutParams (dp2pixel(con, 100), RelativeLayout.LayoutParams.WRAP_CONTENT);
		paraTVVal.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams paraSeekBar = new RelativeLayout.LayoutParams (dp2pixel(con, 200), dp2pixel(con, 50));
		paraSeekBar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams paraMin = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams paraMax = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
	    TableLayout.LayoutParams tlParams = new TableLayout.LayoutParams (TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT); 
		RelativeLayout rlTaster = new RelativeLayout(con);
		rlTaster.setLayoutParams(rlParams);
		rlTaster.addView(clsAddView.AddLine(con, 1, R.color.gray));	
		
		
		tvHeadline = new TextView(con);
		// Fixed id so the value field can be anchored below the headline.
		tvHeadline.setId(70);
		tvHeadline.setText(wDataPoint.getsDPDescr());
		tvHeadline.setLayoutParams(paraTV);
		rlTaster.addView(tvHeadline);
		

		etValue = new EditText(con);
		// The field's id is the read data point's ID with "0" appended, e.g. 12 gives 120; an
		// overflowing result makes parseInt throw.
		etValue.setId(Integer.parseInt(rDataPoint.getlID()+"0"));
		etValue.setSingleLine();
		etValue.setTag(rDataPoint.getsDPName() + "_0");
		etValue.setGravity(Gravity.CENTER);
		paraTVVal.addRule(RelativeLayout.BELOW, tvHeadline.getId());
		etValue.setLayoutParams(paraTVVal);		
		etValue.setOnLongClickListener(new WriteValueDialog());
		etValue.setKeyListener(null);
		rlTaster.addView(etValue);

		
		seekBar = new SeekBar(con);
		// The "1" suffix gives the bar a different id from the field built from the same data
		// point, e.g. 121 next to 120, and the bar is anchored below the field by that id.
		seekBar.setId(Integer.parseInt(rDataPoint.getlID() + "1"));
		seekBar.setTag(rDataPoint.getsDPName() + "_1");
		seekBar.setHorizontalFadingEdgeEnabled(true);
		paraSeekBar.addRule(RelativeLayout.BELOW, etValue.getId());
		seekBar.setLayoutParams(paraSeekBar);
		// With max 100 each step equals one hundredth of the range between the limits.
		seekBar.setMax(100);
		paraTVVal.addRule(RelativeLayout.BELOW, tvHeadline.getId());
		rlTaster.addView(seekBar);
	
		tvMin = new TextView(con);
		tvMin.setText(wDataPoint.getsLowLimit() + " " + wDataPoint.getsUnit());
		// Both limit labels hang below the bar, the low one past its left edge and the high one
		// past its right edge.
		paraMin.addRule(RelativeLayout.LEFT_OF, seekBar.getId());
		paraMin.addRule(RelativeLayout.BELOW, seekBar.getId());
		tvMin.setLayoutParams(paraMin);
		rlTaster.addView(tvMin);
		
		tvMax = new TextView(con);
		tvMax.setText(wDataPoint.getsHighLimit() + " " + wDataPoint.getsUnit());
		paraMax.addRule(RelativeLayout.RIGHT_OF, seekBar.getId());
		paraMax.addRule(RelativeLayout.BELOW, seekBar.getId());
		tvMax.setLayoutParams(paraMax);
		rlTaster.addView(tvMax);
		
				
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			// Only user drags update the DataPoint, so SetValue's setProgress keeps the polled value.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				if (fromUser) {
					// Example: limits 0 and 200 with progress 25 give 0 + 2.0 * 25 = 50.0, stored
					// and shown as "50.0".
					wDataPoint.setsValue(scaleValue(progress)+"");
					etValue.setText(wDataPoint.getsValue() + " " + wDataPoint.getsUnit());
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// The device receives a single write per drag, using the final position, while
			// intermediate steps only change local values.
			public void onStopTrackingTouch(SeekBar seekBar) {
 				clsCom devCom = new clsCom();
				devCom.writeValue(con, wDataPoint, scaleValue(seekBar.getProgress()) + "");
			
			}	
			
			
			private void userValidateEntry()	{
				
				clsCom devCom = new clsCom();
				byte bValue[];
				
				Log.v("S7Droid - DataConverter:","Anfang");
				String sVal = etValue.getText().toString();
				wDataPoint.getsDPType();
				sVal = devCom.CheckLimits(con, sVal, wDataPoint);
				
				Log.v("S7Droid - DataConverter:", sVal );
				bValue = clsS7DataConverter.GetString2Buffer(sVal, wDataPoint);
				Log.v("S7Droid - writeVal:", "bValue Länge: " + bValue.length);
				
				if(bValue.length < 5)	{
									
					int iErrorCode = devCom.writeValue(con, wDataPoint, sVal);
					clsDisplayMessage.DisplayComError(con, iErrorCode);
				
				}	else {
				
					clsDisplayMessage.DisplayComError(con, -3);
				
				}

			}
		});
		
		
		rlTaster.addView(clsAddView.AddLine(con, 1, R.color.gray));
					
		myView = rlTaster;
		myView.setTag(wDataPoint);
		return myView;			
	}
	
	
	private int dp2pixel(Context con, int iDps)	{
		
		float scale = con.getResources().getDisplayMetrics().density;
		int pixels = (int) (iDps * scale + 0.5f);
		return pixels;
		
	}
	
	/**
	 * Maps a bar position to a value: low + (high - low) / 100 * position, e.g. limits 10 and 60
	 * at position 40 give 10 + 0.5 * 40 = 30.0; position 0 returns exactly the low limit.
	 */
	private float scaleValue(int iSBValue)	{
		
		//Scalierewrte ermitteln
		float fRange = (wDataPoint.getiHighLimit() - wDataPoint.getiLowLimit());	
		//Scale Value
		return (wDataPoint.getiLowLimit() + ((fRange / 100) * iSBValue));
	
	}
	
	
	/**
	 * Inverse of scaleValue, truncated toward zero: limits 0 and 200 with "35.4" give 0.5 * 35.4 =
	 * 17.7, so 17. Non-numeric text makes parseFloat throw, and equal limits divide by zero,
	 * giving an infinite or NaN result before the int cast.
	 */
	private int Value2Scale(String sValue)	{
		
		float fValue = Float.parseFloat(sValue);
		return (int) ((100.0 / (float)(wDataPoint.getiHighLimit() - wDataPoint.getiLowLimit())) * (fValue - wDataPoint.getiLowLimit()));
		
	}
	
	public void SetValue() {
		
		try	{
			// These locals shadow the fields and are looked up by tag on every call; an exception
			// such as an unparseable value is caught and printed.
			SeekBar seekBar = (SeekBar) myView.findViewWithTag(rDataPoint.getsDPName() + "_1"); 
			EditText etValue = (EditText) myView.findViewWithTag(rDataPoint.getsDPName() + "_0");
			// An empty value is stored back as "0", so both the text and the bar position start
			// from zero.
			if(rDataPoint.getsValue().length() == 0) rDataPoint.setsValue("0");
			etValue.setText(rDataPoint.getsValue() + " " + rDataPoint.getsUnit());
			// Runs after the text is set, which keeps the polled value, e.g. "35.4".
			seekBar.setProgress(Value2Scale(rDataPoint.getsValue()));
			
		}	catch(Exception e)	{
			e.printStackTrace();
			
		}
		
	}
	
    /**
     * Installs a clsAnimSeekBar drawable, passing whether v lies below half of max by integer
     * division: with max 100, v 49 passes true and v 50 passes false.
     */
    public static final void setup(Context Con, SeekBar seekBar, int v) {
    	Resources res = Con.getResources();
        Drawable d = new clsAnimSeekBar(res, v < (seekBar.getMax()/2));
        seekBar.setProgressDrawable(d);
        seekBar.setProgress(v);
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
			// Prefilled from the write data point, which a bar drag may already have changed; the
			// phone input type brings up a phone-style keypad.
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
				// The typed text passes through CheckLimits, and the string it returns is the one
				// converted and written.
				sVal = devCom.CheckLimits(con, sVal, wDataPoint);
				
				Log.v("S7Droid - DataConverter:", sVal );
				bValue = clsS7DataConverter.GetString2Buffer(sVal, wDataPoint);
				Log.v("S7Droid - writeVal:", "bValue Länge: " + bValue.length);
				
				// Only a converted buffer shorter than five bytes is written; otherwise error code
				// -3 is shown and nothing is sent.
				if(bValue.length < 5)	{
									
					int iErrorCode = devCom.writeValue(con, wDataPoint, sVal);
					clsDisplayMessage.DisplayComError(con, iErrorCode);
				
				}	else {
				
					clsDisplayMessage.DisplayComError(con, -3);
				
				}
			}
		}
	}

}
