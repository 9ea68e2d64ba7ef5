/*
 * Builds a settings screen entirely in code: a scroll view wraps one vertical layout (ll) that
 * holds a global tab panel (maximum tab count, polling interval, three tab colours), a device
 * section with a spinner and buttons, and, for the selected device, a data point section. Spinner
 * listeners copy the current selection into lDevID, lTagID, lTabID and sDevName, and the button
 * handlers pass these as intent extras to the editor activities adddevice, adddatapoint and
 * tabconfig. Settings are written both to the database through dbHMI and to the shared clsGlobal
 * application object. The options menu offers database restore, export and import, plus an info
 * dialog.
 */
package de.dalmeren.hmidroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.dalmeren.android.AndroidExplorer;
import de.dalmeren.android.ColorDialog;
import de.dalmeren.android.clsFileDialog;

/**
 * Activity that owns the whole configuration UI; its inner listener classes share the activity's
 * fields instead of passing state around, so a selection made in one spinner is what the next
 * button click acts on.
 */
public class configuration extends Activity {
	
	/**
	 * Set to this only at the end of onCreate; menu handlers and dialog callbacks use it as their
	 * Context, and they only run after onCreate has returned.
	 */
	Context mainC;
	
	/**
	 * Root container for every section. Code looks up the data point container here by id 20 and
	 * the colour buttons by their string tags, so those views must stay descendants of ll.
	 */
	LinearLayout ll;
	ListView lstTab;
	ListView lstTag;
	
	Button btnDevNew;
	Button btnDevCopy;
	Button btnDevEdit;
	Button btnDevDelete;
	
	Button btnTagNew;
	Button btnTagCopy;
	Button btnTagEdit;
	Button btnTagDelete;
	
	Button btnTabNew;
	Button btnTabCopy;
	Button btnTabEdit;
	Button btnTabDelete;
	Button btnTabConfig;
	Button btnColorPick;
	
	/**
	 * Created lazily wherever it might still be null, and replaced with a fresh instance after a
	 * restore; every query in this class goes through whichever instance is current.
	 */
	clsDatabase dbHMI;
	clsDevice Device;
	clsDP DataPoint;
	
	Spinner spDevice;
	Spinner spTag;
	Spinner spTab;
	Spinner spMaxTab;
	Spinner spPollIntervall;
	
	Intent intDev;
	Intent intDP;
	Intent intTabConfig;
	Intent intAndExpl;
	
	/**
	 * Menu item ids compared in onOptionsItemSelected; Menu.FIRST is 1, so INFO_ID is 4 and cannot
	 * collide with the three database ids 1 to 3.
	 */
	public static final int RESTORE_DB = 1;
	public static final int EXPORT_DB = 2;
	public static final int IMPORT_DB = 3;
	public static final int INFO_ID = Menu.FIRST + 3;
	
	int id;
	/**
	 * Entries "0" to "10", where each entry's position equals its numeric value; this lets
	 * setSelection(myApp.getiMaxTab()) pick the right entry directly, e.g. a maximum of 4 selects
	 * position 4, which shows "4". A stored value outside 0 to 10 has no matching position.
	 */
	String[] aNrTabs = {"0","1","2","3","4","5","6","7","8","9","10"};
	/**
	 * 0 means no device is selected: Edit and Copy then do nothing, and spDeviceListener removes
	 * the data point section.
	 */
	long lDevID = 0;
	String sDevName = "";
	long lTagID = 0;
	long lTabID = 0;
	/**
	 * Armed only by the touch listeners. The item-selected handlers persist a value only while the
	 * matching flag is set, so the selection that onItemSelected reports for the programmatic
	 * setSelection during setup is not written back to the database; each save clears its flag
	 * again.
	 */
	boolean bMaxTabClick = false;
	boolean bPollTimeClick = false;
	
	int REQUEST_SAVE;
	int REQUEST_LOAD;
	
	/**
	 * Application object shared with other activities; the cast in onCreate requires the
	 * manifest's application class to be clsGlobal, otherwise it throws ClassCastException.
	 */
	clsGlobal myApp;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        myApp = (clsGlobal) getApplicationContext();
        // Sets the global update flag through clsGlobal; onRestart sets it again whenever the user
        // comes back to this screen.
        myApp.setbSysUpdate(true);
        
        // Layout vorbereiten
        ScrollView sv = new ScrollView(this);
        
        ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        
        TextView tvHeadline = new TextView(this);
		tvHeadline.setText(R.string.configuration_headline_tv);
		ll.addView(tvHeadline);
		
		// Leerzeile mit Trennlinie
		ll.addView(clsAddView.AddLine(this, 10, 0));
		ll.addView(clsAddView.AddLine(this, 2, R.color.gray));
        
        // AddTabConfig runs while dbHMI is still null, so it opens the database connection that
        // the rest of onCreate uses.
        AddTabConfig(ll);
        // Creates spDevice and the device buttons; it must run before the adapter block below,
        // which uses spDevice.
        AddDeviceSelection(ll);
        
        // Verbindung herstellen
        Log.v("configuration: ", "Vor init Class DB");
        // Normally already set by AddTabConfig; this guard only opens a connection if it is still
        // missing.
        if (dbHMI == null)
        	dbHMI = new clsDatabase(this);
        Log.v("configuration: ", "Nach init Class DB");
        // Any exception from the query or adapter setup is swallowed, leaving the device spinner
        // empty with no message.
        try{
        	// Device Spinner füllen
        	SimpleCursorAdapter spAdapter = dbHMI.qGetDeviceAdapter(this);
        	Log.v("configuration: ", "Nach SimpleCursor");
        	spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	spDevice.setAdapter(spAdapter);
        	// Once the spinner is laid out, Android reports the initial selection to this
        	// listener, so the data point section for the first device appears without any user
        	// input.
        	spDevice.setOnItemSelectedListener(new spDeviceListener());
        	
        }catch(Exception e){
        }
        sv.addView(ll);
        setContentView(sv);
        
        // The intents are built once and reused for every launch. putExtra overwrites values under
        // the same key, but keys that a later click does not set keep their earlier values.
        intDev = new Intent(this,adddevice.class);
        intDP = new Intent(this, adddatapoint.class);
        intTabConfig = new Intent(this, tabconfig.class);
        intAndExpl = new Intent(this, AndroidExplorer.class);
        
        mainC = this;
    }
    
    /*
     * Start Ereignis
     *
     */
    
    @Override
    protected void onStart(){
    	super.onStart();
    }
    
    /*
     * Restart Ereignis - kommt wir von anderer Activity zurückgehen
     *
     */
    
    @Override
    protected void onRestart(){    	
    	// Runs when returning from one of the editor activities. It reloads the device list so
    	// added, copied or deleted devices show up, then reselects the previously chosen device.
    	super.onRestart();
    	Log.v("onRestart configuration: ", "Anfang");
        if (this.dbHMI == null)
			dbHMI = new clsDatabase(this);
        
        // Bei Rückkehr von einer anderen Activity, muss die gesamte Konfiguration neu gezeichnet werden
        myApp.setbSysUpdate(true);
        
    	try{
        	// Device Spinner füllen
        	SimpleCursorAdapter spAdapterDev = dbHMI.qGetDeviceAdapter(this);
        	Log.v("onResume configuration: ", "Nach SimpleCursor");
        	// Replacing the adapter resets the spinner to its first row, so the next lines set the
        	// dropdown layout and restore the old selection.
        	spDevice.setAdapter(spAdapterDev);     	
        	spAdapterDev.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	// clsAddView.iItemPos supplies the position for lDevID; the resulting selection change
        	// fires spDeviceListener, which rebuilds the data point section for that device.
        	spDevice.setSelection(clsAddView.iItemPos(spDevice, this.lDevID));
        	
        }catch(Exception e){
        }
    }

    @Override
    protected void onResume(){
    	super.onResume();
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    }
    
    
    /**
     * Adds four items: the three database actions with order 0 and the info item with order 1, so
     * info sorts after them.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean result = super.onCreateOptionsMenu(menu);
    	menu.add(0, RESTORE_DB, 0, R.string.mnuRestoreDB);
		menu.add(0, EXPORT_DB, 0, R.string.mnuExportDB);
		menu.add(0, IMPORT_DB, 0, R.string.mnuImportDB);
		menu.add(0, INFO_ID, 1, R.string.mnuInfo);
    	return result;
    }
    
    
    /* 
     * Action bei Selektion von Menüpunkten
     */
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;
    	
    	// Menu ids map directly to the helper methods; ids not handled here go to the base class,
    	// whose return value is passed back.
    	switch (item.getItemId()) {
    	case RESTORE_DB:
    		RestoreDB(mainC);
    		break;
    	case EXPORT_DB:
    		ExportDB(mainC);
    		break;
    	case IMPORT_DB:
    		ImportDB(mainC);
    		break;
    	case INFO_ID:
    		DisplayInfoAlert(mainC);
    		break;
    	default:
    		result = super.onOptionsItemSelected(item);
    		break;
    	}
   	
    	return result;
    }
    
    
    /*
     * Liste mit allen Geräten wird angezeigt
     */
    
    
    void AddDeviceSelection(LinearLayout ll){
    	// Builds the device label, a row of four buttons and an empty spinner, and appends them to
    	// ll between divider lines. The caller fills the spinner's adapter afterwards.
    	TextView tvDevice = new TextView(this);
		tvDevice.setText(R.string.adddatapoint_device_et);
		spDevice = new Spinner(this);
		
		TableLayout tlDevBtn = new TableLayout(this);
		// Making all four columns stretchable lets the four buttons in the single row share the
		// full width.
		tlDevBtn.setColumnStretchable(0, true);
		tlDevBtn.setColumnStretchable(1, true);
		tlDevBtn.setColumnStretchable(2, true);
		tlDevBtn.setColumnStretchable(3, true);
		
		TableRow trDevBtn = new TableRow(this);
		
		btnDevNew = new Button(this);
        btnDevNew.setText(R.string.dialog_new);
        btnDevNew.setOnClickListener(new NewDevice());
        
        btnDevDelete = new Button(this);
        btnDevDelete.setText(R.string.dialog_delete);
        btnDevDelete.setOnClickListener(new DeleteDevice());
        
        btnDevEdit = new Button(this);
        btnDevEdit.setText(R.string.dialog_edit);
        btnDevEdit.setOnClickListener(new EditDevice());
        
        btnDevCopy = new Button(this);
        btnDevCopy.setText(R.string.dialog_copy);
        btnDevCopy.setOnClickListener(new CopyDevice());
        
        trDevBtn.addView(btnDevNew);
        trDevBtn.addView(btnDevDelete);
        trDevBtn.addView(btnDevEdit);
        trDevBtn.addView(btnDevCopy);
        
        tlDevBtn.addView(trDevBtn);
        
        // Leerzeile mit Trennlinie
        ll.addView(clsAddView.AddLine(this, 10, 0));
        ll.addView(clsAddView.AddLine(this, 2, R.color.gray));
        
        // Leerzeile
        ll.addView(clsAddView.AddLine(this, 10, 0));
    	ll.addView(tvDevice);
        ll.addView(clsAddView.AddLine(this, 10, 0));    
        ll.addView(tlDevBtn);
        ll.addView(spDevice);
        
        // Leerzeile mit Trennlinie
        ll.addView(clsAddView.AddLine(this, 10, 0));
        ll.addView(clsAddView.AddLine(this, 2, R.color.gray));    
    }
    
    /*
     * für die Auswahl der verschiedenen Tags eines Devices ("Datenpunkte")
     */
    
    
	void AddTagSelection(LinearLayout ll,long lDevID){
		// Called on each device selection. Any previous data point container (id 20) is removed
		// first, so only one exists at a time. The new one is appended at the end of ll, which
		// places it below the device section.
		Log.v("AddTagSelection - configuration : ", "lDevID: " + lDevID );
		
		// Wenn Container schon vorhanden ist, wird er vorher gelöscht
		View myView = ll.findViewById(20);
		if (myView != null){
			ll.removeView(myView);
		}
	
		LinearLayout ill = new LinearLayout(this);
		ill.setOrientation(LinearLayout.VERTICAL);
		ill.setId(20); // Eindeutige ID setzen damit bei "removeView" das richtige Objekt gelöscht wird
		ill.setBackgroundResource(R.color.lightgray);
		
		TextView tvTag = new TextView(this);
		tvTag.setText(R.string.configuration_datapoints_tv);
		
		// Loads the data points for the given device id; the caller supplies the item layout for
		// the spinner rows.
		SimpleCursorAdapter spAdapter = dbHMI.qGetTagAdapter(this, lDevID, android.R.layout.simple_spinner_item);
		try{
			// Tag Spinner füllen
	    	spTag = new Spinner(this);
	    	spTag.setAdapter(spAdapter);     	
	    	spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	spTag.setOnItemSelectedListener(new spTagListener());
	    	
	    	TableLayout tlTagBtn = new TableLayout(this);
			tlTagBtn.setColumnStretchable(0, true);
			tlTagBtn.setColumnStretchable(1, true);
			tlTagBtn.setColumnStretchable(2, true);
			tlTagBtn.setColumnStretchable(3, true);
			
			TableRow trTagBtn = new TableRow(this);
			
			// Buttons hinzufügen
	    	btnTagNew = new Button(this);
	        btnTagNew.setText(R.string.dialog_new);
	        btnTagNew.setOnClickListener(new NewTag());
	        
	        btnTagDelete = new Button(this);
	        btnTagDelete.setText(R.string.dialog_delete);
	        btnTagDelete.setOnClickListener(new DeleteTag());
	        
	        btnTagEdit = new Button(this);
	        btnTagEdit.setText(R.string.dialog_edit);
	        btnTagEdit.setOnClickListener(new EditTag());
	        
	        btnTagCopy = new Button(this);
	        btnTagCopy.setText(R.string.dialog_copy);
	        btnTagCopy.setOnClickListener(new CopyTag());
	        
	        trTagBtn.addView(btnTagNew);
	        trTagBtn.addView(btnTagDelete);
	        trTagBtn.addView(btnTagEdit);
	        trTagBtn.addView(btnTagCopy);
	        
	        tlTagBtn.addView(trTagBtn);
            
	        // Leerzeile
	        ill.addView(clsAddView.AddLine(this, 10, 0));
	        ill.addView(tvTag);
	        ill.addView(clsAddView.AddLine(this, 10, 0));    
	        ill.addView(tlTagBtn);
	        ill.addView(spTag);
	        
        	// The container is attached only when every step above succeeded; on an exception the
        	// message is logged and no data point section is shown.
        	ll.addView(ill);
		}catch(Exception e){
			Log.v("Fehler AddTagSelection: ", e.getMessage());
		}
    }
    
    
	/*
	 * Einstellungen für die Screens incl. Auswahl des Device und der entsprechenden Datenpunkte
	 */
    
	
	void AddTabSelection(LinearLayout ll){
		
		// Builds a tab section with id 21: the maximum tab spinner, the tab spinner with its four
		// buttons, and the labels. In this class it is called from the restore rebuild.
		if (this.dbHMI == null)
			dbHMI = new clsDatabase(this);
		
		Log.v("AddTabSelection - configuration : ", "lTabID: " + lTabID );
	
		LinearLayout ill = new LinearLayout(this);
		ill.setOrientation(LinearLayout.VERTICAL);
		ill.setId(21); // Eindeutige ID setzen damit bei "removeView" das richtige Objekt gelöscht wird
		ill.setBackgroundResource(R.color.lightgray);
		
		TextView tvTab = new TextView(this);
		tvTab.setText(R.string.configuration_tab_tv);
		
		SimpleCursorAdapter spAdapter = dbHMI.qGetTabAdapter(this);
		try{
			// Tab Spinner füllen
	    	Log.v("Tabconfig", "spAdapter.count" + spAdapter.getCount());
	    	spTab = new Spinner(this);
	    	spTab.setAdapter(spAdapter);     	
	    	spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	spTab.setOnItemSelectedListener(new spTabListener());
	    	
	    	// Spinner für maximale Anzahl der Tabs
	    	ArrayAdapter<String> adNrTabs = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.aNrTabs);
	    	spMaxTab = new Spinner(this);
	    	spMaxTab.setAdapter(adNrTabs);     	
	    	adNrTabs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	spMaxTab.setOnItemSelectedListener(new spMaxTabListener());
	    	// Uses the stored maximum tab count directly as a spinner position, relying on aNrTabs
	    	// index equalling its value.
	    	spMaxTab.setSelection(myApp.getiMaxTab());
	    	
	    	// Ueberschrift fuer maximale Tabanzahl
	    	TextView tvMaxTab = new TextView(this);
	    	tvMaxTab.setText(R.string.tabconfig_tab_maxtab_tv);
	    	
	    	// Button Leiste fuer Tab Einstellungen
	    	TableLayout tlTabBtn = new TableLayout(this);
			tlTabBtn.setColumnStretchable(0, true);
			tlTabBtn.setColumnStretchable(1, true);
			tlTabBtn.setColumnStretchable(2, true);
			tlTabBtn.setColumnStretchable(3, true);
			
			TableRow trTabBtn = new TableRow(this);
			
			// Buttons hinzufügen
			btnTabNew = new Button(this);
	        btnTabNew.setText(R.string.dialog_new);
	        btnTabNew.setOnClickListener(new NewTab());
	        
	        btnTabDelete = new Button(this);
	        btnTabDelete.setText(R.string.dialog_delete);
	        btnTabDelete.setOnClickListener(new DeleteTab());
	        
	        btnTabEdit = new Button(this);
	        btnTabEdit.setText(R.string.dialog_edit);
	        btnTabEdit.setOnClickListener(new EditTab());
	        
	        btnTabCopy = new Button(this);
	        btnTabCopy.setText(R.string.dialog_copy);
	        btnTabCopy.setOnClickListener(new CopyTab());
	        
	        trTabBtn.addView(btnTabNew);
	        trTabBtn.addView(btnTabDelete);
	        trTabBtn.addView(btnTabEdit);
	        trTabBtn.addView(btnTabCopy);
	        
	        tlTabBtn.addView(trTabBtn);
            
	        // Leerzeile
	        ill.addView(clsAddView.AddLine(this, 10, 0));
	        ill.addView(tvMaxTab);
	        ill.addView(clsAddView.AddLine(this, 10, 0));
	        ill.addView(spMaxTab);
	        ill.addView(clsAddView.AddLine(this, 10, 0));
	        ill.addView(tvTab);
	        ill.addView(clsAddView.AddLine(this, 10, 0));    
	        ill.addView(tlTabBtn);
	        ill.addView(spTab);
	        
        	ll.addView(ill);
		}catch(Exception e){
			Log.v("Fehler AddTabSelection: ", e.getMessage());
		}
    }
	
	/**
	 * Builds the global tab settings panel (id 21): maximum tab spinner, polling interval spinner
	 * and three colour buttons. Initial selections and colours come from myApp, and the touch
	 * listeners arm the save flags so that only user changes are persisted.
	 */
	void AddTabConfig(LinearLayout ll){
		
		if (this.dbHMI == null)
			dbHMI = new clsDatabase(this);
		
		Log.v("AddTabSelection - configuration : ", "lTabID: " + lTabID );
	
		LinearLayout ill = new LinearLayout(this);
		ill.setOrientation(LinearLayout.VERTICAL);
		ill.setId(21); // Eindeutige ID setzen damit bei "removeView" das richtige Objekt gelöscht wird
		ill.setBackgroundResource(R.color.lightgray);
		
		TextView tvTab = new TextView(this);
		tvTab.setText(R.string.configuration_tab_tv);
		
		SimpleCursorAdapter spAdapter = dbHMI.qGetTabAdapter(this);
		try{
			// Tab Spinner füllen
	    	Log.v("Tabconfig", "spAdapter.count" + spAdapter.getCount());
	    	spTab = new Spinner(this);
	    	spTab.setAdapter(spAdapter);     	
	    	spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	spTab.setOnItemSelectedListener(new spTabListener());
	    	
	    	// Ueberschrift fuer maximale Tabanzahl
	    	TextView tvMaxTab = new TextView(this);
	    	tvMaxTab.setText(R.string.tabconfig_tab_maxtab_tv);
	    	
	    	// Spinner für maximale Anzahl der Tabs
	    	ArrayAdapter<String> adNrTabs = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.aNrTabs);
	    	spMaxTab = new Spinner(this);
	    	spMaxTab.setAdapter(adNrTabs);     	
	    	adNrTabs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	spMaxTab.setOnItemSelectedListener(new spMaxTabListener());
	    	// The touch listener sets bMaxTabClick before the user picks an item, which is what
	    	// allows spMaxTabListener to save the choice.
	    	spMaxTab.setOnTouchListener(new spMaxTabClickListener());
	    	spMaxTab.setSelection(myApp.getiMaxTab());
	    	
	    	// Ueberschrift fuer Polling Intervall
	    	TextView tvPollIntervall = new TextView(this);
	    	tvPollIntervall.setText(R.string.PollIntervall);
	    	
	    	// Spinner für Polling Intervall
	    	spPollIntervall = new Spinner(this);
	    	// Each entry of R.array.PollIntervall must be an integer, optionally followed by "ms".
	    	// The parse below strips "ms", so an entry like 250ms gives 250; any other text
	    	// throws, and the catch then drops the whole panel.
	    	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.PollIntervall, android.R.layout.simple_spinner_item);
	    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	spPollIntervall.setAdapter(adapter);
	    	spPollIntervall.setOnItemSelectedListener(new spPollTimeListener());
	    	spPollIntervall.setOnTouchListener(new spPollTimeClickListener());
	    	
	    	// Auswahl des Polling Intervalls
	    	int iPosition = 0;
	    	// Looks for the entry equal to the stored polling time. If several entries match, the
	    	// last one wins; if none matches, position 0 is used.
	    	for (int i = 0; i < adapter.getCount(); i++)
	    		if (Integer.parseInt(adapter.getItem(i).toString().replace("ms", "")) == myApp.getiTabPollingTime()){
	    			iPosition = i;
	    		}
	    	
	    	spPollIntervall.setSelection(iPosition);
	    	
	    	// Ueberschrift fuer Farbkonfiguration der Tabs
	    	TextView tvColorConf = new TextView(this);
	    	tvColorConf.setText(R.string.tabconfig_headline_tv);
	    	
	    	// Button Leiste für die KopfFarben
	    	TableLayout tlTabHeadColor = new TableLayout(this);
			tlTabHeadColor.setColumnStretchable(0, true);
			tlTabHeadColor.setColumnStretchable(1, true);
			
			// Buttons für die Auswahl der Kopffarben
			TableRow trTabHeadColor = new TableRow(this);
			
			Button btnTabHeadColor = new Button(this);
			btnTabHeadColor.setText(R.string.tabconfig_activeheadcolor_tv);
			// The tag string serves two purposes: ColorPick uses it to choose which colour to
			// edit, and the ColorChanged callbacks use it to find this button again through
			// ll.findViewWithTag.
			btnTabHeadColor.setTag("btnHeadActive");
			btnTabHeadColor.setOnClickListener(new ColorPick());
			btnTabHeadColor.setTextColor(Color.WHITE);
			
			// A MULTIPLY filter tints the default button background with the stored colour, so the
			// button itself previews the current setting.
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(myApp.getiColTabHeadActive(), android.graphics.PorterDuff.Mode.MULTIPLY);
			btnTabHeadColor.getBackground().setColorFilter(colorFilter);
			
			trTabHeadColor.addView(btnTabHeadColor);
			
			Button btnIATabHeadColor = new Button(this);
			btnIATabHeadColor.setText(R.string.tabconfig_inactiveheadcolor_tv);
			btnIATabHeadColor.setTag("btnHeadInActive");
			btnIATabHeadColor.setOnClickListener(new ColorPick());
			btnIATabHeadColor.setTextColor(Color.WHITE);
			
			PorterDuffColorFilter colorFilter1 = new PorterDuffColorFilter(myApp.getiColTabHeadInActive(), android.graphics.PorterDuff.Mode.MULTIPLY);
			btnIATabHeadColor.getBackground().setColorFilter(colorFilter1);
			
			trTabHeadColor.addView(btnIATabHeadColor);
			
			tlTabHeadColor.addView(trTabHeadColor);
			
			// Button für die Background Farbe
			Button btnTabBackgroundColor = new Button(this);
			btnTabBackgroundColor.setText(R.string.tabconfig_background_tv);
			btnTabBackgroundColor.setTag("btnBackground");
			btnTabBackgroundColor.setOnClickListener(new ColorPick());
			btnTabBackgroundColor.setTextColor(Color.WHITE);
			
			PorterDuffColorFilter colorFilter2 = new PorterDuffColorFilter(myApp.getiColTabBack(), android.graphics.PorterDuff.Mode.MULTIPLY);
			btnTabBackgroundColor.getBackground().setColorFilter(colorFilter2);
	    	
	        // Order on screen: max tab label and spinner, polling label and spinner, colour
	        // headline, the two header colour buttons side by side, then the background button.
	        ill.addView(clsAddView.AddLine(this, 10, 0));
	        ill.addView(tvMaxTab);
	        ill.addView(clsAddView.AddLine(this, 10, 0));
	        ill.addView(spMaxTab);
	        ill.addView(clsAddView.AddLine(this, 10, 0));
	        ill.addView(tvPollIntervall);
	        ill.addView(spPollIntervall);
	        
	        ill.addView(tvColorConf);
	        ill.addView(tlTabHeadColor);
	        ill.addView(clsAddView.AddLine(this, 10, 0));
	        ill.addView(btnTabBackgroundColor);
	        ill.addView(clsAddView.AddLine(this, 10, 0));	        

        	ll.addView(ill);
		}catch(Exception e){
			Log.v("Fehler AddTabSelection: ", e.getMessage());
		}
    }
        
    /*
     * ColorPick
     * 
     * ruft den Colordialog auf und kommuniziert mit der select Funktion
     */
    
    class ColorPick implements View.OnClickListener {
		/**
		 * Opens a ColorDialog seeded with the current colour for the clicked button and hands it
		 * the matching callback class. Any tag other than the two header tags falls into the
		 * background branch.
		 */
		public void onClick(View v) {
			try{
				String sTag = (String) v.getTag();
				Log.v("Call ColorPicker", "v.getTag: " + sTag);
				ColorDialog dialog;
				
				if (sTag.equals("btnHeadActive"))
					dialog = new ColorDialog(v.getContext(),false,v,myApp.getiColTabHeadActive(),new ColorChangedHeadActive(),R.drawable.wheel);
				else
					if (sTag.equals("btnHeadInActive"))
						dialog = new ColorDialog(v.getContext(),false,v,myApp.getiColTabHeadInActive(),new ColorChangedHeadInActive(),R.drawable.wheel);
					else
						dialog = new ColorDialog(v.getContext(),false,v,myApp.getiColTabBack(),new ColorChangedBackground(),R.drawable.wheel);
					
				dialog.show();			
			}catch(Exception e){
				// Exceptions, for example a view without a String tag, are reported as a message
				// showing the exception text.
				clsDisplayMessage.DisplayMessage(v.getContext(), "" + e.getMessage());
			}
		}
	}
    
    /*
     * ColorChangedHeadActive
     * 
     * 
     */
    
    class ColorChangedHeadActive implements ColorDialog.OnClickListener{
    	
    	ColorChangedHeadActive(){ };
    	
	/**
	 * Called with the chosen colour. It tints the active header button, saves the colour with
	 * qSaveTabHeadColor(true, …), shows the value and then calls GetProjInfo on the application
	 * object; the sibling callback passes false for the inactive header.
	 */
	public void onClick(Object tag, int color) {
		Log.v("ColorChangedHead", "Color: " + color);
		PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
		// The button lives inside the panel that was added to ll, so a tag search from ll finds
		// it.
		Button btn = (Button)ll.findViewWithTag("btnHeadActive");
		btn.getBackground().setColorFilter(colorFilter);
		dbHMI.qSaveTabHeadColor(true,color);
		// The colour is shown as a signed int; for example opaque white, 0xFFFFFFFF, displays as
		// -1.
		clsDisplayMessage.DisplayMessage(mainC, "" + color);
		myApp.GetProjInfo(getApplicationContext());
	}
 };
 
 /*
  * ColorChangedHeadInActive
  * 
  * 
  */
 
 class ColorChangedHeadInActive implements ColorDialog.OnClickListener{
	 
	 ColorChangedHeadInActive(){ };
 	
	/**
	 * Same sequence as the active header callback, but it targets the btnHeadInActive button and
	 * saves with false as the first argument.
	 */
	public void onClick(Object tag, int color) {
		Log.v("ColorChangedHead", "Color: " + color);
		PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
		Button btn = (Button)ll.findViewWithTag("btnHeadInActive");
		btn.getBackground().setColorFilter(colorFilter);
		dbHMI.qSaveTabHeadColor(false,color);
		clsDisplayMessage.DisplayMessage(mainC, "" + color);		
		myApp.GetProjInfo(getApplicationContext());
	}
};
    
    /*
     * ColorChangedBackground
     * 
     * 
     */
    
    class ColorChangedBackground implements ColorDialog.OnClickListener{
    	
    	ColorChangedBackground(){ };
        	
    	/**
    	 * Tints the background button and saves with qSaveTabBackColor. Unlike the header
    	 * callbacks, GetProjInfo runs here before the message is shown.
    	 */
    	public void onClick(Object tag, int color) {
    		Log.v("ColorChangedBackground", "Color: " + color);
    		PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    		Button btn = (Button)ll.findViewWithTag("btnBackground");
    		btn.getBackground().setColorFilter(colorFilter);
    		dbHMI.qSaveTabBackColor(color);
    		myApp.GetProjInfo(getApplicationContext());
    		clsDisplayMessage.DisplayMessage(mainC, "" + color);
    	}
     };
    
	/*
	 * Funktion RestoreDB
	 */
	
	void RestoreDB(Context v){
		// Asks for confirmation, with sDevName appended to the title. On yes, RestoreDataBase
		// runs, the connection is closed and replaced with a new clsDatabase, and ll is cleared
		// and rebuilt: headline, tab section, device section and device adapter. Any exception
		// during this is swallowed.
		AlertDialog deleteAlert = new AlertDialog.Builder(v).create();
        deleteAlert.setTitle(getText(R.string.DB_RESTORETITLE) + " " +  sDevName); 		
		
        deleteAlert.setMessage(getText(R.string.DB_RESTOREDB));
        deleteAlert.setButton(getText(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	try{
                        		dbHMI.RestoreDataBase();
                        		// jetzt die ganzen Spinner fürllen
                        		// Tabelle destroy und dann wirder aufbauen, danach die Tabs und die Geraete anlegen
                        		dbHMI.close();
                        		// The replacement instance is assigned before any spinner is
                        		// refilled, so every rebuilt adapter queries through the new
                        		// connection.
                        		dbHMI = new clsDatabase(mainC);
                        		// This also removes the data point container; the new device
                        		// listener recreates it for whichever device ends up selected.
                        		ll.removeAllViews();
                        		
                        		TextView tvHeadline = new TextView(mainC);
                        		tvHeadline.setText(R.string.configuration_headline_tv);
                        		ll.addView(tvHeadline);
                        		
                        		//Zeile
                        		ll.addView(clsAddView.AddLine(mainC, 10, 0));
                        		ll.addView(clsAddView.AddLine(mainC, 2, R.color.gray));
                        		
                        		AddTabSelection(ll);
                        		AddDeviceSelection(ll);
                        		 // Verbindung herstellen
                                Log.v("configuration: ", "Vor init Class DB");
                                Log.v("configuration: ", "Nach init Class DB");
                                	// Device Spinner füllen
                                	SimpleCursorAdapter spAdapter = dbHMI.qGetDeviceAdapter(mainC);
                                	Log.v("configuration: ", "Nach SimpleCursor");
                                	spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                	spDevice.setAdapter(spAdapter);
                                	spDevice.setOnItemSelectedListener(new spDeviceListener());
                                	
                        	}catch(Exception e){
                        	}
                        }
        });
        // The negative button only closes the dialog.
        deleteAlert.setButton2(getText(R.string.dialog_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                return;
                        }
            });
        deleteAlert.show();
	}
	
	
	
	/*
	 * Funktion ExportDB
	 */
	
	void ExportDB(Context v){
		// The export work is done entirely by clsDatabase; this class passes only the context and
		// the false flag.
		dbHMI.bExportProjData(v, false);
	}
	
	
	/*
	 * Funktion ImportDB
	 */
	
	void ImportDB(final Context v){
       	// Shows a file chooser rooted at the external storage directory. The OK handler imports
       	// the chosen file and refreshes the device spinner. Errors while building the dialog are
       	// swallowed silently.
       	try{
       		Log.v("StartFileDialog: ", "VorActivity");
       		clsFileDialog clsFile = new clsFileDialog();
       		AlertDialog FileDialog = clsFile.FileDialog(v, "Select File", Environment.getExternalStorageDirectory().toString());
       		      		
       		FileDialog.setButton(getText(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	try{
                		// An empty selection skips the import and shows the wrong-file message; an
                		// exception during import shows the same message.
                		if (clsFile.getsSelectedFile().length() > 0){
                			// Devices and tags are deleted before the import only when
                			// getbCheckDelete returns true; otherwise the imported data is added
                			// to what is already stored.
                			if (clsFile.getbCheckDelete())
                				dbHMI.qDeleteAllDevicesAndTags();
                			dbHMI.bImportData(v, false, clsFile.getsSelectedFile());
                			SimpleCursorAdapter spAdapterDev = dbHMI.qGetDeviceAdapter(v);
                    		Log.v("ImportDB: ", "Import File: " + clsFile.getsSelectedFile());
                        	spDevice.setAdapter(spAdapterDev);     	
                        	spAdapterDev.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        	// Tries to restore the previously selected device in the reloaded
                        	// list, using the position that clsAddView.iItemPos gives for lDevID.
                        	spDevice.setSelection(clsAddView.iItemPos(spDevice, lDevID));	
                        	
                        }else {
                        	Log.v("ImportDB: ", "Import File: Empty File");
                        	clsDisplayMessage.DisplayMessage(v, R.string.IMPORT_WrongFile);
                        }
                	}catch(Exception e){
                		clsDisplayMessage.DisplayMessage(v, R.string.IMPORT_WrongFile);
                	}
                }
       		});
       		FileDialog.show();
       	}catch(Exception e){}
	}

	// Spinner Listener
	
	public class spDeviceListener implements AdapterView.OnItemSelectedListener {

	    /**
	     * With a cursor adapter, id is the row's _id value and getItemAtPosition returns the
	     * cursor moved to pos, so the name is read from its DevName column. For example, picking
	     * the device row with _id 7 sets lDevID to 7 and builds the data point section for device
	     * 7. An id of 0 removes the section instead.
	     */
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos,
	            long id) {
	    	lDevID = id;
	    	Log.v("spDeviceListener: ", "Device ID: " + lDevID);
	    	Cursor c = (Cursor) parentView.getItemAtPosition(pos);
	    	int iColDevName = c.getColumnIndex("DevName");
	    	sDevName = c.getString(iColDevName);
	    	//Tag - Spinner
	    	if (lDevID != 0){
	    		AddTagSelection(ll,id);
	    	}
	    	else {
	    		
	    		// Wenn kein Gerät selektiert, sind auch keine Datenpunkte anzuzeigen
	    		View myView = ll.findViewById(20);
	    		if (myView != null){
	    			ll.removeView(myView);
	    		}
	    	}	    	
	    }

	    public void onNothingSelected(AdapterView<?> parentView) {
	    }
	}
	
	
	public class spTagListener implements AdapterView.OnItemSelectedListener {

	    /**
	     * Only records the selected data point's row id; Edit, Copy and New pass it on to
	     * adddatapoint.
	     */
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos,
	            long id) {
	    	Log.v("spTagListener: ", "TagID= " + id);
	    	lTagID = id;
	    }

	    public void onNothingSelected(AdapterView<?> parentView) {
	    }
	}
	
	
	public class spTabListener implements AdapterView.OnItemSelectedListener {

	    /**
	     * Records the selected tab row id, which NewTab and EditTab require to be nonzero.
	     */
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos,
	            long id) {
	    	Log.v("spTabListener: ", "TagID= " + id);
	    	lTabID = id;
	    }

	    public void onNothingSelected(AdapterView<?> parentView) {
	    }
	}
	
	
	/*
	 * Listener für Click auf den SpinnerMaxTab
	 */
	
	
	public class spMaxTabListener implements AdapterView.OnItemSelectedListener {

	    /**
	     * Saves only after a touch has armed bMaxTabClick. The selected text goes to the database
	     * as a string and to myApp as an int; for example, choosing "6" stores "6" and calls
	     * setiMaxTab(6). The flag is then cleared so that later programmatic selections are not
	     * saved.
	     */
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos,
	            long id) {
	    	if (bMaxTabClick){
	    		dbHMI.qSavePrjInfo(spMaxTab.getSelectedItem().toString());
	    		myApp.setiMaxTab(Integer.parseInt(spMaxTab.getSelectedItem().toString()));
	    		bMaxTabClick = false;
	    	}
	    }

	    public void onNothingSelected(AdapterView<?> parentView) {
	    }
	}
	
	
	class spMaxTabClickListener implements View.OnTouchListener{
		/**
		 * Returns false so the spinner still receives the touch and opens its dropdown as usual.
		 */
		public boolean onTouch(View arg0, MotionEvent arg1) {
			bMaxTabClick = true;
			return false;
		}
	}
	
	
	/*
	 * Listener für Click auf den SpinnerPollTime
	 */
	
	
	public class spPollTimeListener implements AdapterView.OnItemSelectedListener {

	    /**
	     * Same pattern as the max tab listener. "ms" is stripped before saving, so an entry such
	     * as 250ms is stored as "250" and set on myApp as 250.
	     */
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos,
	            long id) {
	    	if (bPollTimeClick){
	    		// Nur den Teil ohne ms speichern
	    		dbHMI.qSavePrjTabPollTime(spPollIntervall.getSelectedItem().toString().replace("ms",""));
	    		myApp.setiTabPollTime(Integer.parseInt(spPollIntervall.getSelectedItem().toString().replace("ms","")));
	    		bPollTimeClick = false;
	    	}
	    }

	    public void onNothingSelected(AdapterView<?> parentView) {
	    }
	}
	
	
	class spPollTimeClickListener implements View.OnTouchListener{
		/**
		 * Arms bPollTimeClick without consuming the touch, so the dropdown still opens.
		 */
		public boolean onTouch(View arg0, MotionEvent arg1) {
			bPollTimeClick = true;
			return false;
		}
	}
	
	
	/*
	 * Buttons
	 */
	
	class NewDevice implements View.OnClickListener {
		/**
		 * Starts adddevice with the current lDevID, which may be 0, and iChange 1. Edit sends 3
		 * and Copy sends 4, so the receiving activity can tell which button launched it.
		 */
		public void onClick(View v) {
			try{
				Log.v("NewDevice: ", "Device ID: " + lDevID);
				intDev.putExtra("id", lDevID);
				intDev.putExtra("iChange", 1);
				startActivity(intDev);			
				
			}catch(Exception ex){
				clsDisplayMessage.DisplayMessage(v.getContext(), "" + ex.getMessage());
			}
		}
	}
	
	
	class DeleteDevice implements View.OnClickListener{
		public void onClick(final View v) {
			try{
				// Spinner abfragen
				Cursor c = (Cursor) spDevice.getSelectedItem();
	        	int iColDevName = c.getColumnIndex("DevName");
	        	String sDevName = c.getString(iColDevName);
				AlertDialog deleteAlert = new AlertDialog.Builder(v.getContext()).create();
				deleteAlert.setTitle(getText(R.string.DEV_DELETETITLE) + " " +  sDevName);				
				deleteAlert.setMessage(getText(R.string.DEV_DELETE));
				deleteAlert.setButton(getText(R.string.dialog_yes), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	try{
	                			// A clsDevice carrying only the selected row id is enough for
	                			// qDeleteDevice; the true argument is passed through as given.
	                			Device = new clsDevice();
	                			Device.setlID(spDevice.getSelectedItemId());
	                			dbHMI.qDeleteDevice(Device,true);
	                			
	                			// Setting a fresh adapter selects its first row, and
	                			// spDeviceListener then rebuilds the data point section for that
	                			// device.
	                			SimpleCursorAdapter spAdapter = dbHMI.qGetDeviceAdapter(v.getContext());
	                			spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	                			spDevice.setAdapter(spAdapter);
	                			
	                			// Wenn kein Gerät mehr vorhanden ist, dann die Spinner löschen
	                			if (spAdapter.getCount() == 0){
	                				View myView = ll.findViewById(20);
	                				if (myView != null){
	                					ll.removeView(myView);
	                				}
	                			}
	                		}catch (Exception e){
	                	}
	                }
	            });
				deleteAlert.setButton2(getText(R.string.dialog_no), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    return;
	                }
	            });
				deleteAlert.show();
			}catch(Exception ex){
				clsDisplayMessage.DisplayMessage(v.getContext(), "" + ex.getMessage());
			}
		}
	}
	
	
	class EditDevice implements View.OnClickListener{
		public void onClick(View v) {
			try{
				// Does nothing while no device is selected (lDevID is 0).
				if (lDevID != 0){
					intDev.putExtra("id", lDevID);
					intDev.putExtra("iChange", 3);
					startActivity(intDev);
				}
			}catch(Exception ex){
				clsDisplayMessage.DisplayMessage(v.getContext(), "" + ex.getMessage());
			}
		}
	}
	
	
	class CopyDevice implements View.OnClickListener{
		public void onClick(View v) {
			try{
				 // Like EditDevice, but it sends iChange 4 and only when a device is selected.
				 if (lDevID != 0){
		        		intDev.putExtra("id", lDevID);
		        		intDev.putExtra("iChange", 4);
		        		startActivity(intDev);
		        	}
				
				
			}catch(Exception ex){
				clsDisplayMessage.DisplayMessage(v.getContext(), "" + ex.getMessage());
			}
		}
	}
	
	
	class NewTag implements View.OnClickListener{
		public void onClick(View v) {
			// Starts adddatapoint with the device id, the current tag id, the device name and
			// iChange 1; unlike Edit and Copy, it has no nonzero guard.
			Log.v("NewTag: ", "Device ID: " + lDevID);
			intDP.putExtra("idDev", lDevID);
			intDP.putExtra("idDP", lTagID);
			intDP.putExtra("sDevName", sDevName);
			intDP.putExtra("iChange", 1);
			startActivity(intDP);
		}
	}
	
	
	/*
	 * Dialog mit Frage ob wirklich gelöscht werden soll
	 */
	
	class DeleteTag implements View.OnClickListener{
		public void onClick(final View v) {
			try{
				// The selected row supplies the tag name for the title and its prjDevId, which
				// overwrites lDevID so that the refreshed list below is loaded for the tag's own
				// device.
				Cursor c = (Cursor) spTag.getSelectedItem();
	        	int iColTagName = c.getColumnIndex("tagName");
	        	lDevID = c.getLong(c.getColumnIndex("prjDevId"));
	        	String sTagName = c.getString(iColTagName);
				AlertDialog deleteAlert = new AlertDialog.Builder(v.getContext()).create();
				deleteAlert.setTitle(getText(R.string.TAG_DELETETITLE) + " " +  sTagName);				
				deleteAlert.setMessage(getText(R.string.TAG_DELETE));
				deleteAlert.setButton(getText(R.string.dialog_yes), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                		// DataPoint übergeben
	                		DataPoint = new clsDP();
	        				DataPoint.setlID(spTag.getSelectedItemId());
	                		
	                		// DataPoint löschen
	                		dbHMI.qDeleteDP(DataPoint);
	                		
	                		// Spinner aktualisieren
	                		SimpleCursorAdapter spAdapter = dbHMI.qGetTagAdapter(v.getContext(), lDevID, android.R.layout.simple_spinner_dropdown_item);
	            	    	Log.v("configuration: ", "Nach SimpleCursor");
	            	    	spTag.setAdapter(spAdapter);
	                }
	            });
				deleteAlert.setButton2(getText(R.string.dialog_no), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    return;
	                }
	            });
				deleteAlert.show();
			}catch(Exception ex){
				clsDisplayMessage.DisplayMessage(v.getContext(), "" + ex.getMessage());
			}
		}
	}
	
	
	class EditTag implements View.OnClickListener{
		public void onClick(View v) {
			try{
				// Does nothing while lTagID is 0; otherwise it sends the same extras as NewTag,
				// with iChange 3.
				if (lTagID != 0){
					Log.v("EditTag: ", "Tag ID: " + lTagID);
					intDP.putExtra("idDev", lDevID);
					intDP.putExtra("idDP", lTagID);
					intDP.putExtra("sDevName", sDevName);
					intDP.putExtra("iChange", 3);
					startActivity(intDP);
				}
			}catch(Exception ex){
				clsDisplayMessage.DisplayMessage(v.getContext(), "" + ex.getMessage());
			}
		}
	}
	
	
	class CopyTag implements View.OnClickListener{
		public void onClick(View v) {
			try{
				 // Same as EditTag but with iChange 4, so adddatapoint receives the copy mode.
				 if (lTagID != 0){
					 Log.v("CopyTag: ", "Device ID: " + lDevID);
		        		intDP.putExtra("idDev", lDevID);
		        		intDP.putExtra("idDP", lTagID);
		        		intDP.putExtra("sDevName", sDevName);
		        		intDP.putExtra("iChange", 4);
		        		startActivity(intDP);
		        	}
				
				
			}catch(Exception ex){
				clsDisplayMessage.DisplayMessage(v.getContext(), "" + ex.getMessage());
			}
		}
	}
	
	class NewTab implements View.OnClickListener{
		public void onClick(View v) {
			try{
				// Opens tabconfig with the selected tab id, but only when lTabID is nonzero;
				// EditTab sends the same extras.
				if (lTabID != 0){
					intTabConfig.putExtra("lTabID", lTabID);
					startActivity(intTabConfig);
				}
			}catch(Exception ex){
				clsDisplayMessage.DisplayMessage(v.getContext(), "" + ex.getMessage());
			}
		}
	}
	
	
	class DeleteTab implements View.OnClickListener{
		public void onClick(View v) {
		}
	}
	
	
	class EditTab implements View.OnClickListener{
		public void onClick(View v) {
			try{
				// Identical launch to NewTab: tabconfig receives lTabID only when a tab is
				// selected.
				if (lTabID != 0){
					intTabConfig.putExtra("lTabID", lTabID);
					startActivity(intTabConfig);		
				}
			}catch(Exception ex){
				clsDisplayMessage.DisplayMessage(v.getContext(), "" + ex.getMessage());
			}
		}
	}
	
	
	class CopyTab implements View.OnClickListener{
		public void onClick(View v) {
		}
	}
	
	
	class NavTabConfig implements View.OnClickListener {
		public void onClick(View v) {
			try{
				// Starts tabconfig with whatever extras intTabConfig still holds from earlier
				// launches, such as a previous lTabID.
				startActivity(intTabConfig);
			}catch(Exception ex){
				clsDisplayMessage.DisplayMessage(v.getContext(), "" + ex.getMessage());
			}
		}
	}
	
	
	/*
     * Infoalert
     * 
     * 
     */
	
	public void DisplayInfoAlert(Context c){
		// Shows the info title and text in a one-button dialog; the OK handler only logs, and
		// AlertDialog closes itself when a button is pressed.
		Log.v("Display InfoAlert; ", "Vor Info Alert");
		
		AlertDialog infoAlert = new AlertDialog.Builder(c).create();
		infoAlert.setTitle(getText(R.string.INFO_TITEL));				
		infoAlert.setMessage(getText(R.string.INFO_TEXT));
		infoAlert.setButton(getText(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.v("Display InfoAlert; ", "OK Click");
            }
        });
		
		infoAlert.show();
		
	}
	
}
