package de.dalmeren.hmidroid.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import de.dalmeren.hmidroid.R;
import de.dalmeren.hmidroid.clsAddView;
import de.dalmeren.hmidroid.clsDP;

/**
 * <b>Display MultiState Strings at defined position</b> <br/>
 *
 * The value of the read DataPoint is compared to the MS String Descriptions in the
 * state String Array. The matching Description is displayed as Text of the UI Element.
 */
public class clsUIMSValueDisplay implements UITYPE {

    /**
     * uiCreate must run before SetValue, because SetValue looks up the value field inside myView.
     */
    Context con;
    EditText etValue;
    private clsDP wDataPoint;
    private clsDP rDataPoint;
    TextView tvHeadline;
    private String sUIID;
    View myView;

    @Override
    public void SetVars(Context con, clsDP wDataPoint, clsDP rDataPoint, String sUIID) {
        this.wDataPoint = wDataPoint;
        this.rDataPoint = rDataPoint;
        this.con = con;
        this.sUIID = sUIID;
    }

    @Override
    public View uiCreate() {
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams paraTV = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paraTV.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paraTV.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout.LayoutParams paraTVVal = new RelativeLayout.LayoutParams(dp2pixel(con, 200), RelativeLayout.LayoutParams.WRAP_CONTENT);
        paraTVVal.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paraTVVal.addRule(RelativeLayout.BELOW);

        TableLayout.LayoutParams tlParaHeader = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);

        RelativeLayout rlTaster = new RelativeLayout(con);
        rlTaster.setLayoutParams(rlParams);

        rlTaster.addView(clsAddView.AddLine(con, 1, R.color.gray));

        //TVHeader Picture or Headline
        tvHeadline = new TextView(con);
        tvHeadline.setId(40);
        // The headline shows the description of the write DataPoint, while the value shown comes
        // from the read DataPoint.
        tvHeadline.setText(wDataPoint.getsDPDescr());
        tvHeadline.setLayoutParams(paraTV);
        rlTaster.addView(tvHeadline);

        etValue = new EditText(con);
        paraTVVal.addRule(RelativeLayout.BELOW, tvHeadline.getId());
        // Id 41 is how SetValue finds this field. The lookup is scoped to myView, so the id only
        // has to be unique within this element.
        etValue.setId(41);
        etValue.setLayoutParams(paraTVVal);
        etValue.setGravity(Gravity.CENTER);
        // The field is disabled, so it only displays values and takes no user input.
        etValue.setEnabled(false);
        etValue.setTextColor(Color.GREEN);

        rlTaster.addView(etValue);

        rlTaster.addView(clsAddView.AddLine(con, 1, R.color.gray));

        myView = rlTaster;
        myView.setTag(wDataPoint);

        return myView;
    }

    private int dp2pixel(Context con, int iStdDp) {

        // Convert the dps to pixels, based on density scale für Skalierung Unabhängige View "Definition
        final float scale = con.getResources().getDisplayMetrics().density;
        int mPx = (int) (iStdDp * scale + 0.5f);
        return mPx;
    }

    /**
     * Method identifies Element and sets element value in UI.
     */
    @Override
    public void SetValue() {
        try {
            // If uiCreate has not run yet, myView is null and the resulting exception is caught
            // below.
            etValue = (EditText) myView.findViewById(41);

            //Check if Value is not set
            if (rDataPoint.getsValue().length() == 0)
                rDataPoint.setsValue("0");

            // An empty value has just been replaced by "0", so it maps to state index 0.
            int iState = rDataPoint.getiValue();
            String[] sStatus = rDataPoint.getsState();

            //check if value of Datapoint is within the state descriptions
            if (iState < sStatus.length)
                etValue.setText(sStatus[iState]);
            else
                etValue.setText(iState + "");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public clsDP getrDataPoint() {
        return rDataPoint;
    }
}
