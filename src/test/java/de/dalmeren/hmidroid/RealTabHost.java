/*
 * Both shadows declare no @Implementation of their own, so TabHost and TabSpec run their Android
 * code under Robolectric.
 */
package de.dalmeren.hmidroid;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host: lets Android's own TabHost and TabSpec run instead of Robolectric's stand-in for it, which keeps its
 * own list of tabs and shows no tab indicators (named in robolectric.properties).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
