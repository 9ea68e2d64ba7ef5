/*
 * Builds an on/off switch row: a headline with the write data point's description, and two image
 * buttons side by side, each half the display width. The On button sets the write data point's bit
 * and the Off button resets it. Each click raises the poll table's write flag, writes, reads the
 * feedback data point back into rDataPoint, lowers the flag and calls SetValue, which tints the
 * button matching the read value green. SetVars must run before uiCreate, and uiCreate before
 * SetValue, because SetValue searches the view that uiCreate stores in myView.
 */
package de.dalmeren.hmidroid.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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

public class clsUISwitch implements UITYPE {
	/*
	 * 
	 * Erstelle einen Device-Schalter mit Ein- und Aus-Button
	 * 
	 * 
	 * parameter: wDataPoint = Datenpunkt für die Kommunikation rDataPoint =
	 * Datenpunkt für die Rückmeldung
	 * 
	 * sUIID = UI-ID
	 */
	private String sUIID;

	/**
	 * wDataPoint is written by the buttons and supplies the headline text. rDataPoint is read back
	 * after each write, and its name forms the button tags.
	 */
	private clsDP wDataPoint;
	private clsDP rDataPoint;
	View myView = null;
	Context con;

	ImageButton btnOn;
	ImageButton btnOff;
	clsGlobal myApp;
	TextView tvHeadline;

	/**
	 * SRC_ATOP paints green only where the background drawable already has pixels, so the button
	 * keeps its shape.
	 */
	PorterDuffColorFilter greenFilter = new PorterDuffColorFilter(Color.GREEN,
			PorterDuff.Mode.SRC_ATOP);

	PorterDuffColorFilter grayFilter = new PorterDuffColorFilter(Color.LTGRAY,
			PorterDuff.Mode.SRC_ATOP);

	/**
	 * The context's application object must be a clsGlobal, or the cast below throws
	 * ClassCastException.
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
		// The headline sits centred at the top.
		paraTV.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paraTV.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// Breite der Button in Prozent
		int iButtonPercent = 50;
		// Each button width is a percentage of the display width in pixels. With 50 percent, the
		// left-aligned On button and the right-aligned Off button together fill the row.
		RelativeLayout.LayoutParams paraBtnOn = new RelativeLayout.LayoutParams(
				getRelativePixels(iButtonPercent), RelativeLayout.LayoutParams.WRAP_CONTENT);
		paraBtnOn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams paraBtnOff = new RelativeLayout.LayoutParams(
				getRelativePixels(iButtonPercent), RelativeLayout.LayoutParams.WRAP_CONTENT);
		paraBtnOff.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		TableLayout.LayoutParams tParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);

		RelativeLayout rlSwitch = new RelativeLayout(con);
		rlSwitch.setLayoutParams(rlParams);

		// Graue Linie über dem Schalter
		rlSwitch.addView(clsAddView.AddLine(con, 1, R.color.gray));

		// Überschrift
		tvHeadline = new TextView(con);
		// The fixed ID is the anchor for both buttons' BELOW rules. It only has to be unique
		// within this RelativeLayout.
		tvHeadline.setId(30);
		tvHeadline.setText(wDataPoint.getsDPDescr());
		tvHeadline.setLayoutParams(paraTV);
		rlSwitch.addView(tvHeadline);

		btnOn = new ImageButton(con);
		btnOn.setImageResource(R.drawable.switchon);
		paraBtnOn.addRule(RelativeLayout.BELOW, tvHeadline.getId());
		btnOn.setLayoutParams(paraBtnOn);
		// SetValue finds the On button by this tag ("_1") and the Off button by "_2", both built
		// from rDataPoint's name.
		btnOn.setTag(rDataPoint.getsDPName() + "_1");
		btnOn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnOn = (ImageButton) v;
				btnOff = (ImageButton) v.findViewWithTag(rDataPoint.getsDPName()
						+ "_1");
				Log.v("clsUIToggle: ",
						"Device " + wDataPoint.getDevice().getsDevName()
								+ "Online: "
								+ wDataPoint.getDevice().getbOnline());
				clsCom devCom = new clsCom();
				try {
					clsPollTab clsPoll = myApp.getclsPollTab();

					// Verhindere das Schreiben und Lesen...
					clsPoll.setbWriteValue(true);

					// The status from setBit is kept and passed to DisplayComError only after the
					// lock is lifted and the buttons are recoloured.
					int iValue = devCom.setBit(con, wDataPoint);
					// Lese den aktuellen Wert nach dem Schreiben ein
					rDataPoint
							.setiValue(devCom.readBit(con, rDataPoint));
					// Hebe die Sperre wieder auf
					clsPoll.setbWriteValue(false);
					// The colours follow the value just read back, not the button pressed, so a
					// write the device does not carry out leaves the old state shown.
					SetValue();

					clsDisplayMessage.DisplayComError(con, iValue);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

		rlSwitch.addView(btnOn);

		btnOff = new ImageButton(con);
		btnOff.setImageResource(R.drawable.switchoff);
		paraBtnOff.addRule(RelativeLayout.BELOW, tvHeadline.getId());
		btnOff.setLayoutParams(paraBtnOff);
		btnOff.setTag(rDataPoint.getsDPName() + "_2");
		btnOff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnOff = (ImageButton) v;
				btnOn = (ImageButton) v.findViewById(2);
				Log.v("clsUIToggle: ",
						"Device " + wDataPoint.getDevice().getsDevName()
								+ "Online: "
								+ wDataPoint.getDevice().getbOnline());
				clsCom devCom = new clsCom();
				try {
					clsPollTab clsPoll = myApp.getclsPollTab();

					// Verhindere das Schreiben und Lesen...
					clsPoll.setbWriteValue(true);

					devCom.rsetBit(con, wDataPoint);
					// Lese den aktuellen Wert nach dem Schreiben ein
					rDataPoint
							.setiValue(devCom.readBit(con, rDataPoint));
					// Hebe die Sperre wieder auf
					clsPoll.setbWriteValue(false);
					SetValue();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		rlSwitch.addView(btnOff);

		// Graue Linie unter dem Schalter
		rlSwitch.addView(clsAddView.AddLine(con, 1, R.color.gray));

		// View anzeigen
		myView = rlSwitch;
		// The container is tagged with the write data point. SetValue itself finds the buttons
		// through the rDataPoint tags instead.
		myView.setTag(wDataPoint);

		return myView;

	}

	private int dp2pixel(Context con, int iDps) {
		float fRetValue = 1;

		// Konvertiere DPs in Pixel
		final float scale = con.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 200 dp at
		// density 1.5 gives 300.5, which becomes 300.
		fRetValue = (int) (iDps * scale + 0.5f);

		return (int) fRetValue;
	}

	/**
	 * The result is iQuarter times the gap between a quarter of the display width and half the
	 * element width. For example, at width 1080 and density 2, 100 dp gives 200 px and a centre of
	 * 100, so iQuarter 2 yields (270 − 100) × 2 = 340.
	 */
	private int getDispQuarter(Context con, int iDps, int iQuarter) {
		int fRetValue = 1;

		// Ermittle die Größe des Displays
		int fDispWidth = con.getResources().getDisplayMetrics().widthPixels;

		// Ermittle 1 Quarter
		int fQuarter = fDispWidth / 4;

		// Ermittle den Mittelpunkt der Anzuzeigenden Elemente
		int fCenter = dp2pixel(con, iDps) / 2;

		// Ermittle den Wert
		fRetValue = (fQuarter - fCenter) * iQuarter;

		return fRetValue;
	}

	// ermittle vom Display einen bestimmten Prozentwert (iPercent)
	private int getRelativePixels(int iPercent) {

		// Ermittle die Größe des Displays
		int fDispWidth = con.getResources().getDisplayMetrics().widthPixels;

		// Multiplying before dividing keeps integer precision. For example, width 1080 at 50
		// percent gives 540.
		return (fDispWidth * iPercent) / 100;
	}

	/**
	 * Local lookups by tag replace the fields, so this only needs myView. Before uiCreate, myView
	 * is null, and the exception is caught and printed.
	 */
	public void SetValue() {
		ImageButton btnOn;
		ImageButton btnOff;

		try {
			btnOn = (ImageButton) myView.findViewWithTag(rDataPoint
					.getsDPName() + "_1");
			btnOff = (ImageButton) myView.findViewWithTag(rDataPoint
					.getsDPName() + "_2");

			// A value of 0 tints Off green. Any other value, such as 1, tints On green. The other
			// button gets a fresh default Button background, which drops any green filter it had.
			if (rDataPoint.getiValue() == 0) {
				btnOn.setBackgroundDrawable(new Button(con).getBackground());
				btnOff.getBackground().setColorFilter(greenFilter);
			} else {
				btnOff.setBackgroundDrawable(new Button(con).getBackground());
				btnOn.getBackground().setColorFilter(greenFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public clsDP getrDataPoint() {
		return rDataPoint;
	}

}
