/*
 * Builds the options menu for a screen and turns a chosen item back into an Intent for the
 * activity it opens. CreateOptionsMenu picks a set of items by iVersion and leaves out the item
 * whose layout id equals iActActivity, the screen now shown. GetMenuIntent switches on the same id
 * constants, so both methods must agree on them. An unknown iVersion adds no items, and an unknown
 * item id falls back to hmidroid.
 */
package de.dalmeren.hmidroid;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;

public class clsMenu {

	/**
	 * Ids run consecutively from Menu.FIRST. A new item needs a constant here and a matching case
	 * in GetMenuIntent.
	 */
	public static final int DBTag_ID = Menu.FIRST;
	public static final int S7Shell_ID = Menu.FIRST + 1;
	public static final int CONFIG_ID = Menu.FIRST + 2;
	public static final int INFO_ID = Menu.FIRST + 3;
	public static final int AUTOLAYOUT_ID = Menu.FIRST + 4;

	/**
	 * iVersion 0 and 10 add only Info. Versions 1 and 2 add the same five items. Versions 3 and 13
	 * leave out configuration, and version 11 leaves out auto layout.
	 */
	public final static void CreateOptionsMenu(Menu menu, int iVersion,
			int iActActivity) {
		// Create the main menu-options

		switch (iVersion) {
		case 0:
			// info
			menu.add(0, INFO_ID, 1, R.string.mnuInfo);
			break;

		case 1:
			// An entry is skipped when the caller is already showing its screen. For example, on
			// the tablayoutgroup screen the auto-layout entry is not offered.
			if (iActActivity != R.layout.tablayoutgroup) {
				menu.add(0, AUTOLAYOUT_ID, 1, R.string.mnuAutoLayout);
			}
			if (iActActivity != R.layout.dbtagview) {
				menu.add(0, DBTag_ID, 1, R.string.mnuDBTag);
			}
			if (iActActivity != R.layout.s7shell) {
				menu.add(0, S7Shell_ID, 1, R.string.mnuS7Shell);
			}
			if (iActActivity != R.layout.configuration) {
				// Configuration gets order 0 while all other items get 1, so it sorts ahead of
				// them.
				menu.add(0, CONFIG_ID, 0, R.string.mnuConfig);
			}
			menu.add(0, INFO_ID, 1, R.string.mnuInfo);

			break;

		case 2:
			if (iActActivity != R.layout.tablayoutgroup) {
				menu.add(0, AUTOLAYOUT_ID, 1, R.string.mnuAutoLayout);
			}
			if (iActActivity != R.layout.dbtagview) {
				menu.add(0, DBTag_ID, 1, R.string.mnuDBTag);
			}
			if (iActActivity != R.layout.s7shell) {
				menu.add(0, S7Shell_ID, 1, R.string.mnuS7Shell);
			}
			if (iActActivity != R.layout.configuration) {
				menu.add(0, CONFIG_ID, 0, R.string.mnuConfig);
			}
			menu.add(0, INFO_ID, 1, R.string.mnuInfo);
			break;

		case 3:
			if (iActActivity != R.layout.tablayoutgroup) {
				menu.add(0, AUTOLAYOUT_ID, 1, R.string.mnuAutoLayout);
			}
			if (iActActivity != R.layout.dbtagview) {
				menu.add(0, DBTag_ID, 1, R.string.mnuDBTag);
			}
			if (iActActivity != R.layout.s7shell) {
				menu.add(0, S7Shell_ID, 1, R.string.mnuS7Shell);
			}
			menu.add(0, INFO_ID, 1, R.string.mnuInfo);
			break;

		case 10:
			// info
			menu.add(0, INFO_ID, 1, R.string.mnuInfo);
			break;

		case 11:
			if (iActActivity != R.layout.dbtagview) {
				menu.add(0, DBTag_ID, 1, R.string.mnuDBTag);
			}
			if (iActActivity != R.layout.s7shell) {
				menu.add(0, S7Shell_ID, 1, R.string.mnuS7Shell);
			}
			if (iActActivity != R.layout.configuration) {
				menu.add(0, CONFIG_ID, 0, R.string.mnuConfig);
			}
			menu.add(0, INFO_ID, 1, R.string.mnuInfo);
			break;

		case 12:
			if (iActActivity != R.layout.dbtagview) {
				menu.add(0, DBTag_ID, 1, R.string.mnuDBTag);
			}
			if (iActActivity != R.layout.s7shell) {
				menu.add(0, S7Shell_ID, 1, R.string.mnuS7Shell);
			}
			if (iActActivity != R.layout.configuration) {
				menu.add(0, CONFIG_ID, 0, R.string.mnuConfig);
			}
			menu.add(0, INFO_ID, 1, R.string.mnuInfo);
			// In versions 12 and 13 auto layout is added without the layout check, so it also
			// appears on the tablayoutgroup screen.
			menu.add(0, AUTOLAYOUT_ID, 1, R.string.mnuAutoLayout);
			break;

		case 13:
			if (iActActivity != R.layout.dbtagview) {
				menu.add(0, DBTag_ID, 1, R.string.mnuDBTag);
			}
			if (iActActivity != R.layout.s7shell) {
				menu.add(0, S7Shell_ID, 1, R.string.mnuS7Shell);
			}
			menu.add(0, INFO_ID, 1, R.string.mnuInfo);
			menu.add(0, AUTOLAYOUT_ID, 1, R.string.mnuAutoLayout);
			break;

		}

	}

	/**
	 * Returns an explicit Intent, which the caller starts. Any id not listed here, such as a
	 * system menu item, yields an Intent for hmidroid.
	 */
	public final static Intent GetMenuIntent(Context con, int iItem) {
		Intent intent;

		switch (iItem) {
		case DBTag_ID:
			intent = new Intent(con, dbtagview.class);
			break;
		case S7Shell_ID:
			intent = new Intent(con, s7shell.class);
			break;
		case CONFIG_ID:
			intent = new Intent(con, configuration.class);
			break;
		case INFO_ID:
			intent = new Intent(con, info.class);
			break;
		case AUTOLAYOUT_ID:
			intent = new Intent(con, tablayoutgroup.class);
			break;
		default:
			intent = new Intent(con, hmidroid.class);
		}
		return intent;
	}

}
