package de.dalmeren.hmidroid;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import de.dalmeren.hmidroid.com.clsPollTab;
import de.dalmeren.hmidroid.ui.UITYPE;

import java.util.ArrayList;

/**
 * Scroll view that creates one UI control per tag of the given tag group and stacks the controls
 * vertically in ll.
 */
public class svTabCont extends ScrollView {

	//Types of Controlls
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
	
	clsDatabase dbHMI;
	LinearLayout ll;

	Context con;
	Cursor cTabRows;
	
	clsGlobal myApp;
	LayoutInflater linflater;
	RelativeLayout rl;
	
	
	
	clsAddView AddView;
	clsDevice Device;
	String sTagGroup;
	
	//Activity ID
	int iActActivity;
	
	//Tab ID in Database
	long lTabID;
	
	ArrayList<UITYPE> alUIControls;
	
	//Read and write DataPoints
	clsDP wDataPoint;
	clsDP rDataPoint;
	
	//Instance of Polling Thread
	clsPollTab clsPoll;
	
	public svTabCont(Context context, String sTagGroup){
		
		super(context);

		con = context;
		this.sTagGroup = sTagGroup;

		//Get instance of the database
		dbHMI = new clsDatabase(con);

		//Create new instance of clsAddView
		AddView = new clsAddView();
		
		//View created for each tag
		View newView = null;

		alUIControls = new ArrayList<UITYPE>();
		
		this.setLayoutParams(new FrameLayout.LayoutParams
		        (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		//Create new Layout und fill according to tab
		ll = new LinearLayout(con);
		ll.setOrientation(LinearLayout.VERTICAL);
	
		ll.setLayoutParams(new FrameLayout.LayoutParams
		        (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		
		//get Tags according to taggroup
		Cursor cTag = dbHMI.GetTagByGroup(sTagGroup);	
		// With no tags in the group, the constructor returns with ll still empty.
		if (cTag.getCount() == 0)
		{
			cTag.close();
			return;						
		}else{
			cTag.moveToFirst();
		}

		//get name and ID of device according to Tag name
		int iColTagName;
		for (int i = 0; i < cTag.getCount(); i++ )
		{
			Log.v("addTabContent ", "i:" + i );
			//get TagName and TagID
			iColTagName = cTag.getColumnIndex("tagName"); 
			cTag.getString(iColTagName);

			//get deviceID according to tagID
			long iTagID = cTag.getLong(cTag.getColumnIndex("_id") );
			long iDevID = dbHMI.qGetDeviceID(iTagID); 

			Log.v("spTagListener: Device ID"," " + iDevID);
			
			//Get DataPoint data
			wDataPoint = dbHMI.qGetDP(iTagID);
			// Read and write data point are the same object, so a change through one is seen
			// through the other.
			rDataPoint = wDataPoint;
			
	        //Instantiate class according to Tabs UI Type
			Object obj = new Object();
			try {
				obj = instantiateUIClass(con,wDataPoint,rDataPoint);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//Create view in instantiated calss
			if (obj instanceof UITYPE) {
				
				((UITYPE)obj).SetVars(con,wDataPoint,rDataPoint,i + "");
				newView = ((UITYPE)obj).uiCreate();
				alUIControls.add((UITYPE)obj);

				//Add created view to layout
				ll.addView(newView);
			
				} else {
				    System.out.println(obj);
			}	
			
			// The loop count comes from getCount, and the cursor advances exactly once per pass.
			cTag.moveToNext();
			
		}
		cTag.close();
		
	}

	//Create new an on the fly clsUITYP UITYPE.
    public static Object instantiateUIClass( Context con,clsDP wDataPoint,clsDP rDataPoint ) throws Exception {
    	
    	// Used when the UI type matches no case below.
    	String sClassName = "de.dalmeren.hmidroid.ui.clsUITaster";
    	
    	Class c = Class.forName(sClassName);
    	
    	Log.v("Instatiate Class", "UIType:" + wDataPoint.getiUIType() );
    	
    	// choose the class according to the UI type
		switch(wDataPoint.getiUIType())
		{
			case  TASTER: 		    c = Class.forName("de.dalmeren.hmidroid.ui.clsUITaster");
			break;
			case  TOGGLE:  		c = Class.forName("de.dalmeren.hmidroid.ui.clsUIToggle");
			break;
			case  SWITCH:  		c = Class.forName("de.dalmeren.hmidroid.ui.clsUISwitch");
			break;
			case  VALUEDISPLAY:	c = Class.forName("de.dalmeren.hmidroid.ui.clsUIValueDisplay");
			break;
			case  VALUEINPUT:  	c = Class.forName("de.dalmeren.hmidroid.ui.clsUIValueInput");
			break;
			case  VALUESLIDERV: c = Class.forName("de.dalmeren.hmidroid.ui.clsUIValueSliderV");
			break;
			case  VALUESLIDERH: c = Class.forName("de.dalmeren.hmidroid.ui.clsUIValueSliderH");
			break;
			case  BINSLIDER:    c = Class.forName("de.dalmeren.hmidroid.ui.clsUIBinSlider");
			break;
			case MSTASTER:      c = Class.forName("de.dalmeren.hmidroid.ui.clsUIMultistate");
			break;
			case MSVALUE:      c = Class.forName("de.dalmeren.hmidroid.ui.clsUIMSValueDisplay");
			break;
		}

        if (c == null)
           throw new Exception("Error: Unable to access class '" + sClassName + "'.");

        // Each control class needs an accessible no-argument constructor. Failures propagate to
        // the caller, which prints them, and that tag gets no new control.
        Object o = c.newInstance();
        if (o == null)
           throw new Exception("Error: Unable to create instance of class '" + sClassName + "'.");

        return o;
     }
	
}
