package de.dalmeren.hmidroid.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import de.dalmeren.hmidroid.R;
import de.dalmeren.hmidroid.clsAddView;
import de.dalmeren.hmidroid.clsDP;
import de.dalmeren.hmidroid.clsDisplayMessage;
import de.dalmeren.hmidroid.clsGlobal;
import de.dalmeren.hmidroid.com.clsCom;
import de.dalmeren.hmidroid.com.clsPollTab;

/**
 * <b>Create multi state button </b> <br/>
 *
 * this class creates the multiswitch by iterating number of states for write position. The
 * value of the read DataPoint is compared to the index of the MS String Descriptions in the
 * state String Array. These Descriptions are used as Text displayed for the UI Element.
 */
public class clsUIMultistate implements UITYPE {

    /**
     * Each button's tag is "<DP name>_<index>". SetValue finds buttons by this tag, and WriteValue
     * splits it to get the value to write.
     */
    static Button btnMS[];
    Context con;
    ImageButton btnOn, btnOff;
    View myView = null;
    clsGlobal myApp;
    PorterDuffColorFilter greenFilter = new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
    PorterDuffColorFilter grayFilter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
    private clsDP wDataPoint;
    private clsDP rDataPoint;
    TextView tvHeadline;
    private String sUIID;


    @Override
    public void SetVars(Context con, clsDP wDataPoint, clsDP rDataPoint, String sUIID) {
        this.wDataPoint = wDataPoint;
        this.rDataPoint = rDataPoint;
        this.con = con;
        myApp = (clsGlobal) con.getApplicationContext();
        this.sUIID = sUIID;

    }

    @Override
    public View uiCreate() {
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams paraTV = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paraTV.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paraTV.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        int iBtnMaxButtons = 4;
        // The state count comes from the write DataPoint, but the loop below iterates the read
        // DataPoint's states. The write DataPoint's array must therefore be at least as long.
        int iStates = wDataPoint.getsState().length;
        // The display width is divided equally among all states. Example: 3 states give 33%, which
        // is 356 px on a 1080 px display. An empty state array throws ArithmeticException here.
        int iBtnPercent = 100 / wDataPoint.getsState().length;
        RelativeLayout.LayoutParams paraBtnOff = new RelativeLayout.LayoutParams(getRelativePixels(iBtnPercent), RelativeLayout.LayoutParams.WRAP_CONTENT);
        paraBtnOff.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        TableLayout.LayoutParams tlParaHeader = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);

        RelativeLayout rlSwitch = new RelativeLayout(con);
        rlSwitch.setLayoutParams(rlParams);

            rlSwitch.addView(clsAddView.AddLine(con, 1, R.color.gray));
            //TVHeader Picture or Headline
            tvHeadline  = new TextView(con);
            tvHeadline.setId(90);
            tvHeadline.setText(wDataPoint.getsDPDescr());
            tvHeadline.setLayoutParams(paraTV);
            rlSwitch.addView(tvHeadline);

            Button overlayCell;

            int btnFirst = 0;

            for (int i = 0; i < rDataPoint.getsState().length; i++) {

                // The id is sUIID with the index appended as text. Example: sUIID "12" and i 3
                // give id 123. A non-numeric sUIID throws NumberFormatException.
                int BtnID = Integer.parseInt(sUIID+i);

                //creates buttons and adds state descriptions;
                overlayCell = new Button(con);
                overlayCell.setId(BtnID);
                overlayCell.setText(wDataPoint.getsState()[i]);
                overlayCell.setTag(rDataPoint.getsDPName() + "_" + i);

                int j = i % iBtnMaxButtons;

                RelativeLayout.LayoutParams paraBtnOn = new RelativeLayout.LayoutParams(getRelativePixels(iBtnPercent), RelativeLayout.LayoutParams.WRAP_CONTENT);

                // All buttons sit in a single row under the headline. Each one is placed to the
                // right of the id stored in btnFirst from the previous pass.
                paraBtnOn.addRule(RelativeLayout.BELOW, tvHeadline.getId());

                if ( i == 0 )
                    paraBtnOn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                // place right of the previous button
                if ( i > 0 ) {
                    paraBtnOn.addRule(RelativeLayout.RIGHT_OF, btnFirst);
                }

                overlayCell.setLayoutParams(paraBtnOn);
                overlayCell.setOnClickListener( new WriteValue());
                rlSwitch.addView(overlayCell);

                // Remembers this button's id so the next button can be positioned RIGHT_OF it.
                btnFirst = BtnID;


            }

            rlSwitch.addView(clsAddView.AddLine(con, 1, R.color.gray));

        myView = rlSwitch;
        myView.setTag(wDataPoint);

        return myView;
    }

    private int dp2pixel(Context con, int iStdDp) {

        // Convert the dps to pixels, based on density scale für Skalierung Unabhängige View "Definition
        final float scale = con.getResources().getDisplayMetrics().density;
        int mPx = (int) (iStdDp * scale + 0.5f);
        return mPx;
    }

    private int getDispQuarter(Context con, int iStdDp, int iQuarter) {

        final int dispWidth = con.getResources().getDisplayMetrics().widthPixels;

        int iQuarterPixel = (dispWidth / 4 - dp2pixel(con, iStdDp) / 2) * iQuarter;

        return iQuarterPixel;
    }

    private int getRelativePixels(int iPercent) {

        int mPx;
        // Share of the display width in percent
        final int dispWidth = con.getResources().getDisplayMetrics().widthPixels;


        mPx = dispWidth * iPercent / 100;
        return mPx;
    }

    /**
     * Method identifies Element and sets element value in UI. The button whose index
     * matches the value of the read DataPoint is highlighted.
     */
    @Override
    public void SetValue() {
        try {
            String BtnTag = rDataPoint.getsDPName();
            // The read value is treated as a zero-based index into the state array.
            int iValue = rDataPoint.getiValue();

            for (int i = 0; i < rDataPoint.getsState().length; i++) {

                Button myButton=(Button) myView.findViewWithTag(BtnTag + "_" + i);
                if (iValue == i) {
                    // Only the button matching the value gets the green filter. Any value outside
                    // 0..length-1 leaves every button with the default background.
                    myButton.getBackground().setColorFilter(greenFilter);
                }
                else
                    myButton.setBackgroundDrawable((new Button(con)).getBackground());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public clsDP getrDataPoint() {
        return rDataPoint;
    }

    /**
     * writes Value from DataPoint-Objekt
     */
    class WriteValue implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            int iErrCom = 0;
            Button btnSetValue = (Button) view;
            // Split at the last "_" only, since the DataPoint name may hold one too.
            String[] sBtnValue = btnSetValue.getTag().toString().split("_(?=[^_]*$)");

            clsCom devCom = new clsCom();
            clsPollTab clsPoll = myApp.getclsPollTab();
            // The poll table's write flag stays raised for the whole write and read-back, and is
            // lowered only afterwards.
            clsPoll.setbWriteValue(true);

            // The write happens only when the tag splits into name and index. The value written is
            // the button's index as a string.
            if (sBtnValue.length == 2)
                iErrCom = devCom.writeValue(con, wDataPoint, sBtnValue[1]);

            clsDisplayMessage.DisplayComError(con, iErrCom);
            // Reading back right after the write means the highlighted button reflects the
            // device's value, not just the button that was clicked.
            rDataPoint.setsValue(devCom.readValue(con, rDataPoint));
            clsPoll.setbWriteValue(false);
            SetValue();
        }
    }
}
