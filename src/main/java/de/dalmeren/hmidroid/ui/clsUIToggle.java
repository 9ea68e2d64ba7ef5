/*
 * Builds a single toggle button under a headline holding the write data point's description. A
 * click raises the poll table's write flag and reads the feedback bit. It then sets the write bit
 * if that value was 0 and resets it otherwise, shows the write status, reads the feedback again,
 * lowers the flag and recolours the button through SetValue. SetVars must precede uiCreate, which
 * must precede SetValue.
 */
package de.dalmeren.hmidroid.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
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

public class clsUIToggle implements UITYPE {
	/*
	 * 
	 * Erstelle einen Device-Umschalter (Toggle)
	 * 
	 * 
	 * parameter: wDataPoint = Datenpunkt für die Kommunikation rDataPoint =
	 * Datenpunkt für die Rückmeldung
	 * 
	 * sUIID = UI-ID
	 */

	/*
	 * variablen
	 */

	private clsDP wDataPoint;
	/**
	 * rDataPoint is read both before the write, to choose its direction, and after it, to colour
	 * the button. Its name also forms the button tag.
	 */
	private clsDP rDataPoint;
	String sUIID;
	View myView = null;
	Context con;

	ImageButton btnToggle;
	clsGlobal myApp;
	TextView tvHeadline;

	/**
	 * The application object behind the context must be a clsGlobal, or the cast throws.
	 */
	public void SetVars(Context con, clsDP wDataPoint, clsDP rDataPoint,
			String sUIID) {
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

		// The button is a fixed 200 dp wide, converted to pixels by dp2pixel.
		RelativeLayout.LayoutParams paraBtn = new RelativeLayout.LayoutParams(
				dp2pixel(con, 200), RelativeLayout.LayoutParams.WRAP_CONTENT);

		paraBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// BELOW without an anchor is overwritten by the later addRule that passes the headline ID.
		paraBtn.addRule(RelativeLayout.BELOW);

		TableLayout.LayoutParams tParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);

		RelativeLayout rlTaster = new RelativeLayout(con);
		rlTaster.setLayoutParams(rlParams);

		// Graue Linie über dem Button
		rlTaster.addView(clsAddView.AddLine(con, 1, R.color.gray));

		// Überschrift
		tvHeadline = new TextView(con);
		// This ID is the button's BELOW anchor and is unique within this layout.
		tvHeadline.setId(20);
		tvHeadline.setText(wDataPoint.getsDPDescr());
		tvHeadline.setLayoutParams(paraTV);
		rlTaster.addView(tvHeadline);

		// Button anlegen
		btnToggle = new ImageButton(con);
		btnToggle.setImageResource(R.drawable.read);
		paraBtn.addRule(RelativeLayout.BELOW, tvHeadline.getId());

		// sUIID must be decimal digits short enough that adding a 0 still fits an int. For
		// example, "3" gives 30; anything else throws NumberFormatException out of uiCreate.
		int iTmpUIID = Integer.parseInt(sUIID + "0");

		// SetValue finds the button again by this tag, rDataPoint's name plus "_0".
		btnToggle.setTag(rDataPoint.getsDPName() + "_0");
		btnToggle.setLayoutParams(paraBtn);

		btnToggle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageButton button = (ImageButton) v;
				Log.v("clsUIToggle: ",
						"Device " + wDataPoint.getDevice().getsDevName()
								+ "Online: "
								+ wDataPoint.getDevice().getbOnline());
				clsCom devCom = new clsCom();
				try {

					clsPollTab clsPoll = myApp.getclsPollTab();

					// Verhindere das Schreiben und Lesen...
					clsPoll.setbWriteValue(true);

					// Lese den derzeitigen Wert aus...

					rDataPoint
					.setiValue(devCom.readBit(con, rDataPoint));

					int iValue;

					// The direction comes from the fresh read, not the current colour. A read of 0
					// calls setBit, and 1 or any other non-zero value calls rsetBit.
					if (rDataPoint.getiValue() == 0) {
						iValue = devCom.setBit(con, wDataPoint);
					} else {
						iValue = devCom.rsetBit(con, wDataPoint);
					}

					// The status is shown before the second read, so a failed write still reports.
					clsDisplayMessage.DisplayComError(con, iValue);

					// Lese den aktuellen Wert nach dem Schreiben ein...
					rDataPoint
					.setiValue(devCom.readBit(con, rDataPoint));

					// Hebe die Sperre wieder auf
					clsPoll.setbWriteValue(false);

					// The colour comes from the value read after the write, not from the branch
					// taken.
					SetValue();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

		rlTaster.addView(btnToggle);

		rlTaster.addView(clsAddView.AddLine(con, 1, R.color.gray));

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

	/**
	 * The button is found by tag inside myView. Before uiCreate, myView is null and the exception
	 * is only printed.
	 */
	public void SetValue() {
		ImageButton btn;

		try {
			btn = (ImageButton) myView.findViewWithTag(rDataPoint
					.getsDPName() + "_0");

			// A value of 0 installs a fresh default Button background, which drops the green
			// filter. Any non-zero value multiplies the background by green.
			if (rDataPoint.getiValue() == 0) {
				btn.setBackgroundDrawable(new Button(con).getBackground());
			} else {
				btn.getBackground().setColorFilter(Color.GREEN,
						PorterDuff.Mode.MULTIPLY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public clsDP getrDataPoint() {
		return rDataPoint;
	}

}
