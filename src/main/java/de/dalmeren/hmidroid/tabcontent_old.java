/*
 * Builds tab views without being an Activity. CreateTab stores the given database and, unless
 * lTabID is -1, returns a ScrollView holding a RelativeLayout with one small test button.
 * CreateTableRow reads the tab and row ids from the current row of a cursor, queries that row's
 * configuration and returns a one-row table.
 */
package de.dalmeren.hmidroid;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

public class tabcontent_old {

	clsDP[] Datapoint;
	Context Con;
	clsDevice Device;
	Cursor cTabRows;
	clsDatabase dbHMI;

	int iActActivity;
	long lTabID;
	LinearLayout ll;
	RelativeLayout rl;
	clsGlobal myApp;

	/**
	 * Must run before CreateTableRow, which uses the dbHMI stored here.
	 */
	public ScrollView CreateTab(Context Con, Cursor cTab,
			clsDatabase dbHMI) {

		this.dbHMI = dbHMI;

		ScrollView sv = new ScrollView(Con);
		sv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		if (lTabID != -1) {

			rl = new RelativeLayout(Con);

			Button btnTest = new Button(Con);
			// 25 by 25 pixels, as setHeight and setWidth take pixels.
			btnTest.setHeight(25);
			btnTest.setWidth(25);
			btnTest.layout(200, 500, 200, 600);
			btnTest.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Log.v("CreateTab - Click Button", "Anfang");
						// A click writes "1" to the first two data points; any exception is
						// printed and the click otherwise has no effect.
						Datapoint[0].setsValue("1");
						Datapoint[1].setsValue("1");

					}

					catch (Exception e) {
						e.printStackTrace();

					}
				}
			});

			rl.addView(btnTest);
			sv.addView(rl);

		}

		return sv;

	}

	TableLayout CreateTableRow(Context Con, Cursor cTabRows)
	{
		TableLayout retTL = new TableLayout(Con);
		retTL.setStretchAllColumns(true);
		TableRow nTabRow = new TableRow(Con);
		// The cursor must already be on a row that has tabID and tabRow columns.
		long lTabID = cTabRows.getLong(cTabRows.getColumnIndex("tabID"));
		long lRowID = cTabRows.getLong(cTabRows.getColumnIndex("tabRow"));
		Cursor cRowCont = dbHMI.GetTabRowConfig(lTabID, lRowID);
		if (cRowCont.getCount() != 0) {
			cRowCont.moveToFirst();

			// Steps through the config rows without reading them, so the returned table has one
			// empty TableRow whatever the count.
			for (int i = 0; i < cRowCont.getCount(); i++) {
				cRowCont.moveToNext();
			}
		}
		cRowCont.close();

		retTL.addView(nTabRow);
		return retTL;

	}
}
