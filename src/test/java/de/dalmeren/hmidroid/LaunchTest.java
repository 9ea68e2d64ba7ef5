/*
 * Checks the launch activity hmidroid: it shows the app name, forwards to the shell at once and
 * again on its button, and stores the polling time and screen size in clsGlobal. A subclass of
 * clsGlobal with another package name, swapped in by @Config, makes the same launch open mbshell
 * instead. The shell chosen therefore depends on the package name.
 */
package de.dalmeren.hmidroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchShowsAppNameAndOpensS7Shell() {
		hmidroid a = Robolectric.buildActivity(hmidroid.class).setup().get();
		assertEquals(a.getString(R.string.app_name), ((TextView) a.findViewById(R.id.tvPackageName)).getText().toString());
		// The shell is started while the activity is set up, before any click.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(s7shell.class.getName(), next.getComponent().getClassName());
		a.findViewById(R.id.btnNavigate).performClick();
		assertEquals(s7shell.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		clsGlobal app = (clsGlobal) a.getApplication();
		// 2000 is the tab polling time in place after launch.
		assertEquals(2000, app.getiTabPollingTime());
		assertEquals(a.getResources().getDisplayMetrics().widthPixels, app.getiDispWidth());
		assertEquals(a.getResources().getDisplayMetrics().heightPixels, app.getiDispHeight());
	}

	/** The full Modbus edition, which clsGlobal tells by its package name. */
	public static class ModbusFull extends clsGlobal {
		@Override
		public String getPackageName() {
			return "de.dalmeren.mbdroidfull";
		}
	}

	@Test
	@Config(application = ModbusFull.class)
	public void theFullModbusEditionOpensTheModbusShell() {
		hmidroid a = Robolectric.buildActivity(hmidroid.class).setup().get();
		assertEquals(mbshell.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btnNavigate).performClick();
		assertEquals(mbshell.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
