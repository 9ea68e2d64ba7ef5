/*
 * Builds a tab settings screen from code-created views. onCreate reads the requested tab id and
 * change flag, opens clsDatabase, and shows a scrolling vertical column with a headline and a
 * single-line tab-name field. AddTabSelection appends a panel to a given layout: a maximum-tab
 * spinner, a database-backed tab spinner, action buttons and a colour-pick button, with those
 * widgets kept in fields. The spinner listeners write back into shared state. The tab spinner sets
 * lTabID, which onRestart uses to reselect that tab after refilling the adapter. The max-tab
 * spinner saves its value to the database and to clsGlobal.
 */
package de.dalmeren.hmidroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.dalmeren.android.clsColorPickerDialog;

/**
 * Activity for editing tab settings. The tab id and change flag arrive as the intent extras
 * "lTabID" and "iChange".
 */
public class tabconfig extends Activity {

	/**
	 * Root column inside the ScrollView; ColorChanged paints its background, so the picked colour
	 * shows behind the whole form.
	 */
	LinearLayout ll;

	/**
	 * Con and mainC both hold this activity; mainC is the context handed to the colour picker and
	 * to the message showing its result.
	 */
	Context Con;
	Context mainC;
	int id;
	EditText etTagDescr;
	EditText etTagAddress;
	EditText etBGImage;
	EditText etTabName;
	Spinner spTab;
	Spinner spMaxTab;
	Spinner spPollIntervall;
	ListView lstTab;
	Button btnTabNew;
	Button btnTabDelete;
	Button btnTabEdit;
	Button btnTabCopy;
	Button btnColorPick;
	/**
	 * Both are set to -2 in onCreate when the intent lacks the extra, so -2 means "not supplied";
	 * lTabID is later overwritten by each tab spinner selection.
	 */
	int iChange = 0;
	long lTabID = 0;

	/**
	 * Choices for the maximum-tab spinner; each entry's position equals its number, so a stored
	 * count can go straight to setSelection, e.g. 4 selects "4".
	 */
	String[] aNrTabs = new String[] { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10" };

	/**
	 * Created in onCreate; onRestart and AddTabSelection re-create it when null before using it.
	 */
	clsDatabase dbHMI;

	clsGlobal myApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myApp = ((clsGlobal) getApplicationContext());

		Intent i = getIntent();
		lTabID = i.getLongExtra("lTabID", -2);
		iChange = i.getIntExtra("iChange", -2);
		Con = this;
		mainC = this;

		dbHMI = new clsDatabase(this);

		// One parameter set for the name field: full width, height of the content.
		TableRow.LayoutParams tabPara = new TableRow.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		TextView tvHeadline = new TextView(this);
		tvHeadline.setText(R.string.adddatapoint_headline);
		ll.addView(tvHeadline);

		TableLayout tlMain = new TableLayout(this);
		tlMain.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TableLayout tl = new TableLayout(this);
		// Column 1 stretches to take the leftover width.
		tl.setColumnStretchable(1, true);

		TableLayout tl1 = new TableLayout(this);
		tl1.setColumnStretchable(1, true);

		// ***** Name *****
		LinearLayout llTabName = new LinearLayout(this);
		llTabName.setOrientation(LinearLayout.VERTICAL);

		TextView tvTabName = new TextView(this);
		tvTabName.setText(R.string.tabconfig_tab_name);

		etTabName = new EditText(this);
		etTabName.setLayoutParams(tabPara);
		etTabName.setSingleLine();

		llTabName.addView(tvTabName);
		llTabName.addView(etTabName);

		ll.addView(llTabName);

		// A ScrollView holds a single direct child, so every row goes into ll and only ll is
		// attached.
		sv.addView(ll);
		setContentView(sv);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v("onRestart configuration: ", "Anfang");
		if (null == dbHMI) {
			dbHMI = new clsDatabase(this);
		}
		try {
			// Refills the tab spinner from the database on return to the activity. spTab exists
			// only after AddTabSelection has run. Any exception here, such as spTab still being
			// null, is swallowed by the empty catch, and the spinner stays as it was.
			SimpleCursorAdapter spAdapterDev = dbHMI.qGetTabAdapter(this);
			Log.v("onResume configuration: ", "Nach SimpleCursor");
			spTab.setAdapter(spAdapterDev);
			spAdapterDev
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Reselects the tab last recorded in lTabID: clsAddView.iItemPos gets the spinner and
			// that id, and its result is used as the position.
			spTab.setSelection(clsAddView.iItemPos(spTab, lTabID));
		} catch (Exception e) {
		}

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

	/**
	 * Adds the tab-management panel to the passed layout, not to the field ll of the same name.
	 * qGetTabAdapter runs outside the try, so a failure there reaches the caller. Failures while
	 * building widgets are logged and leave the panel unattached, because ll.addView(ill) is the
	 * last step.
	 */
	void AddTabSelection(LinearLayout ll) {

		if (null == dbHMI) {
			dbHMI = new clsDatabase(this);
		}
		Log.v("AddTabSelection - configuration : ", "lTabID: " + lTabID);

		LinearLayout ill = new LinearLayout(this);
		ill.setOrientation(LinearLayout.VERTICAL);
		// Fixed view id 21 lets the panel be found with findViewById.
		ill.setId(21);
		ill.setBackgroundResource(R.color.lightgray);

		TextView tvTab = new TextView(this);
		tvTab.setText(R.string.configuration_tab_tv);

		SimpleCursorAdapter spAdapter = dbHMI.qGetTabAdapter(this);

		try {
			Log.v("Tabconfig", "spAdapter.count" + spAdapter.getCount());

			spTab = new Spinner(this);
			spTab.setAdapter(spAdapter);
			spAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spTab.setOnItemSelectedListener(new spTabListener());

			ArrayAdapter<String> adNrTabs = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, aNrTabs);
			spMaxTab = new Spinner(this);
			spMaxTab.setAdapter(adNrTabs);
			adNrTabs
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spMaxTab.setOnItemSelectedListener(new spMaxTabListener());
			// Selects by position, relying on each aNrTabs position equalling its number.
			spMaxTab.setSelection(myApp.getiMaxTab());

			TextView tvMaxTab = new TextView(this);
			tvMaxTab.setText(R.string.tabconfig_tab_maxtab_tv);

			TableLayout tlTabBtn = new TableLayout(this);
			// All four button columns stretch, so New, Delete, Edit and Copy share the spare row
			// width.
			tlTabBtn.setColumnStretchable(0, true);
			tlTabBtn.setColumnStretchable(1, true);
			tlTabBtn.setColumnStretchable(2, true);
			tlTabBtn.setColumnStretchable(3, true);
			TableRow trTabBtn = new TableRow(this);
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

			btnColorPick = new Button(this);
			btnColorPick.setText(R.string.tabconfig_btn_colorpick);
			btnColorPick.setOnClickListener(new ColorPick());

			TableLayout tlColorPick = new TableLayout(this);
			TableRow trColorPick = new TableRow(this);
			trColorPick.addView(btnColorPick);
			tlColorPick.addView(trColorPick);
			tlColorPick.setColumnStretchable(0, true);

			// Child order is the on-screen order from top to bottom: max-tab label and spinner,
			// tab label, button row, tab spinner, colour button, with AddLine spacers between the
			// first items.
			ill.addView(clsAddView.AddLine(this, 10, 0));
			ill.addView(tvMaxTab);
			ill.addView(clsAddView.AddLine(this, 10, 0));
			ill.addView(spMaxTab);
			ill.addView(clsAddView.AddLine(this, 10, 0));
			ill.addView(tvTab);
			ill.addView(clsAddView.AddLine(this, 10, 0));
			ill.addView(tlTabBtn);
			ill.addView(spTab);
			ill.addView(tlColorPick);

			ll.addView(ill);
		} catch (Exception e) {
			Log.v("Fehler AddTabSelection: ", e.getMessage());
		}
	}

	class NewTab implements View.OnClickListener {
		public void onClick(View v) {
		}
	}

	class EditTab implements View.OnClickListener {
		public void onClick(View v) {
		}
	}

	class DeleteTab implements View.OnClickListener {
		public void onClick(View v) {
		}
	}

	class CopyTab implements View.OnClickListener {
		public void onClick(View v) {
		}
	}

	public class spTabListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int pos, long id) {
			Log.v("spTabListener: ", "TagID= " + id);

			// Keeps the adapter's row id of the chosen tab, not its list position, so onRestart
			// can find the same tab again after the adapter is rebuilt.
			lTabID = id;

		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {
		}

	}

	public class spMaxTabListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int pos, long id) {

			// Saves the chosen count as a string to the project info and mirrors it as an int in
			// clsGlobal. The item always comes from aNrTabs, so Integer.parseInt only sees "0" to
			// "10". Android can also call this after the setSelection in AddTabSelection, which
			// writes back the value just read.
			dbHMI.qSavePrjInfo(spMaxTab.getSelectedItem().toString());
			myApp.setiMaxTab(Integer.parseInt(spMaxTab.getSelectedItem()
					.toString()));

		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {
		}

	}

	class ColorPick implements View.OnClickListener {
		public void onClick(View v) {
			try {
				// Opens the colour picker with ColorChanged as its callback; a failure building or
				// showing it is reported as a message with the exception text rather than thrown.
				clsColorPickerDialog clsPick = new clsColorPickerDialog(mainC,
						new ColorChanged(), id);

				clsPick.show();
			} catch (Exception ex) {

				clsDisplayMessage.DisplayMessage(v.getContext(), ""
						+ ex.getMessage());
			}

		}
	}

	class ColorChanged implements clsColorPickerDialog.OnColorChangedListener {

		@Override
		public void colorChanged(int color) {

			// Applies the chosen ARGB colour to the root column and shows it as a signed decimal
			// int, e.g. opaque red 0xFFFF0000 shows as -65536.
			ll.setBackgroundColor(color);

			clsDisplayMessage
					.DisplayMessage(mainC, color + "");
		}

	}
}
