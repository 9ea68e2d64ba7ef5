/*
 * Builds the scrolling content of one tab. Every tag of a tag group is read from the database, and
 * its data point decides which UI control class is created by reflection. Each control's view is
 * then stacked in a vertical layout inside a ScrollView. The created controls are kept in a list
 * that getUIControls hands out, so callers can refresh their values later. getUIControls returns
 * null until CreateTab has run once.
 */
package de.dalmeren.hmidroid;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import de.dalmeren.hmidroid.ui.UITYPE;

import java.util.ArrayList;

/**
 * Creates the content of a tab for a group of tags
 */
public class tabcontentgroup {
	
	// UI control types as stored in the data point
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
	
	
	Context con;
	LayoutInflater linflater;
	clsDatabase dbHMI;
	Cursor cTabRows;
	long lTabID;
	int iActActivity;
	LinearLayout ll;
	RelativeLayout rl;
	clsAddView AddView;
	clsDevice Device;
	clsDP wDataPoint;
	clsDP rDataPoint;
	/**
	 * Filled by CreateTab in tag order and replaced by a new list on each call, so controls from
	 * an earlier build are dropped.
	 */
	ArrayList<UITYPE> alUIControls;
	clsGlobal myApp;
	
	public tabcontentgroup( clsGlobal myApp )
	{
		this.myApp = myApp;
	}
	
	enum uiType{
		TASTER,TOGGLE,SWITCH,VALUEFIELD,VAlUEINPUT,VALUESLIDERH,VALUESLIDERV 
	}
	
	/**
	 * Methods Creates Tabs of the dbHMI
	 * @param Con - Context
	 * @param sTagGroup - The name of the ControlGroup
	 * @param dbHMI - The database-connector
	 * @return ScrollView with the UI controls of the group
	 */
	public ScrollView CreateTab( Context Con, String sTagGroup, clsDatabase dbHMI) throws Exception
	{
		this.dbHMI = dbHMI;
		this.AddView = new clsAddView(); 
		View newView = null;
		alUIControls = new ArrayList<UITYPE>();
		ScrollView sv = new ScrollView(Con);
		sv.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// The vertical layout and the database query run only when lTabID is not -1; otherwise an
		// empty ScrollView is returned.
		if ( lTabID != -1 )
		{
			ll =new LinearLayout(Con);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT  ));
			
			Cursor cTag = dbHMI.GetTagByGroup( sTagGroup );
			// The cursor is closed even when building a control throws.
			try {
				linflater = ( LayoutInflater ) Con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// For an empty group the ScrollView still receives the empty vertical layout.
				if (cTag.getCount() != 0) {
						cTag.moveToFirst();		
						for( int i=0; i<cTag.getCount();i++)
						{
							linflater = ( LayoutInflater ) Con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							Log.v("addTabContent ", "i:" + i );
							int iColTagName = cTag.getColumnIndex("tagName");
							cTag.getString( iColTagName );
							int iColTagID = cTag.getColumnIndex("_id");
							long lTagID = cTag.getLong( iColTagID );
							// The device id is only written to the log.
							long iDevID = dbHMI.qGetDeviceID( lTagID );
						
							Log.v("spTagListener: Device ID", " " + iDevID );
		
							this.wDataPoint = dbHMI.qGetDP( lTagID );
							// Read and write data point are the same object, so the control reads
							// back the tag it writes to.
							this.rDataPoint = this.wDataPoint;
		   			
							Object obj = instantiateUIClass( con, this.wDataPoint, this.rDataPoint);
							if (obj instanceof UITYPE){
								((UITYPE)obj).SetVars( Con, this.wDataPoint, this.rDataPoint, i+"" );
								newView = ((UITYPE)obj).uiCreate();
								alUIControls.add((UITYPE)obj);
							}
							else{
								System.out.println(obj);
							}
							ll.addView( newView );
						
							// The loop counts with i, so the cursor must be advanced by hand to
							// reach the next tag row.
							cTag.moveToNext();
						} // eof for-next
				} // eof  if (cTag.getCount()
			} finally {
				cTag.close();
			}
			
				// The layout is attached only once, after all rows have been turned into views.
				sv.addView( ll );
		} // eof if lTabID
		

		return sv;
	} // eof addTabContent
	
	
	/**
	 * instantiateUIClass
	 *
	 * Creates the UI control that matches the UI type of the data point.
	 *
	 * @return	instance of the UI control class
	 * @throws Exception
	 */
	public static Object instantiateUIClass( Context con, clsDP wDataPoint, clsDP rDataPoint  ) throws Exception
	{
		// Klassen Variablen
		String sClassName = "de.dalmeren.hmidroid.ui.clsUITaster";
		// Starts with the push-button class, so UI type codes outside 1 to 10 still produce a
		// push-button control.
		Class cls = Class.forName(sClassName);
		Log.v("Instatiate Class","UIType:" + wDataPoint.getiUIType() );
		// The data point's UI type selects the class; for example, type 7 (VALUESLIDERH) loads
		// clsUIValueSliderH.
		switch ( wDataPoint.getiUIType() ){
		case TASTER:
			cls = Class.forName( "de.dalmeren.hmidroid.ui.clsUITaster" );
			break;
		case TOGGLE:
			cls = Class.forName( "de.dalmeren.hmidroid.ui.clsUIToggle" );
			break;
		case SWITCH:
			cls = Class.forName( "de.dalmeren.hmidroid.ui.clsUISwitch" );
			break;
		case VALUEDISPLAY:
			cls = Class.forName( "de.dalmeren.hmidroid.ui.clsUIValueDisplay" );
			break;
		case VALUEINPUT:
			cls = Class.forName( "de.dalmeren.hmidroid.ui.clsUIValueInput" );
			break;
		case VALUESLIDERV:
			cls = Class.forName( "de.dalmeren.hmidroid.ui.clsUIValueSliderV" );
			break;
		case VALUESLIDERH:
			cls = Class.forName( "de.dalmeren.hmidroid.ui.clsUIValueSliderH" );
			break;
		case BINSLIDER:
			cls = Class.forName( "de.dalmeren.hmidroid.ui.clsUIBinSlider" );
			break;
		case MSTASTER:
			cls = Class.forName( "de.dalmeren.hmidroid.ui.clsUIMultistate" );
			break;
		case MSVALUE:
			cls = Class.forName( "de.dalmeren.hmidroid.ui.clsUIMSValueDisplay" );
			break;
		}
		
		
		
		if ( cls == null )
		{
			throw new Exception( "Error: Unable to access class '" + sClassName +"'." );
		}
		
		// newInstance needs a public no-argument constructor; CreateTab supplies the context and
		// data points afterwards through SetVars.
		Object obj = cls.newInstance();
		
		if ( obj == null )
		{
			throw new Exception( "Error: Unable to create instance of class '" + sClassName +"'." );
		}
		
		return obj;
	}
	
	public ArrayList<UITYPE> getUIControls()
	{
		return alUIControls;
	}
	
}
