/*
 * Builds each tab's content under Robolectric as a real Activity that has been created, started
 * and resumed. startActivity hands its Window back for the TabHost to show and keeps the Activity
 * for the next call with the same id.
 */
package de.dalmeren.hmidroid;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host: starts the Activities that a TabHost shows in its tabs, as Android's activity thread
 * would for LocalActivityManager (Robolectric's has no system context for it); named in
 * robolectric.properties.
 */
@Implements(LocalActivityManager.class)
public class RealLocalActivityManager {
	/**
	 * Activities by tab id, kept for as long as this shadow lives.
	 */
	private final Map<String, Activity> activities = new HashMap<String, Activity>();

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		Activity a = activities.get(id);
		// filterEquals ignores extras, so only a change of action, data, type, component or
		// categories rebuilds the tab. The new Activity replaces the old one in the map, and this
		// code does not finish the old one.
		if (a == null || !a.getIntent().filterEquals(intent)) {
			a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.create().start().resume().get();
			activities.put(id, a);
		}
		return a.getWindow();
	}
}
