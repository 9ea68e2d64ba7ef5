/*
 * waitFor and toast run what other threads posted to the main looper before they look. find walks
 * a view tree depth first, and byText and the tests are built on it.
 */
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
		// Checks every 50 ms for up to 10 seconds and then fails the test. The looper is idled
		// before each check so that posted updates are visible.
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

	static void idle() {
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The position of the cursor row whose column holds the value. */
	static int position(android.widget.Spinner sp, String column, String value) {
		for (int i = 0; i < sp.getCount(); i++) {
			// Works only for a spinner backed by a cursor adapter, whose item at i is the cursor
			// moved to row i.
			android.database.Cursor c = (android.database.Cursor) sp.getItemAtPosition(i);
			if (value.equals(c.getString(c.getColumnIndex(column))))
				return i;
		}
		throw new AssertionError(value + " not in the list");
	}

	/** The first view below root that shows the text. */
	static View byText(View root, String text) {
		return find(root, View.class, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	static View byText(android.app.Activity a, int iString) {
		return byText(a.getWindow().getDecorView(), a.getString(iString));
	}

	/** The first view below root of the class. */
	static <T extends View> T find(View root, Class<T> c) {
		return find(root, c, v -> true);
	}

	static <T extends View> T find(View root, Class<T> c, java.util.function.Predicate<View> p) {
		// The root is tested before its children, so the first match in depth-first order wins;
		// with no match the result is null.
		if (c.isInstance(root) && p.test(root))
			return c.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = find(((ViewGroup) root).getChildAt(i), c, p);
				if (v != null)
					return v;
			}
		return null;
	}

	/** Adds the device 3, an S7 PLC on this machine's port. */
	static void addPlc(clsDatabase db, int iPort) {
		// No ID is set here, so device 3 is the ID the database gives this row.
		clsDevice d = new clsDevice();
		d.setsDevName("PLC");
		d.setsDevType("S7-300/400");
		d.setsIP("127.0.0.1");
		d.setiPort(iPort);
		db.qAddDevice(d);
	}
}
