/*
 * Adapts ColorDialog to a single-method colorChanged listener. It always runs without alpha, with
 * a null tag and the wheel icon, and forwards the colour only when OK is pressed and a listener
 * was given.
 */
package de.dalmeren.android;

import android.content.Context;

import de.dalmeren.hmidroid.R;

/**
 * Der Farbauswahl-Dialog unter dem Namen, den tabconfig und clsColorAlert verwenden.
 */
public class clsColorPickerDialog extends ColorDialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	public clsColorPickerDialog(Context context, final OnColorChangedListener listener, int iInitialColor) {
		super(context, false, null, iInitialColor, new ColorDialog.OnClickListener() {
			public void onClick(Object tag, int color) {
				if (listener != null)
					listener.colorChanged(color);
			}
		}, R.drawable.wheel);
	}
}
