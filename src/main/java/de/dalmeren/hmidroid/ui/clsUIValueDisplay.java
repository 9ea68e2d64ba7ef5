/*
 * Shows a read-only value under a headline that holds the write data point's description. uiCreate
 * builds a disabled, centred, green-text EditText with the fixed ID 41. SetValue later writes the
 * feedback data point's string value plus its unit into it. SetVars must run first, and SetValue
 * needs uiCreate to have stored myView.
 */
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
import de.dalmeren.hmidroid.clsGlobal;

public class clsUIValueDisplay implements UITYPE {
	/*
	 * 
	 * Erstelle einen Wertanzeiger
	 * 
	 * 
	 * parameter: 
	 * wDataPoint = Datenpunkt für die Kommunikation 
	 * rDataPoint = Datenpunkt für die Rückmeldung (angezeigter Wert)
	 */
	
    String sUIID;

	private clsDP wDataPoint;
	/**
	 * rDataPoint supplies the displayed text and unit. wDataPoint only supplies the headline and
	 * the container tag.
	 */
	private clsDP rDataPoint;
	View myView;
	Context con;
	EditText etValue;

	clsGlobal myApp;
	TextView tvHeadline;

	public void SetVars(Context con, clsDP wDataPoint, clsDP rDataPoint, String sUIID) {
		this.wDataPoint = wDataPoint;
		this.rDataPoint = rDataPoint;
		this.con = con;
		myApp = (clsGlobal) con.getApplicationContext();
		this.sUIID = sUIID;
	}

	public View uiCreate() {
		RelativeLayout.LayoutParams rlParams;
		rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams paraTV = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		paraTV.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paraTV.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// The value field is a fixed 200 dp wide and is centred under the headline through the
		// BELOW rule completed later.
		RelativeLayout.LayoutParams paraTVVal = new RelativeLayout.LayoutParams(
				dp2pixel(con, 200), RelativeLayout.LayoutParams.WRAP_CONTENT);

		paraTVVal.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paraTVVal.addRule(RelativeLayout.BELOW);

		TableLayout.LayoutParams tParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);

		RelativeLayout rlTaster = new RelativeLayout(con);
		rlTaster.setLayoutParams(rlParams);

		// Graue Linie über der Anzeige
		rlTaster.addView(clsAddView.AddLine(con, 1,
				R.color.gray));

		// Überschrift
		tvHeadline = new TextView(con);
		// The headline ID is the value field's BELOW anchor. The field's own ID, 41, is how
		// SetValue finds it.
		tvHeadline.setId(40);
		tvHeadline.setText(wDataPoint.getsDPDescr());
		tvHeadline.setLayoutParams(paraTV);
		rlTaster.addView(tvHeadline);

		etValue = new EditText(con);
		paraTVVal.addRule(RelativeLayout.BELOW, tvHeadline.getId());
		etValue.setId(41);
		etValue.setLayoutParams(paraTVVal);
		etValue.setGravity(Gravity.CENTER);
		// Disabling the field keeps the user from editing the displayed value.
		etValue.setEnabled(false);
		etValue.setTextColor(Color.GREEN);
		rlTaster.addView(etValue);

		rlTaster.addView(clsAddView.AddLine(con, 1,
				R.color.gray));

		// View anzeigen
		myView = rlTaster;
		myView.setTag(wDataPoint);

		return myView;

	}

	private int dp2pixel(Context con, int iDps) {
		float fRetValue = 1;

		// Konvertiere DPs in Pixel
		final float scale = con.getResources().getDisplayMetrics().density;
		fRetValue = (int) (iDps * scale + 0.5f);

		return (int) fRetValue;
	}

	public void SetValue() {

		try {
			etValue = (EditText) myView.findViewById(41);
			// An empty value is replaced with "0" in the data point itself, not only on screen, so
			// later readers of rDataPoint see "0". A null value throws here and is caught and
			// printed.
			if (rDataPoint.getsValue().length() == 0) {
				rDataPoint.setsValue("0");
			}
			// Value and unit are joined with one space. For example, value "21" and unit "V" show
			// as "21 V".
			etValue.setText(rDataPoint.getsValue() + " "
					+ rDataPoint.getsUnit());
			etValue.setFocusable(false);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public clsDP getrDataPoint() {
		return rDataPoint;
	}

}
