/*
 * Configures a SeekBar: it installs a clsAnimSeekBar drawable, telling it whether the value lies
 * below half the maximum, then sets the progress.
 */
package de.dalmeren.hmidroid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import de.dalmeren.hmidroid.ui.clsAnimSeekBar;

public class clsUIValue {
	public static final void setup(Context Con, SeekBar seekBar, int value) {
        final Resources res = Con.getResources();
        // Uses integer division: a max of 101 halves to 50, so 49 passes true and 50 passes false.
        final Drawable d = new clsAnimSeekBar(res, value < (seekBar.getMax() / 2));

        seekBar.setProgressDrawable(d);
        seekBar.setProgress(value);
    }
}
