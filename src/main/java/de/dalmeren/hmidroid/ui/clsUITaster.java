package de.dalmeren.hmidroid.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * A single push button. Each press sets and then resets the bit of wDataPoint.
 */
public class clsUITaster implements UITYPE {
	/*
	 * 
	 * Erstelle einen einfachen Device-Taster
	 * 
	 * 
	 * parameter: wDataPoint = Datenpunkt für die Kommunikation rDataPoint =
	 * Datenpunkt für die Rückmeldung
	 * 
	 * sUIID = UI-ID
	 */

	private clsDP wDataPoint;
	private clsDP rDataPoint;
	String sUIID;
	View myView;
	Context con;

	clsGlobal myApp;
	TextView tvHeadline;
	ImageButton btnTaster;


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

		RelativeLayout.LayoutParams paraBtn = new RelativeLayout.LayoutParams(
				dp2pixel(con, 200), RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The BELOW anchor is filled in once the headline ID exists.
		paraBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paraBtn.addRule(RelativeLayout.BELOW);

		TableLayout.LayoutParams tParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);

		RelativeLayout rlTaster = new RelativeLayout(con);
		rlTaster.setLayoutParams(rlParams);

		// Graue Linie über dem Taster
		rlTaster.addView(clsAddView.AddLine(con, 1,
				R.color.gray));

		// Überschrift
		tvHeadline = new TextView(con);
		// The button's BELOW rule refers to this ID.
		tvHeadline.setId(1);
		tvHeadline.setText(wDataPoint.getsDPDescr());
		tvHeadline.setLayoutParams(paraTV);
		rlTaster.addView(tvHeadline);
		

		// Button anlegen
		btnTaster = new ImageButton(con);
		btnTaster.setImageResource(R.drawable.gtok);
		paraBtn.addRule(RelativeLayout.BELOW, tvHeadline.getId());

		// SetValue looks the button up by this tag, so the "_1" suffix must match there.
		btnTaster.setTag(rDataPoint.getsDPName() + "_1");
		btnTaster.setLayoutParams(paraBtn);

		btnTaster.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("viewTast: ",
						"Device " + wDataPoint.getDevice().getsDevName()
								+ "Online: "
								+ wDataPoint.getDevice().getbOnline());
				final clsCom devCom = new clsCom();
				try {
					final int iValue;
					final clsPollTab clsPoll = myApp.getclsPollTab();

					// Verhindere das Schreiben und Lesen...
					clsPoll.setbWriteValue(true);

					iValue = devCom.setBit(con, wDataPoint);

					// Verzögerter Aufruf: the reset follows 200 ms after the set, and the handler
					// reports and lifts the poll lock on the UI thread, so the lock covers both
					// writes. The timer thread ends after its one task.
					final Handler handler = new Handler();
					final Timer t = new Timer();
					t.schedule(new TimerTask() {
						@Override
						public void run() {
							final int iReset = devCom.rsetBit(con, wDataPoint);
							t.cancel();
							handler.post(new Runnable() {
								@Override
								public void run() {
									// A failed set is reported ahead of the reset's result.
									clsDisplayMessage.DisplayComError(con, iValue != 0 ? iValue : iReset);
									// Hebe die Sperre wieder auf
									clsPoll.setbWriteValue(false);
								}
							});
						}
					}, 200);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

		rlTaster.addView(btnTaster);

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
		ImageButton btnTaster;

		try {
			btnTaster = (ImageButton) myView.findViewWithTag(rDataPoint
					.getsDPName() + "_1");

			// 0 removes the tint. Any other value multiplies the background with green.
			if (rDataPoint.getiValue() == 0) {
				btnTaster.getBackground().clearColorFilter();
			} else {
				btnTaster.getBackground().setColorFilter(Color.GREEN,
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
