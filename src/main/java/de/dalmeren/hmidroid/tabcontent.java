/*
 * Shows one tab of live data-point controls. onCreate takes the tag group and tab number from the
 * intent and calls CreateTab. CreateTab reads each tag of that group from clsDatabase, loads its
 * clsDP, and picks a UI control class by the data point's UI type through instantiateUIClass. Each
 * control is set up with SetVars, its view from uiCreate is stacked in a vertical column, and the
 * controls are collected in alUIControls and passed to clsGlobal under the tab number.
 * CreatePollCls needs CreateTab to have run first, since it builds a clsPollTab over that list and
 * a Handler that calls SetValue on each control a poll message carries.
 */
package de.dalmeren.hmidroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import de.dalmeren.hmidroid.com.clsPollTab;
import de.dalmeren.hmidroid.ui.UITYPE;

import java.util.ArrayList;

public class tabcontent extends Activity {

	/**
	 * CreateTab sets both to the same clsDP for each tag, so a control reads and writes through
	 * one object; after the loop they hold the last tag's data point.
	 */
	clsDP rDataPoint;
	clsDP wDataPoint;
	Context con;
	protected String sTagGroup = "";
	int iTabNr;
	LinearLayout ll;
	LayoutInflater linflater;
	RelativeLayout rl;
	long lTabID;
	clsDevice Device;
	Cursor cTabRows;
	clsDatabase dbHMI;
	clsGlobal myApp;
	/**
	 * Filled in cursor order by CreateTab and passed to clsGlobal and to the poller, so it must be
	 * complete before CreatePollCls.
	 */
	ArrayList<UITYPE> alUIControls;
	int iActActivity;
	clsAddView AddView;
	clsPollTab clsPoll;

	/**
	 * These codes are compared with the data point's UI type in instantiateUIClass, numbered as in
	 * dbtagview; any other value gets clsUITaster.
	 */
	public static final int TASTER = 1;
	public static final int SWITCH = 3;
	public static final int VALUEDISPLAY = 4;
	public static final int VALUEINPUT = 5;
	public static final int VALUESLIDERV = 6;
	public static final int VALUESLIDERH = 7;
	public static final int BINSLIDER = 8;
	public static final int MSTASTER = 9;
	public static final int MSVALUE = 10;
	public static final int TOGGLE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		con = this;
		myApp = (clsGlobal) getApplicationContext();
		Intent i = getIntent();

		this.sTagGroup = i.getStringExtra("sTagGroup");
		this.iTabNr = i.getIntExtra("iTabNr", 0);

		dbHMI = new clsDatabase(con);
		// Fallback view: if CreateTab throws, the exception is printed and this empty ScrollView
		// is shown, so setContentView always gets a view.
		ScrollView sv = new ScrollView(this);

		try {
			sv = CreateTab(con, sTagGroup, dbHMI, iTabNr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		sv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		sv.setFocusable(false);

		setContentView(sv);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public ScrollView CreateTab(Context Con, String sTagGroup,
			clsDatabase dbHMI, int iTabNr) throws Exception {

		this.dbHMI = dbHMI;
		AddView = new clsAddView();
		View newView = null;
		alUIControls = new ArrayList<UITYPE>();

		Log.v("CreateTab", "sTagGroup " + sTagGroup + "iTabNr: " + iTabNr);
		ScrollView sv = new ScrollView(Con);
		sv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// A tab id of -1 skips all content and returns the empty ScrollView.
		if (lTabID != -1) {

			ll = new LinearLayout(Con);
			ll.setBackgroundColor(myApp.getiColTabBack());
			ll.setOrientation(LinearLayout.VERTICAL);

			ll.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			Cursor cTag = dbHMI.GetTagByGroup(sTagGroup);
			linflater = (LayoutInflater) Con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// With no tags nothing is added and setalUITYPE is not called for this tab number; the
			// cursor is closed either way.
			if (cTag.getCount() != 0) {
				// The loop runs getCount times, starting at the first row and advancing at the end
				// of each pass, e.g. 3 tags give i = 0, 1, 2.
				cTag.moveToFirst();
				for (int i = 0; i < cTag.getCount(); i++) {
					linflater = (LayoutInflater) Con
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					int iColTagName = cTag.getColumnIndex("tagName");
					cTag.getString(iColTagName);
					long id = cTag.getLong(cTag.getColumnIndex("_id"));

					long iDevID = dbHMI.qGetDeviceID(id);
					Log.v("spTagListener: Device ID", " " + iDevID);

					wDataPoint = dbHMI.qGetDP(id);
					rDataPoint = wDataPoint;

					// The UI control class is chosen by the data point's UI type
					Object obj = instantiateUIClass(con, wDataPoint,
							rDataPoint);

					if (obj instanceof UITYPE) {
						((UITYPE) obj).SetVars(Con, wDataPoint, rDataPoint,
								i + "");
						newView = ((UITYPE) obj).uiCreate();
						alUIControls.add((UITYPE) obj);

					} else {
						System.out.println(obj);
					}

					ll.addView(newView);

					cTag.moveToNext();
				}
				myApp.setalUITYPE(alUIControls, iTabNr);

			}
			cTag.close();
			sv.addView(ll);
		}
		return sv;
	}

	/**
	 * Starts from clsUITaster and replaces it with the class for the UI type. A type with no case,
	 * e.g. 0 or 11, keeps clsUITaster, while type 7 gives clsUIValueSliderH. Class.forName throws
	 * when a class cannot be found, and newInstance needs an accessible no-argument constructor.
	 */
	public static Object instantiateUIClass(Context con, clsDP wDataPoint,
			clsDP rDataPoint) throws Exception {
		String sClassName = "de.dalmeren.hmidroid.ui.clsUITaster";
		Class c = Class.forName(sClassName);

		Log.v("Instatiate Class", "UIType:" + wDataPoint.getiUIType());

		switch (wDataPoint.getiUIType()) {
		case TASTER:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUITaster");
			break;
		case SWITCH:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUISwitch");
			break;
		case VALUEDISPLAY:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIValueDisplay");
			break;
		case VALUEINPUT:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIValueInput");
			break;
		case VALUESLIDERV:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIValueSliderV");
			break;
		case VALUESLIDERH:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIValueSliderH");
			break;
		case BINSLIDER:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIBinSlider");
			break;
		case MSTASTER:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIMultistate");
			break;
		case MSVALUE:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIMSValueDisplay");
			break;
		case TOGGLE:
			c = Class.forName("de.dalmeren.hmidroid.ui.clsUIToggle");
			break;

		}

		if (c == null) {
			throw new Exception("Error: Unable to access class '" + sClassName
					+ "'.");
		}

		Object o = c.newInstance();
		if (o == null) {
			throw new Exception("Error: Unable to create instance of class '"
					+ sClassName + "'.");
		}
		return o;
	}

	/**
	 * Returns the field itself, so a caller sees and changes the same list CreateTab filled.
	 */
	public ArrayList<UITYPE> getUIControls() {
		return alUIControls;
	}

	public void StopPolling() throws InterruptedException {

	}

	/**
	 * The returned poller is held only in a local here; the field clsPoll read by PausePolling and
	 * RestartPolling is a separate variable.
	 */
	public clsPollTab CreatePollCls() throws InterruptedException {

		Log.v("Start Polling: ", "Anfang");

		clsPollTab clsPoll = new clsPollTab(this, 1000L, alUIControls);

		clsPoll.setsTabName(sTagGroup);

		// A Handler made without a Looper binds to the calling thread's looper, so when this runs
		// on the main thread SetValue runs on the UI thread. Each message's obj must be a UITYPE,
		// or the cast throws.
		clsPoll.setpollResultHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				UITYPE uiEle = (UITYPE) msg.obj;

				uiEle.SetValue();

			}
		});
		return clsPoll;
	}

	public void StartPolling() throws InterruptedException {
	}

	/**
	 * Suspends the poller only when the field is set; with a null field nothing happens.
	 */
	private void PausePolling() throws InterruptedException {
		Log.v("Pause Polling: ", "Anfang");
		if (null != clsPoll) {
			clsPoll.suspend();
		}
	}

	/**
	 * Resumes only when the poller's state is WAITING; any other state goes to StartPolling. The
	 * single & evaluates both operands.
	 */
	private void RestartPolling() throws InterruptedException {
		Log.v("Restart Polling: ", "Anfang");
		Thread.State ts = clsPoll.getState();
		boolean b = clsPoll != null;
		clsPoll.getsTabName();

		if (b & (ts == Thread.State.WAITING))
			clsPoll.resume();
		else
			StartPolling();
	}

	public String getsTagGroup() {
		return sTagGroup;
	}

}
