/*
 * Shows a colour picker whose hue, saturation, value and alpha seek bars are turned into one ARGB
 * int on every change. The preview's background is tinted with that int, and OK hands the same int
 * to the caller's listener. The constructor first sets the bars from the start colour and only
 * then attaches the change listener. It then calls onProgressChanged once itself, so iColor and
 * the preview match the start colour even if the user never moves a bar.
 */
package de.dalmeren.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import de.dalmeren.hmidroid.R;

/**
 * Farbauswahl-Dialog: Farbton, Sättigung, Helligkeit (und optional Alpha) werden mit
 * Schiebereglern eingestellt, die Vorschau zeigt die Farbe. OK übergibt die Farbe dem Listener.
 */
public class ColorDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnClickListener {
		void onClick(Object tag, int color);
	}

	private final SeekBar sbHue, sbSaturation, sbValue, sbAlpha;
	private final View vPreview;
	/**
	 * The colour last built from the bars, and the value OK passes on.
	 */
	private int iColor;

	public ColorDialog(Context context, boolean bUseAlpha, final Object tag, int iColorStart,
			final OnClickListener listener, int iDrawableId) {
		super(context);
		View v = LayoutInflater.from(context).inflate(R.layout.color_picker, null);
		sbHue = (SeekBar) v.findViewById(R.id.hue);
		sbSaturation = (SeekBar) v.findViewById(R.id.saturation);
		sbValue = (SeekBar) v.findViewById(R.id.value);
		sbAlpha = (SeekBar) v.findViewById(R.id.alpha);
		vPreview = v.findViewById(R.id.preview);
		float[] hsv = new float[3];
		Color.colorToHSV(iColorStart, hsv);
		sbHue.setProgress(Math.round(hsv[0]));
		sbSaturation.setProgress(Math.round(hsv[1] * 100));
		sbValue.setProgress(Math.round(hsv[2] * 100));
		// Without alpha, the bar is pinned to 255 and disabled, so every colour built is fully
		// opaque.
		sbAlpha.setProgress(bUseAlpha ? Color.alpha(iColorStart) : 255);
		sbAlpha.setEnabled(bUseAlpha);
		for (SeekBar sb : new SeekBar[] { sbHue, sbSaturation, sbValue, sbAlpha })
			sb.setOnSeekBarChangeListener(this);
		// The listener is attached after the setProgress calls, so those calls do not trigger it.
		// This direct call computes the start colour, for example 0xffff0000, which gives HSV (0,
		// 1, 1), then progress 0/100/100, and then 0xffff0000 again.
		onProgressChanged(null, 0, false);
		setTitle(R.string.color_dialog_title);
		setIcon(iDrawableId);
		setView(v);
		setButton(BUTTON_POSITIVE, context.getText(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					listener.onClick(tag, iColor);
			}
		});
		// A null listener lets the negative button just dismiss the dialog without reporting a
		// colour.
		setButton(BUTTON_NEGATIVE, context.getText(R.string.dialog_cancel), (DialogInterface.OnClickListener) null);
	}

	/**
	 * The arguments are ignored and all four bars are read each time. Hue progress is used as
	 * degrees, while saturation and value progress are divided by 100 into the 0 to 1 range that
	 * Color.HSVToColor expects.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		iColor = Color.HSVToColor(sbAlpha.getProgress(), new float[] { sbHue.getProgress(),
				sbSaturation.getProgress() / 100f, sbValue.getProgress() / 100f });
		// Mode SRC replaces the background's pixels with iColor, so the preview shows the colour
		// exactly, including its alpha.
		vPreview.getBackground().setColorFilter(iColor, android.graphics.PorterDuff.Mode.SRC);
		vPreview.invalidate();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
