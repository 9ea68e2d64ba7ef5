package de.dalmeren.hmidroid;

import static org.junit.Assert.fail;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Waits for what background threads hand to the main looper, and finds what a screen shows. */
class TestUtil {
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	static String toast() {
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	static void idle() {
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The position of the cursor row whose column holds the value. */
	static int position(android.widget.Spinner sp, String column, String value) {
		for (int i = 0; i < sp.getCount(); i++) {
			android.database.Cursor c = (android.database.Cursor) sp.getItemAtPosition(i);
			if (value.equals(c.getString(c.getColumnIndex(column))))
				return i;
		}
		throw new AssertionError(value + " not in the list");
	}
}
