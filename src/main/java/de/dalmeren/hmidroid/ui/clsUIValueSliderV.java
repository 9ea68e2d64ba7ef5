/*
 * Builds and drives a vertical slider control for one data point: a headline, an editable value
 * field, a seek bar running 0 to 100, and low and high limit labels. SetVars must run first to
 * supply the context and the write and read data points. uiCreate then builds the views and keeps
 * their root, which SetValue later searches for the value field. Dragging maps the bar position
 * linearly onto the write point's limits and shows it; releasing the thumb sends that value while
 * the application's poll table is suspended.
 */
package de.dalmeren.hmidroid.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableLayout;
import android.widget.TextView;

import de.dalmeren.hmidroid.R;
import de.dalmeren.hmidroid.clsAddView;
import de.dalmeren.hmidroid.clsDP;
import de.dalmeren.hmidroid.clsDisplayMessage;
import de.dalmeren.hmidroid.clsGlobal;
import de.dalmeren.hmidroid.clsS7DataConverter;
import de.dalmeren.hmidroid.com.clsCom;
import de.dalmeren.hmidroid.com.clsPollTab;

public class clsUIValueSliderV implements UITYPE{
	EditText etValue;
	SeekBar seekBar;
	TextView tvHeadline,tvMin,tvMax;
	private clsDP wDataPoint;
	private clsDP rDataPoint;
	Context con;
	clsGlobal myApp;
	View myView;
	clsAnimSeekBar sldValue;
	String sUIID;
	
	
	/**
	 * Only stores the inputs for later calls. The application context must be a clsGlobal, or the
	 * cast throws.
	 */
	@Override
	public void SetVars(Context con,clsDP wDataPoint, clsDP rDataPoint, String sUIID) {
		this.wDataPoint=wDataPoint;
		this.rDataPoint=rDataPoint;
		this.con=con;
		myApp= (clsGlobal) con.getApplicationContext();
		this.sUIID=sUIID;
	}

	/**
	 * Creates a new view tree on every call and overwrites the widget fields and myView, so
	 * SetValue works on the latest tree.
	 */
	@Override
	public View uiCreate() {
		
		LayoutParams rlParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
		        LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams paraTV = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		paraTV.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paraTV.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paraTV.addRule(RelativeLayout.BELOW);

		// The value field is 100 dp wide and the seek bar 50 by 200 dp, each converted to pixels
		// with the screen density.
		RelativeLayout.LayoutParams paraTVVal = new RelativeLayout.LayoutParams(
				dp2pixel(con,100),
				LayoutParams.WRAP_CONTENT);
		paraTVVal.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams paraSeekBar = new RelativeLayout.LayoutParams(
				dp2pixel(con,50),
				dp2pixel(con,200));
		paraSeekBar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams paraMin = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams paraMax = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		LayoutParams ParaRow = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT		
		);

		RelativeLayout rlTaster = new RelativeLayout(con);
		rlTaster.setLayoutParams(rlParams);
		rlTaster.addView(clsAddView.AddLine(con,1,R.color.gray));

		tvHeadline = new TextView(con);
		// Fixed ids 70 to 72 let later rules place views below one another, and let SetValue find
		// the value field by id 71.
		tvHeadline.setId(70);
		tvHeadline.setText(wDataPoint.getsDPDescr());
		tvHeadline.setLayoutParams(paraTV);
		rlTaster.addView(tvHeadline);
		etValue = new EditText(con);
		etValue.setId(71);
		etValue.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		paraTVVal.addRule(RelativeLayout.BELOW,tvHeadline.getId());
		etValue.setLayoutParams(paraTVVal);
		rlTaster.addView(etValue);
		seekBar = new SeekBar(con);
		seekBar.setId(72);
        seekBar.setHorizontalFadingEdgeEnabled(true);
        seekBar.setFadingEdgeLength(dp2pixel(con,10));
		paraSeekBar.addRule(RelativeLayout.BELOW,etValue.getId());
		seekBar.setLayoutParams(paraSeekBar);
		// Progress runs 0 to 100, the same divisor scaleValue uses.
		seekBar.setMax(100);
		paraTVVal.addRule(RelativeLayout.BELOW,tvHeadline.getId());
		rlTaster.addView(seekBar);
		tvMin = new TextView(con);
		tvMin.setText(wDataPoint.getsLowLimit() + " " + wDataPoint.getsUnit());
		// Both limit labels sit under the bar, the low one on its left and the high one on its
		// right.
		paraMin.addRule(RelativeLayout.LEFT_OF,seekBar.getId());
		paraMin.addRule(RelativeLayout.BELOW,seekBar.getId());
		tvMin.setLayoutParams(paraMin);
		rlTaster.addView(tvMin);
		tvMax = new TextView(con);
		tvMax.setText(wDataPoint.getsHighLimit() + " " + wDataPoint.getsUnit());
		paraMax.addRule(RelativeLayout.RIGHT_OF,seekBar.getId());
		paraMax.addRule(RelativeLayout.BELOW,seekBar.getId());
		tvMax.setLayoutParams(paraMax);
		rlTaster.addView(tvMax);
		
    seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
    		// Only drags by the user update the display; progress set in code, as in setup,
    		// changes nothing here.
    		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
        		String sValue="";
        		/* Show Progress - Scale */
        		if (fromUser){
        			try {
	        			// The scaled value is stored as text in the write point and shown, but it
	        			// is not sent until the thumb is released.
	        			wDataPoint.setsValue(scaleValue(progress)+"");
	        			/* Format Value for display*/
	        			if (wDataPoint.getsValue() !=null){
	        				sValue=wDataPoint.getsValue();
	        			}
	        			if (wDataPoint.getsUnit() !=null){
	        				sValue=sValue + " " +wDataPoint.getsUnit();
	        			}
	                  	etValue.setText(sValue);
        			}catch(Exception e){
        				/* Dont show on EditText */
        				e.printStackTrace();
        			}
        		}
        	}
    		public void onStartTrackingTouch(SeekBar seekBar){
        	}
    		// Sends the final bar position once per drag, suspending the poll table around the
    		// write and resuming it afterwards.
    		public void onStopTrackingTouch(SeekBar seekBar){
    			clsCom devCom	=	new clsCom();
    			clsPollTab clsPoll=myApp. getclsPollTab();
        		clsPoll.suspend();
    			devCom.writeValue(con,wDataPoint,scaleValue(seekBar.getProgress())+"");
    			clsPoll.resume();
    		}


    		
			private void userValidateEntry(){

				clsCom	devCom		=	new clsCom();
				Log.v("S7Droid - DataConverter:","Anfang");
				int 	i;
				String sVal = etValue.getText().toString();
				wDataPoint.getsDPType();
				sVal=devCom.CheckLimits(con, sVal, wDataPoint);
				
				Log.v("S7Droid - DataConverter:",sVal);
				
				byte[] bValue=clsS7DataConverter.GetString2Buffer(sVal,wDataPoint);
				Log.v("S7Droid - writeVal:","bValue Länge: " + bValue.length);
				if (bValue.length < 5) {
					clsPollTab clsPoll=myApp. getclsPollTab();
					clsPoll.setbWriteValue(true);
					i=devCom.writeValue(con,wDataPoint, sVal);
					clsDisplayMessage.DisplayComError(con,i);
					clsPoll.setbWriteValue(false);
				}else{
					clsDisplayMessage.DisplayComError(con,-3);
				}
			}
    	});
    
		rlTaster.addView(clsAddView.AddLine(con,1,R.color.gray));

		myView=rlTaster;

		// The returned view carries the write data point as its tag.
		myView.setTag(wDataPoint);
		return myView;
	}
	
	
	/**
	 * Rounds to the nearest pixel: at density 1.5, 100 dp gives 150.5, which truncates to 150.
	 */
	private int dp2pixel(Context con, int iDps){      // Converts dp to pixels
        final float scale = con.getResources().getDisplayMetrics().density;
        int pixels = (int) (iDps * scale + 0.5f);
        return pixels;
	}
	
	/**
	 * Maps progress 0 to 100 linearly onto the write point's integer limits. With limits 0 and 50
	 * and progress 40, the range is 50.0 and the result is 0 + 0.5 × 40 = 20.0. Float division
	 * keeps fractional steps.
	 */
	private float scaleValue(int iSBValue){
		/* Teiler ermitteln */
	    float fRange = wDataPoint.getiHighLimit()-wDataPoint.getiLowLimit();
	    return wDataPoint.getiLowLimit() + (fRange/100)*iSBValue;   
	}

	/**
	 * Needs uiCreate to have set myView first; otherwise the lookup throws and the catch swallows
	 * it. An empty read value is replaced by "0" in the read point itself before display.
	 */
	@Override
	public void SetValue() {
		try{
		etValue = (EditText) myView.findViewById(71);
		if (rDataPoint.getsValue().length() == 0 ){
			rDataPoint.setsValue("0");
		}
	  	etValue.setText(rDataPoint.getsValue()+" "+rDataPoint.getsUnit());
		}catch(Exception e){
			/* Dont show on EditText */
			e.printStackTrace();
		}
	}

	@Override
	public clsDP getrDataPoint() {
		return rDataPoint;
	}
	
	/**
	 * Installs a new progress drawable, built from whether v is below half the bar's maximum, then
	 * moves the bar to v. With max 100, v = 49 passes true and v = 50 passes false.
	 */
	public static final void setup(final Context Con, SeekBar seekBar, int v) {
	    final Resources res = Con.getResources();
	    final Drawable d = new clsAnimSeekBar(res, v < seekBar.getMax() / 2);
	    seekBar.setProgressDrawable(d);
	    seekBar.setProgress(v);		
	}
}
