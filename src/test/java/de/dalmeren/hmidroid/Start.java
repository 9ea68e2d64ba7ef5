/*
 * The start test picks the first Activity and follows at most one Intent that it starts. show does
 * the work for each screen: it builds the Activity, idles the main looper so posted work has run,
 * prints the tree through print, and draws the root view into a PNG.
 */
package de.dalmeren.hmidroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays Android's launcher under Robolectric. It starts hmidroid as the launcher
 * would (or the Activity that -Dstart names), follows the intent it starts into the next screen,
 * and for each screen prints its visible texts and saves target/start-NAME.png.
 * Run: mvn -q test -Dtest=Start [-Dstart=de.dalmeren.hmidroid.mbshell]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		String sStart = System.getProperty("start", hmidroid.class.getName());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// show uses only the component's class name, so the package given here only fills the
		// component.
		intent.setClassName("de.dalmeren.s7droidlite", sStart);
		Activity a = show(intent);
		// Only the first Activity started by this one is followed; screens beyond it are not
		// shown.
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next != null)
			show(next);
	}

	@SuppressWarnings("unchecked")
	private Activity show(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		ShadowLooper.idleMainLooper();
		String sName = c.getSimpleName();
		System.out.println("== " + sName);
		print(a.getWindow().getDecorView());
		View root = a.getWindow().getDecorView().getRootView();
		// A view not yet laid out has width or height 0, which createBitmap rejects, so each side
		// is at least 1 pixel.
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// FileOutputStream creates no folders, so the target folder must exist already.
		try (FileOutputStream out = new FileOutputStream("target/start-" + sName + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: target/start-" + sName + ".png");
		return a;
	}

	private void print(View v) {
		// A view that is not visible is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("   " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
