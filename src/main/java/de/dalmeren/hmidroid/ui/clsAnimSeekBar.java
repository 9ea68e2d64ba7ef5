/*
 * Draws a slider's progress as a dark grey background with a coloured bar over it, sized from the
 * Drawable level. The bar's colour is fixed at construction by bLowerHalf.
 */
package de.dalmeren.hmidroid.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Fortschritts-Drawable eines Schiebereglers: zeichnet den Balken bis zu seinem Level (0 bis
 * 10000), unter der Hälfte in einer, sonst in der anderen Farbe.
 */
public class clsAnimSeekBar extends Drawable {
	private final Paint pBar = new Paint();
	private final Paint pBack = new Paint();

	public clsAnimSeekBar(Resources res, boolean bLowerHalf) {
		pBar.setColor(bLowerHalf ? Color.rgb(0x15, 0x65, 0xC0) : Color.rgb(0xE6, 0x51, 0x00));
		pBack.setColor(Color.DKGRAY);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		canvas.drawRect(r, pBack);
		// The level runs from 0 to 10000. For example, level 2500 on a 200 px wide bounds draws a
		// 50 px bar.
		canvas.drawRect(r.left, r.top, r.left + r.width() * getLevel() / 10000f, r.bottom, pBar);
	}

	@Override
	protected boolean onLevelChange(int level) {
		// Returning true tells the Drawable framework that the look changed, and invalidateSelf
		// asks the host view to redraw.
		invalidateSelf();
		return true;
	}

	@Override
	public void setAlpha(int alpha) {
		pBar.setAlpha(alpha);
		pBack.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Only the bar takes the filter, so the grey background stays as it is.
		pBar.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Both paints start fully opaque, so the drawable reports itself as OPAQUE.
		return PixelFormat.OPAQUE;
	}
}
