/*
 * Holds one UI element's settings and views. The constructor stores the context, parent row and
 * database and sets the off and on switch image paths. GetRowObjects loads the type, size and
 * read/write data points from the current cursor row via dbHMI.qGetDP. uiPushButton adds a label
 * and the switch image to the parent, and uiSetValue swaps in the on image, so it needs
 * uiPushButton to have run first, since imgPush is null until then.
 */
package de.dalmeren.hmidroid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class clsUITag {
	// Containervariablen
	clsDatabase dbHMI;
	protected Context Con;

	// Objekte für den Tag
	protected int iUIType;
	protected int iOPType;
	protected int iWidth;
	protected int iHeight;
	protected int[] iColour;

	protected clsDP Datapoint_R;
	protected clsDP Datapoint_W;
	protected clsDevice Device;

	protected LinearLayout ParentLayout;

	ImageView imgPush;

	// Uris
	protected Uri imgUri_off;
	protected Uri imgUri_on;

	clsUITag(Context Con, TableRow ParentView, Cursor cRowCont, clsDatabase dbHMI) {
		this.dbHMI = dbHMI;
		this.Con = Con;
		// TableRow is a LinearLayout subclass, so the row can be stored here.
		this.ParentLayout = ParentView;

		// Imgs für den Schalter
		this.imgUri_off = Uri.parse("/sdcard/de.dalmeren.s7droidfull/switch-icon_off.png");
		this.imgUri_on = Uri.parse("/sdcard/de.dalmeren.s7droidfull/switch-icon_on.png");
	}

	void GetRowObjects(Cursor cRowCont) {
		// The cursor must sit on a row that has these columns; getColumnIndex gives -1 for a
		// missing one.
		this.iUIType = cRowCont.getInt(cRowCont.getColumnIndex("UIType"));
		this.iOPType = cRowCont.getInt(cRowCont.getColumnIndex("OPType"));
		this.Datapoint_W = dbHMI.qGetDP(cRowCont.getLong(cRowCont.getColumnIndex("uiWTag")));
		this.Datapoint_R = dbHMI.qGetDP(cRowCont.getLong(cRowCont.getColumnIndex("uiRTag")));
		this.iWidth = cRowCont.getInt(cRowCont.getColumnIndex("uiWidth"));
		this.iHeight = cRowCont.getInt(cRowCont.getColumnIndex("uiHeight"));

	}

	private void uiPushButton(String sText) {

		imgPush = new ImageView(Con);
		imgPush.setImageURI(imgUri_off);

		TextView tvHeadline = new TextView(Con);
		tvHeadline.setText("ASDF" + sText);
		new ImageButton(Con);

		ParentLayout.addView(tvHeadline);
		ParentLayout.addView(imgPush);
	}

	public void uiSetValue() {
		Log.v("uiSetValue", "Anfang");
		imgPush.setImageURI(imgUri_on);
	}

	class uiGetValue implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.v("uiSetValue", "Anfang");

		}
	}

}
