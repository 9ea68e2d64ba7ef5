/*
 * Shows tag groups as tabs along the top, but only a window of at most getiMaxTab groups at a
 * time, starting at the index kept in the global application object. The "left" and "right"
 * navigation tabs move that window by one window width and rebuild all tabs. Each group tab hosts
 * a tabcontent activity through a LocalActivityManager. Selecting a group tab restarts a
 * background polling thread for that tab's controls, whose results come back through a Handler and
 * are written into the controls. Polling stops on pause, stop and destroy, and the selected tab
 * tag saved on pause is restored on start and resume.
 */
package de.dalmeren.hmidroid;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import de.dalmeren.hmidroid.com.clsPollTab;
import de.dalmeren.hmidroid.ui.UITYPE;

import java.util.ArrayList;

/**
 * Class show and create all my Tabs at the top frame
 */
public class tablayoutgroup extends Activity {
	clsDatabase dbHMI;
	Context Con;
	Cursor cTab;
	static TabHost tabs;
	int iActActivity;
	/**
	 * Tag of each tab group by absolute cursor position; addTab fills only the positions of the
	 * visible window.
	 */
	String[] saTabTag;
	static clsGlobal myApp;
	String sActualTab;
	Intent intTab;
	int iCurrentTab = 0;
	Bundle tmpSavedInstanceState;
	clsPollTab clsPoll;
	ScrollView sv;
	/**
	 * True after StartPolling succeeds and false again after StopPolling; onStart starts polling
	 * only when it is false.
	 */
	boolean isPolling = false;
	ArrayList<UITYPE> alUIControls;
	int iNrOfTabs;
	int iNrStartTab;
	/**
	 * True while addTab rebuilds the tabs, so tab change events fired by the rebuild do not move
	 * the window.
	 */
	boolean bCreateTabs;
	LocalActivityManager mLocalActivityManager;
	
	
	private TabHost.OnTabChangeListener MyOnTabChangeListener
	= new TabHost.OnTabChangeListener(){

		@Override
		public void onTabChanged(String tabId) {
			boolean blinks;
			int i;
			// Every tab header is first reset to the inactive colour, then only the selected one
			// gets the active colour.
			for(i=0;i<tabs.getTabWidget().getChildCount();i++)
			{
				tabs.getTabWidget().getChildAt(i).setBackgroundColor(myApp.getiColTabHeadInActive());
			}
			Log.v("addTab - OnTabChangeListener","TabTag: " + tabs.getCurrentTabTag() );
			tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).setBackgroundColor(myApp.getiColTabHeadActive());
			blinks = tabs.getCurrentTabTag().equals("left"); 

			// Selecting "left" moves the window back by one width: with start 6 and window size 3
			// the new start is 3, and addTab rebuilds the tabs.
			if ( (!bCreateTabs) & blinks ) {
				myApp.setiNrStartTab( myApp.getiNrStartTab() - myApp.getiMaxTab() );
				Log.v("addTab - OnTabChangeListener", "Links, iNrStartTab:" 
			+ myApp.getiNrStartTab() + "; Bool CreateTabs: " + bCreateTabs );
				addTab();
			} else if ( (!bCreateTabs) & tabs.getCurrentTabTag().equals("right") ) {
				myApp.setiNrStartTab( myApp.getiNrStartTab() + myApp.getiMaxTab() );
				Log.v("addTab - OnTabChangeListener", "Rechts, iNrStartTab:" 
			+ myApp.getiNrStartTab() + "; Bool CreateTabs: " + bCreateTabs );
				addTab();
			} else 
			{
				
				// For a group tab, the current poll thread is halted before StartPolling replaces
				// it in myApp.clsPoll.
				try {
					StopPolling();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Searches the stored tags for the selected tab; slots outside the visible window
				// are null, so equals throws and the empty catch skips them.
				for(i=0;i<iNrOfTabs;i++){
			
					try
					{
						Log.v("OnTabChangeListener", "saTabTag[i]: " + saTabTag[i]+"; tabID: " + tabId);
						if ( saTabTag[i].equals(tabId) )
						{
							Log.v("OnTabChangeListener", "LfdTabNr: " + i +"; tabID: " + tabId);
							// Remembered so that onStart can resume polling for the same tab.
							iCurrentTab = i;
							StartPolling(i);
						}
					} catch ( Exception e )
					{
						;
					}
						
				}
			}
			Log.v("addTab - OnTabChangeListener", "iNrStartTab: " 
		+ myApp.getiNrStartTab());
		}};
	
		
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because onStart, onRestart and onResume pass it to new activity managers later.
        tmpSavedInstanceState = savedInstanceState;
  
        Con = this.getApplicationContext();
        
        myApp = (clsGlobal) this.getApplicationContext();
        
        iActActivity = R.layout.tablayoutgroup;
        
        dbHMI = new clsDatabase(this);
        
        cTab = dbHMI.GetTabGroup();
        iNrOfTabs = cTab.getCount();
        // The global object is told how many tab groups exist before any tab is built.
        myApp.CreateAlUIType(iNrOfTabs);
        
        Log.v( "Start Activity: ", "iNrStartTab: "+iNrStartTab);
        iNrStartTab = 0;
        // Tabs are built only when the tab-group query returned rows.
        if ( ( cTab != null ) & ( cTab.getCount() != 0 ) )
        {
	        setContentView(R.layout.tablayoutgroup);
	        tabs = (TabHost)findViewById(R.id.my_tabhost);
	        
	        tabs.setOnTabChangedListener(MyOnTabChangeListener);
	        
	        mLocalActivityManager = new LocalActivityManager(this, false);
	        // The manager gets the creation state before setup hands it to the TabHost, which
	        // needs it for tabs with Intent content.
	        mLocalActivityManager.dispatchCreate(savedInstanceState);  
	        tabs.setup(mLocalActivityManager);
	        
	        tabs.setBackgroundColor(myApp.getiColTabBack());
	        
	        addTab();
	        
	        tabs.setCurrentTabByTag(sActualTab);
        }
	        
    } // eof onCreate
            
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.v("TabLayout: ","onStart" );
		
		// The layout is rebuilt on start only when the global update flag is set.
		if (myApp.getbSysUpdate()) {
			if ((cTab != null) & (cTab.getCount() != 0) ) {
				setContentView(R.layout.tablayoutgroup);
				Log.v("TabLayout: ","1" );
				tabs = (TabHost) findViewById(R.id.my_tabhost);
				Log.v("TabLayout: ","2" );
				tabs.setOnTabChangedListener(MyOnTabChangeListener);
				Log.v("TabLayout: ","3" );
				renewLocalActivityManager();
				Log.v("TabLayout: ","4" );
				mLocalActivityManager.dispatchCreate(tmpSavedInstanceState);
				Log.v("TabLayout: ","5" );
				tabs.setup(mLocalActivityManager);
				Log.v("TabLayout: ","6" );
				tabs.setBackgroundColor(myApp.getiColTabBack());
				Log.v("TabLayout: ","7" );
				addTab();
				tabs.setCurrentTabByTag(myApp.getsActualTab());
			}
		}
		// Polling resumes for the last selected group tab unless a poll thread is already running.
		try {
			if (!isPolling) {	
					StartPolling(iCurrentTab);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}



	/**
	 * onReStart
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v("TabLayout: ","onReStart" );
		// With no tab groups at creation there is no TabHost yet.
		if (tabs != null)
			tabs.clearAllTabs();
		
		    // The old cursor is closed before the tab groups are queried again, since their number
		    // may have changed.
		    cTab.close();
		    cTab = dbHMI.GetTabGroup();
		    iNrOfTabs=cTab.getCount();		        
		    myApp.CreateAlUIType(iNrOfTabs);
			renewLocalActivityManager();
			Log.v( "Start Activity: ", "iNrStartTab: "+iNrStartTab);
			iNrStartTab = 0;
			if ((cTab != null) & (cTab.getCount() != 0)) {
			setContentView(R.layout.tablayoutgroup);
			tabs = (TabHost) findViewById(R.id.my_tabhost);
			tabs.setOnTabChangedListener(MyOnTabChangeListener);
			mLocalActivityManager.dispatchCreate(tmpSavedInstanceState);
			tabs.setup(mLocalActivityManager);
			tabs.setBackgroundColor(myApp.getiColTabBack());
			addTab();
		}
		}

	/** Ends the tab Activities of the current manager before a new one takes the tabs. */
	private void renewLocalActivityManager() {
		if (mLocalActivityManager != null)
			mLocalActivityManager.dispatchDestroy(true);
		mLocalActivityManager = new LocalActivityManager(this, false);
	}

    
    @Override
    protected void onResume() {
    	super.onResume();
    	Log.v("TabLayout: ","onResume" );
    	
		// Every resume rebuilds the TabHost with a fresh activity manager and then reselects the
		// tab tag saved in onPause.
		if ((cTab != null) & (cTab.getCount() != 0)) {
			setContentView(R.layout.tablayoutgroup);
			tabs = (TabHost) findViewById(R.id.my_tabhost);
			tabs.setOnTabChangedListener(MyOnTabChangeListener);
			renewLocalActivityManager();
			mLocalActivityManager.dispatchCreate(tmpSavedInstanceState);
			tabs.setup(mLocalActivityManager);
			tabs.setBackgroundColor(myApp.getiColTabBack());
			addTab();
			Log.v("TabLayout: ","onResume - ActTab: " +  sActualTab );
			tabs.setCurrentTabByTag(myApp.getsActualTab());
		}
	}
    
    
	@Override
	protected void onPause() {
		super.onPause();
		try{
			this.StopPolling();
			// The tag is saved only when the TabHost has children; the empty catch also covers a
			// TabHost that was never created.
			if ( tabs.getChildCount() > 0 ){
				myApp.setsActualTab( tabs.getCurrentTabTag() );
		}
		} catch ( Exception e){
		;}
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
		try {
			StopPolling();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mLocalActivityManager != null)
			mLocalActivityManager.dispatchDestroy(isFinishing());
		// Cursor and database are closed last, after polling has stopped and the hosted tab
		// activities have ended.
		cTab.close();
		dbHMI.close();
	}



	/**
	 * Creates the tabs of the currently visible window of tab groups,
	 * including the navigation tabs at the bounds.
	 */
	public void addTab ()
	{
		int iEndFor;
		String sTabTag;
		// The flag set here and the hidden TabHost keep the change events fired by setCurrentTab
		// and clearAllTabs from moving the window.
		bCreateTabs=true;
		tabs.setVisibility(View.GONE);
		tabs.setCurrentTab(0);
		 
		// Clean Tabs for Recreate <-- workaround however
		tabs.clearAllTabs();
		
		// A window size of 0 would build no group tabs, so project info is fetched first.
		if ( myApp.getiMaxTab() == 0 ) 
		{
			myApp.GetProjInfo(Con);
		}
		
		for ( int j=0 ; j < myApp.getiMaxTab(); j++ )
			tabs.getTabWidget().removeView( tabs.getTabWidget().getChildTabViewAt(j) );
		
		tabs.setup();

		try
		{
			if ( ( cTab != null ) & ( cTab.getCount() != 0 ) )
			{
				Log.v( "addTab", "cTab.getCount " + cTab.getCount() );
				// A "left" tab exists only when the window does not start at the first group.
				if ( myApp.getiNrStartTab() != 0 )
				{
					addNavTab(0);
				}
				
				// The cursor is placed at the window start; the loop below then walks forward row
				// by row.
				cTab.moveToPosition( myApp.getiNrStartTab() );
				
				// Example: with 7 groups, window size 3 and start 6, 6+3=9 exceeds 7, so only
				// group 6 is shown.
				if ( myApp.getiNrStartTab() + myApp.getiMaxTab() > iNrOfTabs )
				{
					iEndFor = iNrOfTabs;
				} else {
					iEndFor = myApp.getiNrStartTab() + myApp.getiMaxTab();
				}
				// Needed to run asynchron the string[] for clicking on the tabs
				saTabTag= new String[iNrOfTabs];
				
				for ( int i = myApp.getiNrStartTab() ; i < iEndFor ; i++ )
				{
					Log.v( "addTab", "I:" + i );
	// Define TabID - the cursor position, because we have a sliding window of all tabs which are available
					sTabTag = cTab.getString( cTab.getColumnIndex("tagGroup") );
					int iTabNr= cTab.getPosition();
					saTabTag[iTabNr] = sTabTag;
					
					// Füge neue Datenobjekte hinzu
					LinearLayout ll = new LinearLayout(Con);
					ll.setOrientation(LinearLayout.VERTICAL);
					ll.setVerticalGravity(Gravity.CENTER_HORIZONTAL);
					
					ll.setBackgroundColor(myApp.getiColTabHeadInActive());
					
					ImageView imgIcon = new ImageView(Con);
					imgIcon.setImageDrawable(Con.getResources().getDrawable(R.drawable.s7small));
					
					TextView tvTabName= new TextView(Con);
					tvTabName.setGravity(Gravity.CENTER);
					tvTabName.setText(sTabTag);
					
					// Füge Icon hinzu
					ll.addView(clsAddView.AddLine(Con,10,0));
					ll.addView(imgIcon);
					ll.addView(clsAddView.AddLine(Con,10,0));
					ll.addView(tvTabName);
					
					// Füge neuen Tab hinzu mit dynamischem Inhalt
					TabHost.TabSpec spec = tabs.newTabSpec( sTabTag );
					spec.setIndicator(ll);
					intTab=new Intent( Con, tabcontent.class );
					intTab.setPackage( sTabTag );
					intTab.putExtra("sTagGroup", sTabTag );
					// The absolute group index is passed on, so the hosted content can tell which
					// group it belongs to.
					intTab.putExtra("iTabNr", iTabNr );
					spec.setContent(  intTab  );
					
					if(spec!=null)
						tabs.addTab( spec );
					
					// The cursor is not moved past the last row.
					if ( i < ( iNrOfTabs-1 ) )
					{
						cTab.moveToNext();
					}

				}
				// A "right" tab is added while later groups remain: with 7 groups and window size
				// 3, start 3 gets one because 3 < 4, and start 6 does not.
				if ( myApp.getiNrStartTab() < ( ( cTab.getCount() - myApp.getiMaxTab() ) ) )
					addNavTab(1);
				
				// After all tabs are created, we can set the switcher to visible
				
				bCreateTabs=false;
				
				tabs.setVisibility(View.VISIBLE);
				// With a "left" tab at index 0, the first group tab sits at index 1.
				if ( myApp.getiNrStartTab() != 0 )
				{
					tabs.setCurrentTab( 1 );
				} else {
					tabs.setCurrentTab( 0 );
				}
			}
		}catch(Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Adds a navigation tab
	 * @param iSite - 0 for left, 1 for right
	 */
	public void addNavTab( int iSite )
	{
		
		String sTabTag = "";
		int iIconNr=0;
		
		
		
		switch ( iSite )
		{
			case 0:
				sTabTag= "left";
				iIconNr=R.drawable.left48;
				break;
			case 1:
				sTabTag= "right";
				iIconNr=R.drawable.right48;
				break;
		}
		
		
		LinearLayout ll = new LinearLayout( Con );
		ImageView btnNav = new ImageView(Con);
		btnNav.setImageDrawable(Con.getResources().getDrawable(iIconNr));
		
		// Navigation indicators are fixed at 48 pixels wide.
		ll.setLayoutParams(new ViewGroup.LayoutParams(48,ViewGroup.LayoutParams.FILL_PARENT));
		ll.setGravity(Gravity.CENTER);
		ll.addView(btnNav);
		
		ll.setBackgroundColor(myApp.getiColTabHeadInActive());
		
		Log.v("addNavTab","sTabTag3: " + sTabTag );
		// Füge neuen Tab hinzu mit dynamischem Inhalt
		TabHost.TabSpec spec = tabs.newTabSpec( sTabTag );
		
		spec.setIndicator(ll);

			// Unlike group tabs, a navigation tab gets its content from a factory that builds a
			// view from the tab-group cursor instead of hosting an activity.
			spec.setContent( new TabHost.TabContentFactory(){

			@Override
			public View createTabContent(String sTag)
			{
				tabcontent_old newTab = new tabcontent_old();
				return  newTab.CreateTab( Con, cTab, dbHMI);
	    		}});
			
			tabs.addTab( spec );
	}
	
	
	/**
	 * onCreateOptionsMenu
	 *
	 * @param menu - Menu-Objekt in welches die Intends gelegt werden
	 * @return booleanische Rückgabe von <i>super</i> Klasse
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		
		// The menu is built for the app version and this activity's layout id.
		clsMenu.CreateOptionsMenu( menu, myApp.getiVersion(), iActActivity );
        
        return result;
	}
    
	/**
	 * onOptionsItemSelected
	 *
	 * @param item - Menu-Punkt, welcher geklickt wurde.
	 * @return booleanische Rückgabe von <i>super</i> Klasse
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// clsMenu maps the clicked item id to the Intent of the activity to start.
		Intent intent = clsMenu.GetMenuIntent( myApp.getBaseContext(), item.getItemId() );
		startActivity(intent);
		return super.onOptionsItemSelected(item);
		
	}

	
	private void StopPolling() throws InterruptedException
	{
		Log.v("Stop Polling: ","Anfang" );
		new Throwable();
		
		// With no poll thread there is nothing to stop, and isPolling keeps its value.
		if( myApp.clsPoll != null )
		{
			// Child Thread anhalten
			myApp.clsPoll.stopPolling();
			
			// After the stop request the thread is also interrupted, so a blocking sleep or wait
			// inside it ends at once.
			myApp.clsPoll.interrupt();
			isPolling=false;
		}
	}
	

	private void StartPolling( int iTabNr ) throws InterruptedException
	{
		try
		{
		Log.v("Start Polling: ","Anfang" );
		
		// Start Thread for Communication
		myApp.clsPoll=new clsPollTab(Con, myApp.getiTabPollingTime(),myApp.getalUITYPE(iTabNr));
		myApp.clsPoll.setpollResultHandler
        (
  			new Handler()
  			{
      			public void handleMessage(Message msg) 
      			{
      				UITYPE uiEle = (UITYPE) msg.obj;
      				uiEle.SetValue();
      			}
  			}
        );
		myApp.clsPoll.start();
		isPolling=true;
		} catch ( Exception ex)
		{
			// Any failure while creating or starting the thread is swallowed, and isPolling then
			// stays false.
			;
		}
	}

}
