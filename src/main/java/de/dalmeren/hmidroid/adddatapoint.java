/*
 * Builds and runs an Android form, entirely in code, for creating, changing or copying one
 * datapoint of an S7 device, and writes it to the app database through clsDatabase. onCreate reads
 * the datapoint id, device id, device name and mode from the intent. It fills the spinners and
 * autocomplete fields from database cursors and, for the change and copy modes, loads the stored
 * record into the fields. The address wizard, the address check and the type listener read or
 * change the shared Datapoint object and the type spinner. saveDP copies every field back into
 * Datapoint, adds or updates it by mode, and on success returns to the configuration screen.
 */
package de.dalmeren.hmidroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.dalmeren.hmidroid.com.s7.clsComS7;

public class adddatapoint extends Activity {
    /**
     * The record shown in the form: getDatapoint replaces it with the loaded record, the wizard
     * and type listener read it, and saveDP fills it before writing.
     */
    clsDP Datapoint;
    clsDevice Device;
    clsDatabase dbHMI;
    clsGlobal myApp;
    Button btnSave,btnViewUI;
    Spinner spNrDigInp,spTagType,spDPHMIType,spTagDirection,spPollIntervall,spTagGroup;
	TextView tvScaleValue,tvNrDigits,tvDevName1;
	TableRow.LayoutParams tabPara;
	TableRow trTagType;
	EditText etTagName,etTagDescr,etTagAddress,etHighLimit,etLowLimit,etScaleValue;
	AutoCompleteTextView aetTagGroup,aetUnitText;
	ImageButton btAddressWizzard,btTagAddress;
	/**
	 * Both ids come from the intent and are -2 when the extra is absent; idDev is only passed on
	 * to the saved record.
	 */
	long idDP,idDev;
	/**
	 * Mode flag: 1 adds, 3 updates, 4 adds a copy; with any other value saveDP writes nothing and
	 * the form stays open.
	 */
	int iChange;
	String sDevName;
    Context Con;
    clsComS7 clsS7;
    /**
     * The spinner position of a digit count is that count plus one, e.g. -1 sits at position 0 and
     * 2 at position 3, so stored values must lie in -1..7.
     */
    final String[] aNrDigits = {"-1","0","1","2","3","4","5","6","7"};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // Missing extras fall back to -2, which is not one of the modes or a real id.
        idDP=i.getLongExtra("idDP",-2);
        idDev=i.getLongExtra("idDev",-2);
        sDevName=i.getStringExtra("sDevName");
        iChange=i.getIntExtra("iChange", -2); //1-Neu, 3-Change, 4-Copy

        Con = this;

        // The database helper must exist before the views are built, because every spinner and
        // autocomplete adapter below is a query on it.
        dbHMI = new clsDatabase(this);
        Datapoint= new clsDP();
        clsS7=new clsComS7();

        // One LayoutParams instance is reused for several fields so they fill the row width.
        tabPara = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT);

		// The application object must be a clsGlobal, or this cast throws ClassCastException; it
		// carries the update flag set after a save.
		myApp=(clsGlobal) Con.getApplicationContext();

        ScrollView sv= new ScrollView(this);
        sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        LinearLayout ll =new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        TextView tvHeadline = new TextView(this);
        tvHeadline.setText(R.string.adddatapoint_headline);
        ll.addView(tvHeadline);

        TableLayout tlMain= new TableLayout(this);
        tlMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        TableLayout tlSub2=new TableLayout(this);
        tlSub2.setColumnStretchable(1,true);
        tlSub2.setColumnStretchable(2,true);
        tlSub2.setColumnStretchable(3,true);
        tlSub2.setColumnStretchable(4,true);

        TableLayout tlSub= new TableLayout(this);
        tlSub.setColumnStretchable(1,true);
        TableLayout tlDir=new TableLayout(this);
        tlDir.setColumnStretchable(1,true);
        TableRow trDevName;
        TextView tvDevName;
        trDevName=new TableRow(this);
        tvDevName=new TextView(this);
        tvDevName.setText(R.string.adddevice_devname_et);
        tvDevName1=new TextView(this);
        tvDevName1.setText(sDevName);
        trDevName.addView(tvDevName);
        trDevName.addView(tvDevName1);
        //Vertikal anzuordnende Zeilen
        LinearLayout llTagName;
        llTagName=new LinearLayout(this);
        llTagName.setOrientation(LinearLayout.VERTICAL);
        TableRow trTagName=new TableRow(this);
        TextView tvTagName=new TextView(this);
        tvTagName.setText(R.string.adddatapoint_tagname_et);
        etTagName=new EditText(this);
        etTagName.setLayoutParams(tabPara);
        etTagName.setSingleLine();
        llTagName.addView(tvTagName);
        llTagName.addView(etTagName);

        LinearLayout llTagDescr=new LinearLayout(this);
        llTagDescr.setOrientation(LinearLayout.VERTICAL);
        TextView tvTagDescr=new TextView(this);
        tvTagDescr.setText(R.string.adddatapoint_tagdescr_et);
        etTagDescr=new EditText(this);
        etTagDescr.setLayoutParams(tabPara);
        etTagDescr.setSingleLine();
        llTagDescr.addView(tvTagDescr);
        llTagDescr.addView(etTagDescr);

        LinearLayout llTagAddress=new LinearLayout(this);
        llTagAddress.setOrientation(LinearLayout.VERTICAL);
        TableLayout tlTagAddress=new TableLayout(this);
        tlTagAddress.setColumnStretchable(0,true);
        TableRow trTagAddress=new TableRow(this);
        TextView tvTagAddress=new TextView(this);
        tvTagAddress.setText(R.string.adddatapoint_tagaddress_et);
        etTagAddress=new EditText(this);
        etTagAddress.setSingleLine();
        btAddressWizzard=new ImageButton(this);
        btAddressWizzard.setImageResource(R.drawable.help);
        // The wizard button opens a dialog that writes an address into etTagAddress and selects a
        // type.
        btAddressWizzard.setOnClickListener(new S7AdrDialog());
        btTagAddress=new ImageButton(this);
        btTagAddress.setImageResource(R.drawable.gtok);
        // The check button validates the typed address and rebuilds the type spinner from the
        // result.
        btTagAddress.setOnClickListener(new checkS7DPAddress());
        // TagAddressCheck
        llTagAddress.addView(tvTagAddress);
        trTagAddress.addView(etTagAddress);
        trTagAddress.addView(btAddressWizzard);
        trTagAddress.addView(btTagAddress);
        tlTagAddress.addView(trTagAddress);
        llTagAddress.addView(tlTagAddress);

        trTagType=new TableRow(this);
        TextView tvTagType=new TextView(this);
        tvTagType.setText(R.string.adddatapoint_tagtype_sp);
        spTagType=new Spinner(this);
        // '0' is the code CheckS7Address returns for a rejected address.
        // checkS7DPAddress later replaces this adapter with one built from the checked address's
        // code.
        SimpleCursorAdapter saTagType=dbHMI.qGetDPType(this,'0');
        saTagType.getFilter();
        spTagType.setAdapter(saTagType);
		spTagType.setOnItemSelectedListener(new spTagTypeSelect());
        trTagType.addView(tvTagType);
        trTagType.addView(spTagType);
        //PollIntervall
        TextView tvPollIntervall=new TextView(this);
        tvPollIntervall.setText(R.string.PollIntervall);
        TableRow trPollIntervall=new TableRow(this);
        spPollIntervall=new Spinner(this);
        // Poll entries come from a resource array; saveDP and getDatapoint both assume the form
        // "<number>ms", e.g. "1000ms" parses to 1000.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.PollIntervall, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPollIntervall.setAdapter(adapter);
        trPollIntervall.addView(tvPollIntervall);
        trPollIntervall.addView(spPollIntervall);

        TableRow trTagGroup=new TableRow(this);
        TextView tvTagGroup=new TextView(this);
        tvTagGroup.setText(R.string.adddatapoint_taggroup_sp);
        spTagGroup=new Spinner(this);
        aetTagGroup=new AutoCompleteTextView(this);
        aetTagGroup.setSingleLine();
        SimpleCursorAdapter saTagGroup = dbHMI.qGetDPGroup(this);
        // Column 0 of the group cursor is the text put into the field when a suggestion is picked.
        saTagGroup.setStringConversionColumn(0);
        saTagGroup.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // A null constraint (nothing typed) is passed on as null, so
                // suggestItemCompletions decides what an empty query returns.
                String partialItemName = null;
                if (constraint != null ) {
                    partialItemName = constraint.toString();
                }
                return dbHMI.suggestItemCompletions(partialItemName);
            }
        });
        aetTagGroup.setAdapter(saTagGroup);
        trTagGroup.addView(tvTagGroup);
        trTagGroup.addView(aetTagGroup);

        TableRow trDPHMIType = new TableRow(this);
        TextView tvDPHMIType = new TextView(this);
        tvDPHMIType.setText(R.string.adddatapoint_taghmitype_sp);
        spDPHMIType=new Spinner(this);
        spDPHMIType.setLayoutParams(tabPara);
        SimpleCursorAdapter saTagHMIType=dbHMI.qGetDPHMIType(this);
        spDPHMIType.setAdapter(saTagHMIType);
        trDPHMIType.addView(tvDPHMIType);
        trDPHMIType.addView(spDPHMIType);

        TableRow trTagDirection;
        TextView tvTagDirection;
        trTagDirection=new TableRow(this);
        tvTagDirection=new TextView(this);
        tvTagDirection.setText(R.string.adddatapoint_tagdirection_sp);
        spTagDirection=new Spinner(this);
        spTagDirection.setLayoutParams(tabPara);
        SimpleCursorAdapter saTagAccess=dbHMI.qGetDPAccessRight(this);
        spTagDirection.setAdapter(saTagAccess);
        trTagDirection.addView(tvTagDirection);
        trTagDirection.addView(spTagDirection);
        // A horizontal line is added as a third cell of the direction row.
        trTagDirection.addView(clsAddView.AddHLine(this, 0, 0));
        btnSave=new Button(this);
        btnSave.setText(R.string.dialog_save);
        btnSave.setOnClickListener(new saveDP());
        //Reihenfolge im Gesamtlayout
        tlMain.addView(clsAddView.AddLine(this,2,R.color.gray));
        tlMain.addView(trDevName);
        tlMain.addView(clsAddView.AddLine(this,2,R.color.gray));
		tlSub2.addView(trTagType);
        tlSub.addView(trPollIntervall);
        tlSub.addView(trTagGroup);
        tlSub.addView(trDPHMIType);
        // AddUnitText runs here, so aetUnitText exists before getDatapoint writes into it.
        tlSub.addView(AddUnitText());
        tlDir.addView(trTagDirection);

        ll.addView(tlMain);
        ll.addView(llTagName);
        ll.addView(llTagDescr);
        ll.addView(llTagAddress);
        ll.addView(tlSub2);
        ll.addView(tlSub);
        ll.addView(AddLimits());
        // AddNrDigits sets the digit selection from the fresh clsDP; for a loaded record
        // getDatapoint sets it again afterwards.
        ll.addView(AddNrDigits());
        ll.addView(AddScaleValue());
        ll.addView(tlDir);
        ll.addView(btnSave);

        sv.addView(ll);
        setContentView(sv);

        // Loading runs only after the whole layout exists, since getDatapoint writes into the
        // views; the non-short-circuit | gives the same result as || for these two comparisons.
        if (iChange == 3 | iChange == 4) {getDatapoint(idDP,this);}
		Log.v("AddDatapoint - Zuweisen Nr-Digits:", ""+Datapoint.getiNrDigits());
		Log.v("Start adddatapoint: ","Vor getDevice");
    }

    /**
     * Builds the unit row the same way as the group field, but suggestions come from
     * suggestItemCompleteUnit on the typed text.
     */
    TableRow AddUnitText() {
        TableRow trUnitText=new TableRow(this);
        TextView tvUnitText=new TextView(this);
        tvUnitText.setText(R.string.adddatapoint_tagstatetext_et);
        aetUnitText=new AutoCompleteTextView(this);
		aetUnitText.setLayoutParams(tabPara);
		aetUnitText.setSingleLine();
        SimpleCursorAdapter saUnitText = dbHMI.qGetUnitText(this);
        saUnitText.setStringConversionColumn(0);
        saUnitText.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                String partialItemName = null;
                if (constraint != null ) {
                    partialItemName = constraint.toString();
                }
                return dbHMI.suggestItemCompleteUnit(partialItemName);
            }
        });
		aetUnitText.setAdapter(saUnitText);
		trUnitText.addView(tvUnitText);
        trUnitText.addView(aetUnitText);
        return trUnitText;
    }

    /**
     * Low and high limits are free-text fields; saveDP stores their text without parsing.
     */
    TableLayout AddLimits(){
        TableLayout tlReturn=new TableLayout(Con);
        tlReturn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tlReturn.setColumnStretchable(1,true);
        tlReturn.setColumnStretchable(3,true);
        TableRow trLimits;
        TextView tvLow,tvHigh;
        trLimits=new TableRow(this);
        tvLow=new TextView(this);
        tvLow.setText(R.string.adddatapoint_taglowlimit_et);
        etLowLimit=new EditText(this);
        tvHigh=new TextView(this);
        tvHigh.setText(R.string.adddatapoint_taghighlimit_et);
        etHighLimit=new EditText(this);
        trLimits.addView(tvLow);
        trLimits.addView(etLowLimit);
        trLimits.addView(tvHigh);
        trLimits.addView(etHighLimit);
        tlReturn.addView(trLimits);

        return tlReturn;
    }
    /**
     * The digits spinner lists aNrDigits, and the initial position is Datapoint's digit count plus
     * one.
     */
    TableLayout AddNrDigits(){
        TableLayout tlReturn=new TableLayout(Con);
        tlReturn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tlReturn.setColumnStretchable(1,true);
        TableRow trNrDigits;
        trNrDigits=new TableRow(this);
        tvNrDigits=new TextView(this);
        tvNrDigits.setText(R.string.adddatapoint_nrdigits_sp);
        spNrDigInp=new Spinner(this);
        ArrayAdapter<String> adNrDigits= new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,aNrDigits);
        spNrDigInp.setAdapter(adNrDigits);
        spNrDigInp.setSelection(Datapoint.getiNrDigits()+1);
        trNrDigits.addView(tvNrDigits);
        trNrDigits.addView(spNrDigInp);
        tlReturn.addView(trNrDigits);

        return tlReturn;
    }
    /**
     * The scale field starts disabled; the type listener or getDatapoint enables it only for INT
     * or DINT.
     */
    TableLayout AddScaleValue(){
        TableLayout tlReturn=new TableLayout(Con);
        tlReturn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tlReturn.setColumnStretchable(1,true);
        TableRow trScaleValue;
        trScaleValue=new TableRow(this);
        tvScaleValue=new TextView(this);
        tvScaleValue.setText(R.string.adddatapoint_scalevalue_et);
        etScaleValue=new EditText(this);
        etScaleValue.setEnabled(false);
        trScaleValue.addView(tvScaleValue);
        trScaleValue.addView(etScaleValue);
        tlReturn.addView(trScaleValue);

        return tlReturn;
    }
	/**
	 * Replaces Datapoint with the record read by qGetDP and copies each value into its view. Any
	 * exception thrown while filling is only logged, so fields set before it keep their values and
	 * later ones stay as built.
	 */
	void getDatapoint(long idDP, Context Con) {
		Log.v("adddevice - getDevice: ", "Vor DB");
		Datapoint = new clsDP();
		Datapoint = dbHMI.qGetDP(idDP);
		Log.v("adddatapoint - getDatapoint: ", "Nach DB 1");
        try {
			tvDevName1.setText(Datapoint.getsDPDevice());
			etTagName.setText(Datapoint.getsDPName());
			etTagDescr.setText(Datapoint.getsDPDescr());
			etTagAddress.setText(Datapoint.getsDPAddress());
			// The stored type name is mapped to its row id, and that id is passed with the spinner
			// to iItemPos to get the position to select; HMI type and direction below work the
			// same way.
			spTagType.setSelection(clsAddView.iItemPos(spTagType, dbHMI.qGetDPTypeID(Datapoint.getsDPType())));
			aetTagGroup.setText(Datapoint.getsDPGroup());
			spDPHMIType.setSelection(clsAddView.iItemPos(spDPHMIType, dbHMI.qGetDPMITypeID(Datapoint.getsDPHMIType())));
			spTagDirection.setSelection(clsAddView.iItemPos(spTagDirection, dbHMI.qGetDPDirectionID(Datapoint.getsDPDirection())));
			aetUnitText.setText(Datapoint.getsUnit());
			etHighLimit.setText(Datapoint.getsHighLimit());
			etLowLimit.setText(Datapoint.getsLowLimit());
            Log.v("adddatapoint - geDatapoint: ", "PollIntervall:"+Datapoint.getlPollIntervall());
            // The stored interval is turned back into the spinner text, e.g. 500 becomes "500ms",
            // and looked up by string.
            String sPollIntervall=""+Datapoint.getlPollIntervall()+"ms";
            spPollIntervall.setSelection(clsAddView.iItemPosStr(spPollIntervall, sPollIntervall));
			// Same index rule as AddNrDigits: digit count plus one.
			spNrDigInp.setSelection(Datapoint.getiNrDigits()+1);
			etScaleValue.setText("" + Datapoint.getfScaleValue());
            // Mirrors spTagTypeSelect: the scale is editable only for INT and DINT types.
            if (Datapoint.getsDPType().equals("INT") | Datapoint.getsDPType().equals("DINT")) {
                etScaleValue.setEnabled(true);
            }
        } catch (Exception e) {
            Log.v("adddatapoint - getDatapoint: ", e.toString());
        }
    }
     @Override
        public void onBackPressed() {
        super.onBackPressed();
        adddatapoint.this.finish();
        // Back always opens the configuration screen instead of only returning to the previous
        // one.
        Intent intent = new Intent(Con, configuration.class);
        // The configuration screen left behind is closed, so only the new one stays.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens the S7 address wizard, starting from Datapoint's current address and type.
     */
    class S7AdrDialog implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            final clsS7AddrWizzard clsAdr= new clsS7AddrWizzard();
            // With no address yet, the wizard starts at "A0.0" as BOOL; these values are written
            // into Datapoint itself, though saveDP later overwrites both from the form.
            if (Datapoint.getsDPAddress()==null) {
                Datapoint.setsDPAddress("A0.0");
                Datapoint.setsDPType("BOOL");
            }

            final AlertDialog S7Dialog = clsAdr.S7AddressDialog(dbHMI,v.getContext(),"S7-Address Wizzard",Datapoint.getsDPAddress(),Datapoint.getsDPType());

            S7Dialog.setButton(getText(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The dialog's address field and type spinner are found by the view ids 11 and
                    // 10, which the wizard's dialog has to assign.
                    EditText etTag=(EditText) S7Dialog.findViewById(11);
                    Spinner spDataTypeDialog = (Spinner) S7Dialog.findViewById(10);
                    // Without the type spinner the id stays 0, and that id is what iItemPos then
                    // looks up.
                    long lPosDialog=0;
                    if(spDataTypeDialog!= null) {
                        lPosDialog=spDataTypeDialog.getSelectedItemId();
                    }
                    etTagAddress.setText(etTag.getText());
                    String sS7Adr=etTagAddress.getText().toString();
                    clsS7.CheckS7Address(sS7Adr);
                    // The type chosen in the wizard is selected by its row id in spTagType's
                    // current adapter.
                    spTagType.setSelection(clsAddView.iItemPos(spTagType, lPosDialog));
                }
            });
            S7Dialog.show();

        }
    }
	
	/**
	 * Upper-cases and writes back the typed address, then classifies it with CheckS7Address. Code
	 * '0' shows a rejection message; 'X', 'B', 'W' and 'D' show the matching bool, byte, word or
	 * dword message. Every code except '0', including ones not listed, enables saving and rebuilds
	 * the type spinner from that code.
	 */
	class checkS7DPAddress implements View.OnClickListener {
        @Override
        public void onClick(View v) {
			//checkS7DPAddress zum Prüfen der Adresse
			boolean bOK=true;
			String sS7Adr=etTagAddress.getText().toString().toUpperCase();
			etTagAddress.setText(sS7Adr);//Cursor springt ans Ende, da neu geschrieben
			char cValOk=clsS7.CheckS7Address(sS7Adr);
			String sLog=""+cValOk;
			Log.v("Check S7 Variable JAVA:", sLog);
			// Only '0' clears bOK, so other codes without a case show no message but still count
			// as accepted.
			switch(cValOk) {
				case '0':clsDisplayMessage.DisplayMessage(Con,getText(R.string.S7AdrNichtOK).toString());
					bOK=false;
					break;
                case 'X':clsDisplayMessage.DisplayMessage(Con,getText(R.string.S7AdrOK_Bool).toString());
					break;
                case 'B':clsDisplayMessage.DisplayMessage(Con,getText(R.string.S7AdrOK_Byte).toString());
					break;
                case 'W':clsDisplayMessage.DisplayMessage(Con,getText(R.string.S7AdrOK_Word).toString());
					break;
                case 'D':clsDisplayMessage.DisplayMessage(Con,getText(R.string.S7AdrOK_DWord).toString());
					break;
			}

            if (bOK) {
                btnSave.setEnabled(true);

                // The type spinner gets a new adapter built from the code returned for this
                // address.
                SimpleCursorAdapter saTagType = dbHMI.qGetDPType(Con, cValOk);
                spTagType.setAdapter(saTagType);
            }
        }
    }

    /**
     * Collects every field into Datapoint and writes it according to iChange. A non-numeric scale
     * value is shown as a format error, and nothing is written.
     */
    class saveDP implements View.OnClickListener {
        /**
         * Every value is read from the views at click time, so edits made after loading or after
         * the address check are what is stored.
         */
        @Override
        public void onClick(View v) {
            boolean bOK=false;
            // Covers the case where getDatapoint left Datapoint null.
            if (Datapoint==null) {Datapoint= new clsDP();}
            Log.v("Adddevice - saveDP: ","saveDP");
            Datapoint.setlID(idDP);
            Datapoint.setsDPName(etTagName.getText().toString());
            Datapoint.setsDPDevice(sDevName);
            Datapoint.setlDevID(idDev);
            Datapoint.setsDPDescr(etTagDescr.getText().toString());
            Datapoint.setsDPAddress(etTagAddress.getText().toString().toUpperCase());

            // Each database spinner item is its cursor moved to the selected row; the type is read
            // from column "DataType".
            Cursor cTagType = (Cursor) spTagType.getSelectedItem();
            String sTagType = cTagType.getString(cTagType.getColumnIndex("DataType"));
            Datapoint.setsDPType(sTagType);

            Datapoint.setsDPGroup(aetTagGroup.getText().toString());
            Cursor cDPHMIType = (Cursor) spDPHMIType.getSelectedItem();
            // The HMI type is stored as that row's "_id" text, while the direction uses the
            // "AccessShort" column.
            String sDPHMIType = cDPHMIType.getString(cDPHMIType.getColumnIndex("_id"));
            Datapoint.setsDPHMIType(sDPHMIType);

            Cursor cDPDirection = (Cursor) spTagDirection.getSelectedItem();
            String sDPDirection = cDPDirection.getString(cDPDirection.getColumnIndex("AccessShort"));
            Datapoint.setsDPDirection(sDPDirection);

            // Strips the "ms" suffix and parses the rest, e.g. "1000ms" becomes 1000; text that is
            // not a number would throw here.
            String sPollIntervall=spPollIntervall.getSelectedItem().toString().replace("ms","");
            Datapoint.setlPollIntervall(Long.parseLong(sPollIntervall));

            Datapoint.setsUnit(aetUnitText.getText().toString());
            Datapoint.setsHighLimit(etHighLimit.getText().toString());
            Datapoint.setsLowLimit(etLowLimit.getText().toString());

            String sNrDigits=spNrDigInp.getSelectedItem().toString();
            // The spinner text parses straight to the digit count, e.g. "-1" gives -1.
            int iNrDigit=Integer.parseInt(sNrDigits);
            Datapoint.setiNrDigits(iNrDigit);

            // Leeres Feld (z.B. neuer Datenpunkt) behält den bisherigen Skalierungswert
            String sScaleValue=etScaleValue.getText().toString().trim();
            float fScaleValue;
            try {
                // E.g. "2.5" gives 2.5f; an empty field keeps Datapoint's current value, which for
                // a new clsDP is whatever its default is.
                fScaleValue=sScaleValue.isEmpty() ? Datapoint.getfScaleValue() : Float.parseFloat(sScaleValue);
            } catch (NumberFormatException e) {
                // The user stays with the entered data to mend the scale.
                clsDisplayMessage.DisplayMessage(Con, R.string.FORMAT_ERROR);
                return;
            }
            Datapoint.setfScaleValue(fScaleValue);

            // Modes 1 and 4 both add a row, mode 3 updates the existing one; bOK stays false for
            // any other mode.
            switch (iChange){
                case 1: bOK=dbHMI.qAddDP(Datapoint);
                    break;//Neu
                case 3: bOK=dbHMI.qSaveDP(Datapoint);
                    break;
                case 4: bOK=dbHMI.qAddDP(Datapoint);
                    break;
            }
            if (bOK) {
                // The update flag on the shared application object is set only after a successful
                // write, and the form then closes into the configuration screen.
                myApp.setbSysUpdate(true);
                adddatapoint.this.finish();
                Intent intent = new Intent(Con, configuration.class);
                // The configuration screen left behind is closed, so only the new one stays.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }
	/**
	 * Runs when the type spinner's selection changes and sets which of the digit and scale inputs
	 * can be edited.
	 */
	public class spTagTypeSelect implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos,
				long id) {
			// Reads the spinner's selected row rather than the pos argument; both point at the
			// same item when the listener fires.
			Cursor cDataType = (Cursor) spTagType.getSelectedItem();
			String sTagType=cDataType.getString(cDataType.getColumnIndex("DataType"));
			Log.v("TagType Spinner",sTagType);
			boolean equals = sTagType.equals("REAL");
			// Digits are editable for REAL or whenever the stored scale is not 1.0, e.g. INT with
			// scale 1.0 disables digits but enables the scale field; the scale used is
			// Datapoint's, not the field's text.
			if((Datapoint.getfScaleValue() != 1.0f)| equals) {
				spNrDigInp.setEnabled(true);
			} else {
				spNrDigInp.setEnabled(false);
			}
			if(sTagType.equals("INT")| sTagType.equals("DINT")) {
				etScaleValue.setEnabled(true);
			} else {
				etScaleValue.setEnabled(false);
			}
		}
		/**
		 * With no selection, both inputs keep their current enabled state.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parentView) {
		}
	}

}
